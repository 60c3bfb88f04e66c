/*
 * Shows one order passed in as an intent extra, lists its items fetched from the server, and lets
 * the user confirm delivery. Both network calls share one HttpTransaction callback set. A caller
 * sets flag and calls startTransaction, and onPreExecute, doInBackground and onPostExecute pass
 * that flag along through two queues so each run finishes the work it started. Items load on
 * create and on each swipe refresh. Delivery runs after the confirm dialog and closes the activity
 * when the server reports success. A network receiver, registered only between onResume and
 * onPause, swaps the item list for an offline panel.
 */
package com.nortenix.alfalookssalesman.activities;

import android.app.FragmentManager;
import android.content.DialogInterface;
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
import com.nortenix.alfalookssalesman.domain.Pedidos;
import com.nortenix.alfalookssalesman.domain.PedidosItens;
import com.nortenix.alfalookssalesman.domain.RetornoEntregaPedido;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.network.IListenNetworkChanges;
import com.nortenix.alfalookssalesman.network.ListenNetworkChanges;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;
import com.nortenix.alfalookssalesman.utils.AndroidUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit2.Call;
import retrofit2.Response;

public class PedidoDetalhadoActivity extends BaseActivity implements HttpTransaction, IListenNetworkChanges, View.OnClickListener {

