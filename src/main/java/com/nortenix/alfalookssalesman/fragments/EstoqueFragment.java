/*
 * Shows the salesman's stock as a list loaded from the server. Selecting the tab, pulling to
 * refresh or the network coming back all call update, which sets flag to 1 and starts a
 * transaction. doInBackground then fetches the list using the stored seller id and builds the
 * adapter. onPostExecute attaches that adapter and stops the loading indicators. The seller id is
 * read from the application object, so it has to be set there before a load can target the right
 * seller.
 */
package com.nortenix.alfalookssalesman.fragments;

import android.app.ProgressDialog;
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
import com.nortenix.alfalookssalesman.adapters.EstoqueAdapter;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Estoque;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class EstoqueFragment extends ChildTabFragment implements HttpTransaction, AdapterView.OnItemClickListener {

    private static final String TAG = "EstoqueFragment";
    public static final int REQUEST_ACTIVITY_EDITAR_ESTOQUE = 399;

    private ListView listView;
    private ProgressBar progress;

    private List<Estoque> estoque;
    private EstoqueAdapter adapter;
    private AppDelegate delegate;
    private ProgressDialog progressDialog;
    private int flag = 1;
    private boolean networkOk = true;
    private LinearLayout layoutNetworkUnavailable;
    private FrameLayout containerListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object holds the logged-in user's ids; getListaEstoque reads the seller
        // id from it on every load.
        delegate = (AppDelegate) getContext().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_estoque, container, false);

        listView = (ListView) view.findViewById(R.id.listView);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        containerListView = (FrameLayout) view.findViewById(R.id.containerListView);
        layoutNetworkUnavailable = (LinearLayout) view.findViewById(R.id.layoutNetworkUnavailable);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pulling down reloads the whole list; the swipe spinner keeps turning until closeProgress
        // clears it after the adapter is set.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update(true);
            }
        });

        listView.setOnItemClickListener(this);

        setHasOptionsMenu(true);


    }

    /**
     * execute runs the request synchronously and blocks the calling thread, so this belongs in
     * doInBackground, not in a UI callback. It returns null when the call throws (for example with
     * no connection) or when the server answers with an unsuccessful status, because Retrofit
     * leaves body null then.
     */
    private List<Estoque> getListaEstoque(){
        List<Estoque> list = null;

        try {
            Map<String, String> params = new HashMap<>();
            params.put("id_vendedor", delegate.getIdUsuarioOrigem());

            Call<List<Estoque>> call = ServiceGenerator.getService().getEstoque(params);
            Response<List<Estoque>> response = call.execute();

            Debug.logD(TAG, "getListaEstoque", "<<", "URL consumida (GET): "+ call.request().url().uri().toString());

            list = response.body();
        }catch (Exception e){
            Debug.logE(TAG, "getListaEstoque", e.toString(), e);
        }

        return list;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void doInBackground() {
        System.out.println("do back");
        // flag decides the work of both doInBackground and onPostExecute; only 1 is handled, so
        // the value must not change between the two calls.
        switch (flag) {
            case 1:
                estoque = getListaEstoque();
                // The adapter is built here, next to the data, so onPostExecute only has to attach
                // it to the list view.
                adapter = new EstoqueAdapter(getContext(), estoque);
                break;
        }
    }

    @Override
    public void onPostExecute() {
        switch (flag) {
            case 1:
                setUpListViewAdapter();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the view's adapter rather than the estoque field, so the position
        // matches what is displayed.
        Estoque _estoque = (Estoque) parent.getAdapter().getItem(position);
        System.out.println("Produto selecioando: " + _estoque.getNome());
    }

    public void update(boolean fromUser) {
        // Resetting flag to 1 makes the next transaction perform the stock load.
        flag = 1;
        startTransaction(this);
    }

    @Override
    public void onFragmentSelected() {
        // Reloads every time the tab is selected, so the list follows the server's current stock.
        update(false);
    }

    private boolean hasEstoque(){
        return  estoque != null && !estoque.isEmpty();
    }

    private void setUpListViewAdapter() {
        closeProgress();
        listView.setAdapter(adapter);
    }

    @Override
    public void enableViewNetworkUnavailable() {
        // Hides the list and shows the offline layout; data already loaded stays in the adapter.
        networkOk = false;
        setVisibility(containerListView, false);
        setVisibility(layoutNetworkUnavailable, true);
    }

    @Override
    public void disableViewNetworkUnavailable() {
        networkOk = true;
        // A reload starts before the list is shown again, so the old content is replaced once the
        // request returns.
        update(false);
        setVisibility(layoutNetworkUnavailable, false);
        setVisibility(containerListView, true);
    }

    /**
     * Both views are null-checked, so calling this before onCreateView has run does nothing
     * instead of failing.
     */
    private void closeProgress(){
        if(progress != null){
            progress.setVisibility(View.GONE);
        }

        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
