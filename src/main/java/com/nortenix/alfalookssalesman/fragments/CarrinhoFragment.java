/*
 * Shows the shopping cart held by the application delegate and lets the user remove lines, cancel,
 * or send the order. Cart maps from the delegate are turned into Carrinho objects through a Gson
 * round trip, which also leaves the JSON in a field that enviarDados later posts as the order
 * body. Sending goes through BaseFragment.startTransaction with this fragment as the transaction.
 * A non-null reply clears the cart and reopens MainActivity, otherwise a toast is shown. A network
 * receiver registered in onResume and unregistered in onPause swaps the list for a "network
 * unavailable" panel.
 */
package com.nortenix.alfalookssalesman.fragments;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.adapters.CarrinhoAdapter;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Carrinho;
import com.nortenix.alfalookssalesman.domain.RetornoPedido;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.network.IListenNetworkChanges;
import com.nortenix.alfalookssalesman.network.ListenNetworkChanges;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;
import com.nortenix.alfalookssalesman.utils.AndroidUtils;
import com.nortenix.alfalookssalesman.utils.MenuBadgeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class CarrinhoFragment extends BaseFragment implements AdapterView.OnItemClickListener, IListenNetworkChanges, View.OnClickListener, HttpTransaction{

    private ListView listView;
    private ProgressBar progress;
    private FrameLayout containerListView;
    private LinearLayout layoutNetworkUnavailable;
    private boolean networkOk = true;
    private CarrinhoAdapter adapter;
    private AppDelegate delegate;
    private Button btnFinalizarCompra, btnCancelarCompra, btnVoltar;
    private TextView lblValorTotal;

    private MenuBadgeUtils badge;
    private TextView textCarrinhoBadge;
    private ListenNetworkChanges receiver;
    private List<Carrinho> carrinho;
    /**
     * JSON of the cart as of the last setUpListViewAdapter call, and enviarDados posts exactly
     * this. Any cart change must rebuild the adapter before sending to keep the two in step.
     */
    private String json;
    /**
     * Reply from the order post, set in doInBackground and read in onPostExecute; null means the
     * post failed.
     */
    private RetornoPedido retornoPedido;

    /**
     * Selects the branch in doInBackground and onPostExecute; it starts at 2 and nothing in this
     * class changes it.
     */
    private int flag = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is cast to AppDelegate, which holds the cart items shared across
        // screens.
        this.delegate = (AppDelegate) getContext().getApplicationContext();
        this.badge = new MenuBadgeUtils();
        // Created once here, then registered and unregistered in onResume and onPause.
        receiver = new ListenNetworkChanges(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carrinho, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        containerListView = (FrameLayout) view.findViewById(R.id.containerListView);
        layoutNetworkUnavailable = (LinearLayout) view.findViewById(R.id.layoutNetworkUnavailable);
        btnFinalizarCompra = (Button) view.findViewById(R.id.btnFinalizarCompra);
        btnCancelarCompra = (Button) view.findViewById(R.id.btnCancelarCompra);
        btnVoltar = (Button) view.findViewById(R.id.btnVoltar);
        lblValorTotal = (TextView) view.findViewById(R.id.lblValorTotal);
        // Needed so the host calls onPrepareOptionsMenu and onOptionsItemSelected on this
        // fragment. invalidateOptionsMenu then rebuilds the menu so the cart badge is set up.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        // These backgrounds are applied only on API 21 and up; older devices keep the layout's own
        // background.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            btnFinalizarCompra.setBackgroundResource(R.drawable.ripple_rect_default);
            btnCancelarCompra.setBackgroundResource(R.drawable.ripple_rect_default);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnFinalizarCompra.setOnClickListener(this);
        btnCancelarCompra.setOnClickListener(this);
        btnVoltar.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Runs here because it needs both the delegate from onCreate and the views found in
        // onCreateView.
        setUpListViewAdapter();
        setHasOptionsMenu(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_carrinho);
        // Keeps the badge view in a field so setUpListViewAdapter can refresh the count after a
        // removal.
        textCarrinhoBadge = (TextView) MenuItemCompat.getActionView(menuItem).findViewById(R.id.carrinho_badge);
        badge.setupBadgeCarrinho(delegate.getTotalProdutosCarrinho(), textCarrinhoBadge);
        // The refresh action is dropped from the menu while the cart is shown.
        menu.removeItem(R.id.action_refresh);

    }

    /**
     * Sums each cart line's "valorTotal" after stripping "R$" and spaces. For example, "R$ 10.00"
     * and "R$ 5.50" give 15.5, shown in pt-BR as R$ 15,50, and an empty cart gives R$ 0,00. A
     * comma decimal such as "R$ 10,50" makes Float.parseFloat throw NumberFormatException, and a
     * missing key throws NullPointerException.
     */
    private String getTotalValores(){
        float soma = 0.0f;
        for(Map<String, String>map : delegate.getCarrinhoItens()) {
            float valorTotal = Float.parseFloat(map.get("valorTotal").replace("R$","").replaceAll(" ", ""));
            soma += valorTotal;
        }

        Locale ptBr = new Locale("pt", "BR");
        String valorTotalLabel = NumberFormat.getCurrencyInstance(ptBr).format(soma);
        // The pt-BR currency format already includes its own symbol.
        return valorTotalLabel;
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pops every back stack entry down to and including the one recorded under this
                // class's name. It then hides the up arrow and restores the app title.
                String backStateName = this.getClass().getName();
                FragmentManager manager = getFragmentManager();
                manager.popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getActionBar().setDisplayHomeAsUpEnabled(false);
                setActionBarTitle(getString(R.string.app_name));
                break;
            default:
                // Any other item falls through to the base implementation.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The item taken from the adapter is only logged. Removal uses the position, which matches
        // the delegate's order because the list is rebuilt from the delegate after every change.
        Carrinho _carrinho = (Carrinho)parent.getAdapter().getItem(position);
        System.out.println("Produto selecioando no carrinho: "+_carrinho.getProduto());
        AndroidUtils.alert(getContext(), "Remover", "Têm certeza que deseja remover esse produto?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Removing the last line goes through limpaCarrinho, which also leaves the
                        // cart screen, instead of showing an empty list.
                        if(delegate.getTotalProdutosCarrinho() == 1){
                            limpaCarrinho();
                        }else {
                            delegate.removeItemCarrinhoItens(position);
                            // Rebuilds the list, total, badge and JSON snapshot from the updated
                            // delegate.
                            setUpListViewAdapter();
                        }
                        break;

                    default:
                        break;
                }


            }
        },1);
    }

    private void setUpListViewAdapter() {
        // Gson round trip: the cart maps become JSON, then a List<Carrinho> with keys matched to
        // field names. The JSON string stays in the json field as the order body.
        json = new Gson().toJson(delegate.getCarrinhoItens());


        Gson gson = new Gson();
        final Type listType = new TypeToken<List<Carrinho>>() {}.getType();
        carrinho = gson.fromJson(json,listType);
        // A new adapter is built on every refresh rather than updating the old one.
        adapter = new CarrinhoAdapter(this.getContext(), carrinho);
        listView.setAdapter(adapter);
        // the total follows the lines shown
        lblValorTotal.setText(getTotalValores());
        badge.setupBadgeCarrinho(delegate.getTotalProdutosCarrinho(), textCarrinhoBadge);
        closeProgress();
    }

    private void limpaCarrinho(){
        // Clears the shared cart, then starts MainActivity with the "acesso" extra set to
        // "ActivitiesPedidosTabFragment".
        delegate.limpaCarrinhoItens();
        Intent i = new Intent(getContext(), MainActivity.class);
        i.putExtra("acesso", "ActivitiesPedidosTabFragment");
        startActivity(i);
    }

    /**
     * Posts the json snapshot synchronously with call.execute(), so it must run off the main
     * thread; it is called from doInBackground. Any failure, including a null body from an error
     * response, which throws at the getId log line, is logged and yields null.
     */
    private RetornoPedido enviarDados() {
        RetornoPedido pedidos = null;
        try {
            // corpo da requisicao com o json do carrinho
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
            Debug.logD(ContentValues.TAG, "pedidos json", ">>", "Json: " + json);

            final Call<RetornoPedido> call = ServiceGenerator.getService().setPedido(requestBody);
            Response<RetornoPedido> response = call.execute();
            Debug.logD(ContentValues.TAG, "retorno de pedido", "<<", "URL consumida (POST): " + call.request().url().uri().toString());
            System.out.println("blabla: " + response.body().getId());
            pedidos = response.body();
            return pedidos;
        } catch (Exception e) {
            Debug.logE(ContentValues.TAG, "json pedido", e.toString(), e);
            return pedidos;
        }
    }

    private void closeProgress() {
        if (progress != null)
            progress.setVisibility(View.GONE);
    }

    @Override
    public void enableViewNetworkUnavailable() {
        // Records the state and swaps the list container for the unavailable panel, so only one of
        // the two is visible.
        networkOk = false;
        setVisibility(containerListView, false);
        setVisibility(layoutNetworkUnavailable, true);
    }

    @Override
    public void disableViewNetworkUnavailable()
    {
        networkOk = true;
        setVisibility(layoutNetworkUnavailable, false);
        setVisibility(containerListView, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay together.
        getActivity().registerReceiver(receiver, ListenNetworkChanges.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    private void finalizarCompra(){
        // Passes this fragment, as an HttpTransaction, to a new TransactionTask.
        startTransaction(this);
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void doInBackground() {
        switch (flag){
            case 2:
                // null when the order was not sent
                retornoPedido = enviarDados();
                break;
        }

    }

    @Override
    public void onPostExecute() {
        switch (flag){
            case 2:
                // The cart is cleared only once the order was sent.
                if (retornoPedido != null) {
                    // limpaCarrinho also navigates away to MainActivity.
                    limpaCarrinho();
                } else {
                    toast("Erro desconhecido. Tente novamente!");
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the fields set in onCreateView.
        if(v == btnFinalizarCompra){
            AndroidUtils.alert(getContext(), "Atenção", "Têm certeza que deseja finalizar a compra?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Sending starts only after the user confirms with the positive
                            // button.
                            finalizarCompra();
                            break;

                        default:
                            break;
                    }


                }
            },1);

        }else if(v == btnVoltar){
            // Returns to MainActivity and finishes the host activity, leaving the cart as it is.
            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();
        }else if(v == btnCancelarCompra){
            AndroidUtils.alert(getContext(), "Atenção", "Têm certeza que deseja cancelar a compra?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Cancelling empties the cart without sending anything.
                            limpaCarrinho();
                            break;

                        default:
                            break;
                    }


                }
            },1);

        }
    }
}
