/*
 * Lists the seller's pending orders and opens a detail screen for a tapped order. update sets flag
 * 1 and starts the transaction, doInBackground fetches the orders and builds the adapter, and
 * onPostExecute attaches it and hides the refresh indicators. The list reloads on tab selection,
 * on swipe and when the network returns, and the seller id it sends is read from the AppDelegate.
 */
package com.nortenix.alfalookssalesman.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.activities.PedidoDetalhadoActivity;
import com.nortenix.alfalookssalesman.adapters.PedidosAdapter;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Pedidos;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PedidosFragment extends ChildTabFragment implements HttpTransaction, AdapterView.OnItemClickListener {

    private static final String TAG = "PedidosFragment";
    /**
     * Request code for the detail screen. Because the screen is started through the host activity,
     * the result reaches that activity's onActivityResult, not this fragment's.
     */
    public static final int REQUEST_ACTIVITY_DETALHES_PEDIDO = 399;
    private AppDelegate delegate;

    // Tarefa em segundo plano
    private ProgressDialog progressDialog;

    // Componentes do layout
    private ListView listView;
    private ProgressBar progress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout containerListView;
    private LinearLayout layoutNetworkUnavailable;


    private List<Pedidos> pedidos;


    // Adapter da lista
    private PedidosAdapter adapter;

    // Controles/Estados da tarefa
    private int flag = 1;
    private boolean networkOk = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application state holding the seller origin id that getListaPedidos sends.
        delegate = (AppDelegate) getContext().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedidos, container, false);
        listView                = (ListView) view.findViewById(R.id.listView);
        progress                = (ProgressBar) view.findViewById(R.id.progress);
        swipeRefreshLayout      = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        containerListView       = (FrameLayout) view.findViewById(R.id.containerListView);
        layoutNetworkUnavailable = (LinearLayout) view.findViewById(R.id.layoutNetworkUnavailable);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update(true);
            }
        });

        listView.setOnItemClickListener(this);
        setHasOptionsMenu(true);

    }

    // Lista de Pedidos pendentes
    private List<Pedidos> getListaPedidos(){
        // Sends the seller origin id as id_vendedor. It returns null if the request throws, and
        // body() is also null for a non-successful response. execute() blocks, so this runs only
        // from doInBackground.
        List<Pedidos> pedidos = null;
        Call<List<Pedidos>> call = null;
        Response<List<Pedidos>> response = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("id_vendedor", delegate.getIdUsuarioOrigem());
            call = ServiceGenerator.getService().getPedidosPendentes(params);
            response = call.execute();
            Debug.logD(TAG, "getListaPedidos", "<<", "URL consumida (GET): " + call.request().url().uri().toString());
            System.out.println("resutado: " + response.body());
            pedidos = response.body();
        }
        catch(Exception e){
            Debug.logE(TAG, "getListaPedidos", e.toString(), e);
        }
        return pedidos;
    }


    @Override
    public void onPreExecute() {

    }

    @Override
    public void doInBackground() {

        // Only flag 1 is handled; any other value does nothing here or in onPostExecute.
        switch(flag){

            case 1:

                pedidos = getListaPedidos();
                // The adapter is built in the background so onPostExecute only attaches it.
                adapter = new PedidosAdapter(getContext(), pedidos);
                break;
        }
    }

    @Override
    public void onPostExecute() {
        switch(flag){

            case 1:
                setUpListViewAdapter();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped order is taken from the attached adapter and passed whole as the "pedido"
        // extra, which requires Pedidos to be Serializable or Parcelable.
        Pedidos _pedidos = (Pedidos) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getContext(), PedidoDetalhadoActivity.class);
        intent.putExtra("pedido", _pedidos);
        getActivity().startActivityForResult(intent, REQUEST_ACTIVITY_DETALHES_PEDIDO);
    }

    /**
     * Sets flag 1 and starts the transaction; fromUser is not read.
     */
    public void update(boolean fromUser) {
        flag = 1;
        startTransaction(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFragmentSelected() {
        update(false);
    }


    private boolean hasPedidos() {
        return pedidos != null && !pedidos.isEmpty();
    }

    private void setUpListViewAdapter() {
        closeProgress();
        listView.setAdapter(adapter);
    }

    /**
     * Hides the list and shows the offline layout; disableViewNetworkUnavailable reverses this and
     * reloads the orders first.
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
        update(false);
        setVisibility(layoutNetworkUnavailable, false);
        setVisibility(containerListView, true);
    }

    /**
     * Hides both the progress bar and the swipe spinner, whichever one the request started.
     */
    private void closeProgress(){
        if(progress != null)
            progress.setVisibility(View.GONE);
        if(swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    private void showProgress(){
        // Opens an indeterminate progress dialog with the event title and message and keeps it in
        // progressDialog.
        progressDialog = ProgressDialog.show(getContext(), getString(R.string.progressdialog_title_event), getString(R.string.progressdialog_msg_event), true);
    }

}
