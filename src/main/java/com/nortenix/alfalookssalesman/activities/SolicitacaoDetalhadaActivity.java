/*
 * Shows one sale request, received as the Vendas extra "vendas", with the barber's contact data
 * and the order's items, and lets the user accept or refuse it. One int flag decides what the
 * shared HttpTransaction callbacks do: 1 loads the items and builds the list adapter, and 2 sends
 * the accept or refuse answer. Every call to startTransaction(this) therefore has to be preceded
 * by setting flag, as updateView and onClick do. doInBackground makes the blocking Retrofit call
 * and stores its result in a field, and onPostExecute reads that field to update the views. A
 * network receiver, registered only between onResume and onPause, swaps the list container for an
 * offline panel.
 */
package com.nortenix.alfalookssalesman.activities;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.adapters.PedidoItensAdapter;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.PedidosItens;
import com.nortenix.alfalookssalesman.domain.RetornoAceitarPedido;
import com.nortenix.alfalookssalesman.domain.Vendas;
import com.nortenix.alfalookssalesman.fragments.ActivitiesTabFragment;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.network.IListenNetworkChanges;
import com.nortenix.alfalookssalesman.network.ListenNetworkChanges;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SolicitacaoDetalhadaActivity extends BaseActivity implements HttpTransaction, IListenNetworkChanges, View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout containerListView;

    private static final String TAG = "SolicitacaoDetalhadaActivity";

    private ProgressDialog progressDialog;
    private ListView listView;
    private ProgressBar progress;

    private ActivitiesTabFragment mActivitiesTabFragment;

    /**
     * Flag para saber qual transação está sendo excutada.
     */
    private int flag = 1;

    private TextView barbeiroNome;
    private TextView enderecoBarbeiro;
    private TextView complementoBarbeiro;
    private TextView localidadeBarbeiro;
    private TextView telefoneBarbeiro;
    private Button btnAceitarSolicitacao;
    private Button btnNegarSolicitacao;
    /**
     * Sent as the "aceitou" request parameter. onClick sets it to "sim" or "nao" just before
     * starting a flag 2 transaction.
     */
    private String aceitar;

    private List<PedidosItens> pedidoItens;
    private PedidoItensAdapter adapter;
    private RetornoAceitarPedido retornoAceitarPedido;

    private AppDelegate delegate;

    private Vendas vendas;

    private ListenNetworkChanges receiver;
    private LinearLayout layoutNetworkUnavailable;
    private boolean networkOk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacao_detalhada);

        setUpToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle("Voltar para solicitações");

        //obtemos o objeto enviado pela Activity anterior
        vendas = (Vendas) getIntent().getSerializableExtra("vendas");
        // The starting intent must carry a Vendas under "vendas", because it is dereferenced here
        // and again in every updateView.
        System.out.println("recebeu: "+vendas.getBarbeiro());

        delegate = (AppDelegate) getApplicationContext();

        // Only created here. It listens only while it is registered in onResume, and it is
        // unregistered again in onPause.
        receiver = new ListenNetworkChanges(this);

        barbeiroNome = (TextView) findViewById(R.id.barbeiroNome);
        enderecoBarbeiro = (TextView) findViewById(R.id.enderecoBarbeiro);
        localidadeBarbeiro = (TextView) findViewById(R.id.localidadeBarbeiro);
        complementoBarbeiro = (TextView) findViewById(R.id.complementoBarbeiro);
        telefoneBarbeiro = (TextView) findViewById(R.id.telefoneBarbeiro);
        btnAceitarSolicitacao = (Button) findViewById(R.id.btnAceitarSolicitacao);
        btnNegarSolicitacao = (Button) findViewById(R.id.btnNegarSolicitacao);

        // Both buttons start enabled. onClick disables both so that a single answer is in flight
        // at a time.
        btnAceitarSolicitacao.setEnabled(true);
        btnNegarSolicitacao.setEnabled(true);

        btnAceitarSolicitacao.setOnClickListener(this);
        btnNegarSolicitacao.setOnClickListener(this);

        // Ripple backgrounds are applied only on API 21 and above. Older devices keep the
        // background from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnAceitarSolicitacao.setBackgroundResource(R.drawable.ripple_rect_default);
            btnNegarSolicitacao.setBackgroundResource(R.drawable.ripple_rect_danger);
        }


        listView = (ListView) findViewById(R.id.listView);
        progress = (ProgressBar) findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        containerListView = (RelativeLayout) findViewById(R.id.containerSolicitacaoDetalhe);
        layoutNetworkUnavailable = (LinearLayout) findViewById(R.id.layoutNetworkUnavailable);

        // Pull-to-refresh reruns updateView, which redraws the header and reloads the items.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                updateView();
            }

        });


        updateView();
    }

    /**
     * Resets flag to 1 so that the next transaction reloads items rather than resending an answer.
     * It also fills the header from vendas. For example, endereco "Rua A" with numero "12" gives
     * "Rua A, 12", and cep "01000-000", cidade "X", uf "SP" gives "01000-000 - X - SP".
     */
    private void updateView() {
        flag = 1;
        barbeiroNome.setText(vendas.getBarbeiro());
        enderecoBarbeiro.setText(vendas.getEndereco() + ", " + vendas.getNumero());
        localidadeBarbeiro.setText(vendas.getCep() + " - " + vendas.getCidade() + " - " + vendas.getUf());
        telefoneBarbeiro.setText(vendas.getTelefone());

        // The complemento line is hidden when the value is null or empty, so no blank row is left.
        if (vendas.getComplemento() != null && (!vendas.getComplemento().isEmpty())) {
            complementoBarbeiro.setText(vendas.getComplemento());
            complementoBarbeiro.setVisibility(View.VISIBLE);
        } else {
            complementoBarbeiro.setVisibility(View.GONE);
        }

        startTransaction(this);
    }


    /**
     * Runs synchronously on the calling thread, passing the order id as a map parameter. It
     * returns the response body, or null if anything throws. An empty body list makes get(0)
     * throw, so an empty result also comes back as null.
     */
    private List<PedidosItens> getPedidosItens() {
        List<PedidosItens> mList = null;

        try {
            Map<String, String> params = new HashMap<>();
            params.put("id_pedido", vendas.getId_pedido());
            Call<List<PedidosItens>> call = ServiceGenerator.getService().getPedidosItens(params);
            Response<List<PedidosItens>> response = call.execute();

            Debug.logD(TAG, "getPeidoItens", "<<", "URL consumida (GET): " + call.request().url().uri().toString());

            System.out.println("resutado: "+response.body().get(0).getProduto());
            mList = response.body();

        } catch (Exception e) {
            Debug.logE(TAG, "getListaVendas", e.toString(), e);
        }

        return mList;
    }


    /**
     * Posts the answer held in aceitar together with the order id, and returns the parsed body. A
     * failed call or a null body, which the println dereferences, ends in the catch, and the
     * method returns null.
     */
    private RetornoAceitarPedido aceitarPedido() {
        RetornoAceitarPedido pedido = null;

        try {
            Map<String, String> params = new HashMap<>();
            params.put("aceitou", aceitar);
            params.put("id_pedido", vendas.getId_pedido());
            Call<RetornoAceitarPedido> call = ServiceGenerator.getService().getAceitarPedido(params);
            Response<RetornoAceitarPedido> response = call.execute();

            Debug.logD(TAG, "getAceitarPedido", "<<", "URL consumida (POST): " + call.request().url().uri().toString());

            System.out.println("resutado: "+response.body().isResultado());
            pedido = response.body();

        } catch (Exception e) {
            Debug.logE(TAG, "pedido", e.toString(), e);
        }

        return pedido;
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * Flag 1 builds the adapter even when pedidoItens is null. PedidoItensAdapter counts a null
     * list as zero rows, so a failed load shows an empty list.
     */
    @Override
    public void doInBackground() {

        switch (flag) {

            case 1:
                pedidoItens = getPedidosItens();
                adapter = new PedidoItensAdapter(this, pedidoItens);
                break;

            case 2:
                retornoAceitarPedido = aceitarPedido();
                break;
        }
    }

    @Override
    public void onPostExecute() {

        switch (flag) {
            case 1:
                setUpListViewAdapter();
                break;

            case 2:
                if (retornoAceitarPedido != null && retornoAceitarPedido.isResultado()) {
                    //Pede para o gerenciador remover as transações da pilha até a fornecida, inclusive ela
                    String backStateName = this.getClass().getName();
                    getFragmentManager().popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    finish();
                } else {
                    // not answered: the salesman is told and may answer again
                    toast("Erro desconhecido. Tente novamente!");
                    btnAceitarSolicitacao.setEnabled(true);
                    btnNegarSolicitacao.setEnabled(true);
                }

                // progressDialog is always set at this point, because flag becomes 2 only in
                // onClick, and onClick calls callProgressDialog before starting the transaction.
                finishProgressDialog();
                break;
        }
    }

    /**
     * Hides the initial spinner and stops the swipe indicator before the loaded rows are attached.
     */
    private void setUpListViewAdapter() {
        closeProgress();
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        // Compares by reference against the two buttons. Both branches differ only in the value
        // put in aceitar.
        if (v == btnAceitarSolicitacao) {
            flag = 2;
            aceitar = "sim";
            btnAceitarSolicitacao.setEnabled(false);
            btnNegarSolicitacao.setEnabled(false);
            callProgressDialog();
            startTransaction(this);

        } else if (v == btnNegarSolicitacao) {
            flag = 2;
            aceitar = "nao";
            btnAceitarSolicitacao.setEnabled(false);
            btnNegarSolicitacao.setEnabled(false);
            callProgressDialog();
            startTransaction(this);
        }
    }

    private void closeProgress() {
        if (progress != null)
            progress.setVisibility(View.GONE);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar Up arrow and the hardware back key both finish with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * setVisibility here is the two-argument helper used by this class, not View.setVisibility. It
     * hides the list container and shows the offline panel.
     */
    @Override
    public void enableViewNetworkUnavailable() {
        networkOk = false;
        setVisibility(containerListView, false);
        setVisibility(layoutNetworkUnavailable, true);
    }

    @Override
    public void disableViewNetworkUnavailable() {
        networkOk = true;
        setVisibility(layoutNetworkUnavailable, false);
        setVisibility(containerListView, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver, ListenNetworkChanges.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * A new dialog is built on each call. Making it non-cancelable keeps it on screen until
     * onPostExecute dismisses it.
     */
    private void callProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void finishProgressDialog() {
        progressDialog.dismiss();
    }
}
