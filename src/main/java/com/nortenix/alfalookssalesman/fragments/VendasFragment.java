/*
 * Shows the seller's sales in progress in a pull-to-refresh list and opens a detail screen for a
 * tapped row. Loading runs through the HttpTransaction callbacks. update sets flag and calls
 * startTransaction, doInBackground fetches the list synchronously and builds the adapter, and
 * onPostExecute attaches that adapter and stops the spinners. The fields vendas and adapter carry
 * data from the fetch step to the display step, so onPostExecute depends on doInBackground having
 * run first. A load starts when the tab is selected, on a swipe, or when the network comes back.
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
import com.nortenix.alfalookssalesman.activities.SolicitacaoDetalhadaActivity;
import com.nortenix.alfalookssalesman.adapters.VendasAdapter;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Vendas;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class VendasFragment extends ChildTabFragment implements HttpTransaction, AdapterView.OnItemClickListener {

    private static final String TAG = "VendasFragment";
    /**
     * The intent is started from the host activity, so the result for this request code arrives in
     * the activity's onActivityResult, not in this fragment's.
     */
    public static final int REQUEST_ACTIVITY_DETALHES_SOLICITACAO = 299;

    private ListView listView;
    private List<Vendas> vendas;
    private VendasAdapter adapter;
    private AppDelegate delegate;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progress;
    /**
     * Chooses the work done in doInBackground and onPostExecute. Every update call sets it to 1,
     * the only value either switch handles; any other value leaves both doing nothing except
     * closing the progress views.
     */
    private int flag = 1;
    private boolean networkOk = true;

    private FrameLayout containerListView;
    private LinearLayout layoutNetworkUnavailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the application object is an AppDelegate; any other application class makes this
        // cast throw ClassCastException.
        delegate = (AppDelegate) getContext().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendas, container, false);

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
     * Returns the sales for the logged-in seller, or null when the call throws or the server
     * answers with a non-success status, since Retrofit then leaves body() null.
     */
    private List<Vendas> getListaVendas() {

        List<Vendas> result = null;
        try {

            Map<String, String> params = new HashMap<>();
            // This becomes the single query parameter, so with the interceptor the request is GET
            // vendedoresvendas/solicitacoesandamento?id_vendedor=<id>&access-token=<token>.
            params.put("id_vendedor", delegate.getIdUsuarioOrigem());

            Call<List<Vendas>> call = ServiceGenerator.getService().getVendas(params);
            // execute() blocks until the response arrives, so this path must not run on the main
            // thread.
            Response<List<Vendas>> response = call.execute();
            Debug.logD(TAG, "getListaEstoque", "<<", "URL consumida (GET): " + call.request().url().uri().toString());
            System.out.println("resutado: " + response.body());
            result = response.body();
        } catch (Exception e) {
            Debug.logE(TAG, "getListaVendas", e.toString(), e);
        }
        return result;
    }


    @Override
    public void onPreExecute() {
    }

    @Override
    public void doInBackground() {
        switch (flag) {
            case 1: {
                // The adapter is built here but only attached to the list in onPostExecute.
                vendas = getListaVendas();
                adapter = new VendasAdapter(getContext(), vendas);
                break;
            }
        }
    }

    @Override
    public void onPostExecute() {
        switch (flag) {
            case 1: {
                setUpListViewAdapter();
                break;
            }
        }
        // This runs for every flag value, so the spinners stop even when no case matched.
        closeProgress();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the list's own adapter, so it matches what was on screen at tap
        // time; it travels to SolicitacaoDetalhadaActivity as the "vendas" extra.
        Vendas _vendas = (Vendas) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getContext(), SolicitacaoDetalhadaActivity.class);
        intent.putExtra("vendas", _vendas);
        getActivity().startActivityForResult(intent, REQUEST_ACTIVITY_DETALHES_SOLICITACAO);
    }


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
        // The list is fetched again each time this tab becomes selected.
        update(true);
    }

    private boolean hasVendas() {
        return vendas != null && !vendas.isEmpty();
    }

    private void setUpListViewAdapter() {
        closeProgress();
        listView.setAdapter(adapter);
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
        // A fresh load starts before the list container is shown again, so the list that was
        // hidden while offline is replaced.
        update(false);
        setVisibility(layoutNetworkUnavailable, false);
        setVisibility(containerListView, true);
    }

    private void closeProgress() {
        // The null checks cover calls made before onCreateView has assigned the views.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showProgress() {
        progressDialog = ProgressDialog.show(getContext(), getString(R.string.progressdialog_title_event), getString(R.string.progressdialog_msg_event), true);
    }

}