    private static final String TAG = "PedidoDetalhadoActivity";
    private TextView barbeiroNome;
    private TextView enderecoBarbeiro;
    private TextView localidadeBarbeiro;
    private TextView complementoBarbeiro;
    private TextView telefoneBarbeiro;
    /**
     * The item list and its adapter are both built in doInBackground for flag 1, so onPostExecute
     * only has to attach an adapter that already exists.
     */
    private List<PedidosItens> pedidoItens;
    private Pedidos pedido;
    private PedidoItensAdapter adapter;
    private ListView listView;
    /**
     * Server reply to the delivery call, written in doInBackground and read in onPostExecute; it
     * is null when the call threw, which onPostExecute treats like a refused delivery.
     */
    private RetornoEntregaPedido retornoEntregarPedido;
    /**
     * Selects the work for the shared transaction: 1 loads items, 2 confirms delivery. It must be
     * set before startTransaction, which takes its value.
     */
    private int flag = 1;
    /**
     * The flag of each transaction, taken as it starts, since flag may change while one runs: it
     * waits in flagsIniciadas until doInBackground, then in flagsExecutadas until onPostExecute.
     */
    private final Queue<Integer> flagsIniciadas = new ConcurrentLinkedQueue<>();
    /**
     * Second stage of the flag hand-off: onPostExecute removes the head of this queue, and
     * Queue.remove on an empty queue throws NoSuchElementException, so every doInBackground must
     * be followed by exactly one onPostExecute.
     */
    private final Queue<Integer> flagsExecutadas = new ConcurrentLinkedQueue<>();
    private AppDelegate delegate;
    private ListenNetworkChanges receiver;
    private boolean networkOk = true;
    private LinearLayout layoutNetworkUnavailable;
    private RelativeLayout containerListView;
    private ProgressBar progress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnEntregar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_detalhado);
        setUpToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle("Voltar para pendentes");

        // The "pedido" extra must be a Pedidos; without it the next line throws a
        // NullPointerException before any view is set up.
        pedido = (Pedidos) getIntent().getSerializableExtra("pedido");
        System.out.println("pedido: " + pedido.getBarbeiro());
        delegate = (AppDelegate)getApplicationContext();
        receiver = new ListenNetworkChanges(this);

        barbeiroNome = (TextView) findViewById(R.id.barbeiroNome);
        enderecoBarbeiro = (TextView) findViewById(R.id.enderecoBarbeiro);
        localidadeBarbeiro = (TextView) findViewById(R.id.localidadeBarbeiro);
        complementoBarbeiro = (TextView) findViewById(R.id.complementoBarbeiro);
        telefoneBarbeiro = (TextView) findViewById(R.id.telefoneBarbeiro);
        btnEntregar = (Button) findViewById(R.id.btnEntregar);
        btnEntregar.setOnClickListener(this);
        // Ripple drawables need API 21, so older devices keep the layout's default button
        // background.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnEntregar.setBackgroundResource(R.drawable.ripple_rect_default);
        }
        listView = (ListView) findViewById(R.id.listView);
        progress = (ProgressBar) findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        containerListView = (RelativeLayout) findViewById(R.id.containerSolicitacaoDetalhe);

        layoutNetworkUnavailable = (LinearLayout) findViewById(R.id.layoutNetworkUnavailable);
        // A pull to refresh reruns updateView, which reloads the items; closeProgress stops the
        // refresh spinner once the adapter is attached.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateView();
            }
        });

        updateView();
    }

    /**
     * Fills the header from pedido and starts an item load; for endereco "Rua A", numero "10", cep
     * "000", cidade "X" and uf "YY" the lines read "Rua A, 10" and "000 - X - YY".
     */
    private void updateView(){
        // A delivery attempt leaves flag at 2, so without this reset a refresh would send the
        // delivery call again instead of loading items.
        flag = 1;
        barbeiroNome.setText(pedido.getBarbeiro());
        enderecoBarbeiro.setText(pedido.getEndereco() + ", " + pedido.getNumero());
        localidadeBarbeiro.setText(pedido.getCep() + " - " + pedido.getCidade() + " - " + pedido.getUf());
        telefoneBarbeiro.setText(pedido.getTelefone());

        // The complement row is shown only for a non-null, non-empty value; otherwise GONE removes
        // it from the layout so it takes no space.
        if(pedido.getComplemento() != null && !pedido.getComplemento().isEmpty()) {
            complementoBarbeiro.setText(pedido.getComplemento());
            complementoBarbeiro.setVisibility(View.VISIBLE);
        }
        else
            complementoBarbeiro.setVisibility(View.GONE);

        startTransaction(this);
    }

    /**
     * Blocking Retrofit call through execute, reached only from doInBackground; any exception
     * returns null, including an empty body list, where get(0) throws before the list is kept.
     */
    private List<PedidosItens> getPedidosItens(){
        List<PedidosItens> pedidos = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("id_pedido", pedido.getId_pedido());

            final Call<List<PedidosItens>> responseCall = ServiceGenerator.getService().getPedidosItens(params);
            Response<List<PedidosItens>> response  = responseCall.execute();
            Debug.logD(TAG, "getPeidoItens", "<<", "URL consumida (GET): " + responseCall.request().url().uri().toString());

            System.out.println("resutado: "+response.body().get(0).getProduto());

            pedidos = response.body();
        } catch (Exception e) {
            Debug.logE(TAG, "getListaPedidos", e.toString(), e);
        }
        return pedidos;
    }


    /**
     * Same blocking pattern as getPedidosItens, for the delivery endpoint; the local named pedido
     * shadows the field, hence this.pedido for the id, and a null body throws at the log line so
     * null is returned.
     */
    private RetornoEntregaPedido entregarPedido(){
        RetornoEntregaPedido pedido = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("id_pedido", this.pedido.getId_pedido());

            final Call<RetornoEntregaPedido> responseCall = ServiceGenerator.getService().getEntregarPedido(params);
            Response<RetornoEntregaPedido> response  = responseCall.execute();
            Debug.logD(TAG, "getEntregarPedido", "<<", "URL consumida (POST): " + responseCall.request().url().uri().toString());

            System.out.println("resutado: "+response.body().isResultado());

            pedido = response.body();
        } catch (Exception e) {
            Debug.logE(TAG, "pedido", e.toString(), e);
        }
        return pedido;
    }

    @Override
    public void onPreExecute() {
        // Captures flag at start so that a later change to the field cannot alter which work this
        // run performs.
        flagsIniciadas.add(flag);
    }

    @Override
    public void doInBackground() {
        // FIFO order pairs each run with the flag its own onPreExecute captured, as long as runs
        // reach this point in the order they started.
        int flag = flagsIniciadas.remove();
        flagsExecutadas.add(flag);
        switch (flag){
            case 1:
                    pedidoItens = getPedidosItens();
                    adapter = new PedidoItensAdapter(this, pedidoItens);
                break;
            case 2:
                    retornoEntregarPedido = entregarPedido();
                break;
        }
    }

    @Override
    public void onPostExecute() {
        // The case is taken from the queue rather than the field, so a delivery started while
        // items load still gets its own post-processing.
        switch (flagsExecutadas.remove()){
            case 1:
                setUpListViewAdapter();
                break;
            case 2:
                // Only a non-null reply with isResultado true closes the screen; a failed or
                // refused delivery leaves it open with no message.
                if(retornoEntregarPedido != null && retornoEntregarPedido.isResultado()) {
                    String backStateName = this.getClass().getName();
                    // Pops the framework back stack up to and including the entry named after this
                    // class, then finish ends the activity itself.
                    getFragmentManager().popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    finish();
                }
                break;
        }
    }

    /**
     * Hides both the progress bar and the refresh spinner before showing items, so a
     * swipe-triggered load also stops its spinner.
     */
    private void setUpListViewAdapter(){
        closeProgress();
        listView.setAdapter(adapter);
    }

    private void entregaProdutos() {
        // Switches the shared transaction to the delivery call; the next updateView sets it back
        // to 1.
        flag = 2;
        startTransaction(this);
    }

    @Override
    public void onClick(View v) {

        // Only the deliver button is handled; it asks for confirmation first, and only
        // BUTTON_POSITIVE starts the delivery, while other buttons do nothing here.
        if(v == btnEntregar){
            AndroidUtils.alert(this, "Atenção", "Você confirma que entregou o(s) produto(s)", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:{
                            PedidoDetalhadoActivity.this.entregaProdutos();
                            break;
                        }
                    }
                }
            }, 1);
        }
    }

    private void closeProgress(){
        if(progress != null){
            progress.setVisibility(View.GONE);
        }

        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home and back both set RESULT_CANCELED before finishing, so a caller waiting for
                // a result sees a cancel either way.
                setResult(RESULT_CANCELED);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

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
        // Registered here and unregistered in onPause, so network changes are handled only while
        // the activity is in the foreground; unregistering a receiver that is not registered
        // throws, so the pair must stay together.
        registerReceiver(receiver, ListenNetworkChanges.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
}
