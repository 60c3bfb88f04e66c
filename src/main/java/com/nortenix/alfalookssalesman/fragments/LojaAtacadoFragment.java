/*
 * Lists the seller's wholesale shop products, lets the user filter them by name, and picks a
 * barber by document before a product can be opened. A shared flag routes each transaction: 1
 * loads the list using the seller id from the application object and builds the adapter. 2 looks
 * up a barber by the typed document and, on success, updates the label and the stored barber. The
 * chosen barber's id and name live in the application object, and a product opens only while that
 * id is non-blank. checkLogin restores the stored user into the application object on create and
 * resume, so the seller id is there for loading.
 */
package com.nortenix.alfalookssalesman.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.DAOUser.User;
import com.nortenix.alfalookssalesman.DAOUser.UserDAO;
import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.adapters.LojaAtacadoAdapter;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Barbeiro;
import com.nortenix.alfalookssalesman.domain.LojaAtacado;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;
import com.nortenix.alfalookssalesman.utils.MaskWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit2.Call;
import retrofit2.Response;

public class LojaAtacadoFragment extends ChildTabFragment implements HttpTransaction, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "EstoqueFragment";
    public static final int REQUEST_ACTIVITY_EDITAR_ESTOQUE = 399;

    private ListView listView;
    private ProgressBar progress;

    private List<LojaAtacado> loja;
    /**
     * Holds the current filtered view; filtering does not change loja, so clearing the search
     * brings the full list back.
     */
    private List<LojaAtacado> lojasearch;
    private LojaAtacadoAdapter adapter;
    private AppDelegate delegate;
    private ProgressDialog progressDialog;
    /**
     * 1 means load the product list and 2 means look up a barber.
     */
    private int flag = 1;
    /**
     * The flag of each transaction, taken as it starts, since flag may change while one runs: it
     * waits in flagsIniciadas until doInBackground, then in flagsExecutadas until onPostExecute.
     */
    private final Queue<Integer> flagsIniciadas = new ConcurrentLinkedQueue<>();
    private final Queue<Integer> flagsExecutadas = new ConcurrentLinkedQueue<>();
    private boolean networkOk = true;
    private LinearLayout layoutNetworkUnavailable;
    private FrameLayout containerListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText txtDocumento;
    private TextView txtBarbeiroNome;
    private Button btBuscarBarbeiro;
    private EditText inputSearch;
    private Barbeiro barbeiroDados;
    private UserDAO userDAO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = (AppDelegate) getContext().getApplicationContext();
        // Called before any view exists, so the seller id is in the application object before the
        // first load.
        checkLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_loja_atacado, container, false);

        listView = (ListView) view.findViewById(R.id.listView);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        containerListView = (FrameLayout) view.findViewById(R.id.containerListView);
        layoutNetworkUnavailable = (LinearLayout) view.findViewById(R.id.layoutNetworkUnavailable);
        txtDocumento = (EditText) view.findViewById(R.id.txtDocumento);
        // The mask pattern goes to MaskWatcher; getBarbeiro later sends the field text exactly as
        // shown in the field.
        txtDocumento.addTextChangedListener(new MaskWatcher("###.###.###-##"));
        txtBarbeiroNome = (TextView) view.findViewById(R.id.barbeiroNome);
        btBuscarBarbeiro = (Button) view.findViewById(R.id.btBuscarBarbeiro);
        inputSearch = (EditText) view.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            // Filters on every keystroke; searchProdutos rebuilds the adapter each time.
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                searchProdutos(cs.toString());
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
            public void afterTextChanged(Editable arg0) { }
        });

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
        btBuscarBarbeiro.setOnClickListener(this);
        setHasOptionsMenu(true);

        // A barber chosen earlier stays in the application object, so the label shows it again
        // when the fragment is recreated; a null or blank id counts as none.
        if(delegate.getIdBarbeiro() != null && !delegate.getIdBarbeiro().trim().equals("")) {
            txtBarbeiroNome.setText(delegate.getNomeBarbeiro());
        } else {
            txtBarbeiroNome.setText("Escolha um barbeiro");
        }
    }

    /**
     * Case-insensitive substring match on getNome over the full loaded list. For example, typing
     * "GEL" keeps a product named "Modelador Gel" and drops "Pomada". An empty string matches
     * every name and shows the full list again.
     */
    private void searchProdutos(String produto){

        // nothing to filter until the list has been loaded
        if (loja == null) {
            return;
        }

        String filterString = produto.toLowerCase();

        final int count = loja.size();
        // Presized to the full count, the most the filter can keep.
        List<LojaAtacado> nlist = new ArrayList<LojaAtacado>(count);

        for(int i = 0; i < count; i++){
            LojaAtacado filterableString = loja.get(i);
            if (filterableString.getNome().toLowerCase().contains(filterString)) {
                nlist.add(filterableString);
            }
        }

        lojasearch = nlist;

        // A new adapter is created for each filter result instead of changing the existing one.
        adapter = new LojaAtacadoAdapter(getContext(), lojasearch);

        setUpListViewAdapter();
    }

    @Override
    public void onClick(View v) {
        // Shows the bar and sets flag to 2 before starting, so doInBackground runs the barber
        // lookup instead of the list load.
        if(v == btBuscarBarbeiro) {
            progress.setVisibility(View.VISIBLE);
            flag = 2;
            startTransaction(LojaAtacadoFragment.this);
        }
    }

    /**
     * Blocking lookup by the document text. Returns null on any exception or unsuccessful reply,
     * and onPostExecute then keeps the barber chosen before.
     */
    private Barbeiro getBarbeiro(){
        Barbeiro barbeiro = null;

        try {
            Map<String, String> params = new HashMap<>();
            params.put("documento", txtDocumento.getText().toString());

            Call<Barbeiro> call = ServiceGenerator.getService().getBarbeiro(params);
            Response<Barbeiro> response = call.execute();

            Debug.logD(TAG, "getBarbeiro", "<<", "URL consumida (GET): "+ call.request().url().uri().toString());

            barbeiro = response.body();
        }catch (Exception e){
            Debug.logE(TAG, "getBarbeiro", e.toString(), e);
        }

        return barbeiro;
    }

    /**
     * Same blocking pattern as getBarbeiro, keyed by the seller id; a null result means the load
     * failed or returned no body.
     */
    private List<LojaAtacado> getListaLoja(){
        List<LojaAtacado> list = null;

        try {
            Map<String, String> params = new HashMap<>();
            params.put("id_vendedor", delegate.getIdUsuarioOrigem());

            Call<List<LojaAtacado>> call = ServiceGenerator.getService().getLojaAtacado(params);
            Response<List<LojaAtacado>> response = call.execute();

            Debug.logD(TAG, "getListaLojaAtacado", "<<", "URL consumida (GET): "+ call.request().url().uri().toString());

            list = response.body();
        }catch (Exception e){
            Debug.logE(TAG, "getLojaAtacado", e.toString(), e);
        }

        return list;
    }

    @Override
    public void onPreExecute() {
        flagsIniciadas.add(flag);
    }

    @Override
    public void doInBackground() {
        int flag = flagsIniciadas.remove();
        flagsExecutadas.add(flag);
        switch (flag) {
            case 1:
                loja = getListaLoja();
                adapter = new LojaAtacadoAdapter(getContext(), loja);
                break;
            case 2:
                barbeiroDados = getBarbeiro();
                break;
        }
    }

    @Override
    public void onPostExecute() {
        switch (flagsExecutadas.remove()) {
            case 1:
                setUpListViewAdapter();
                break;
            case 2:
                closeProgress();
                // Success needs both a reply and isResultado; only then are id and name stored,
                // which lets onItemClick open products.
                if(barbeiroDados != null && barbeiroDados.isResultado()){
                    txtBarbeiroNome.setText(barbeiroDados.getNomeBarbeiro());
                    delegate.setIdBarbeiro(barbeiroDados.getIdBarbeiro());
                    delegate.setNomeBarbeiro(barbeiroDados.getNomeBarbeiro());
                } else if (barbeiroDados == null) {
                    // the lookup itself failed, so the barber chosen before stays
                    this.toast("Erro desconhecido. Tente novamente!");
                } else {
                    if (barbeiroDados != null) {
                        barbeiroDados.setNomeBarbeiro("");
                        barbeiroDados.setIdBarbeiro("");
                        barbeiroDados.setResultado(false);
                    }

                    txtBarbeiroNome.setText("Escolha um barbeiro");
                    // Blank strings, not null, mark "no barber"; onItemClick and onActivityCreated
                    // both treat a trimmed empty id as unset.
                    delegate.setIdBarbeiro("");
                    delegate.setNomeBarbeiro("");

                    this.toast("Barbeiro não cadastro");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taken from the view's adapter, so while a search is active the position indexes the
        // filtered list, not loja.
        LojaAtacado _loja = (LojaAtacado) parent.getAdapter().getItem(position);
        System.out.println("Produto selecioando: " + _loja.getNome());

        // Product details open only once a barber is stored; otherwise the user is told to choose
        // one.
        if (delegate.getIdBarbeiro() != null && !delegate.getIdBarbeiro().trim().equals("")) {
            ProdutoDetalhesAtacadoFragment f = new ProdutoDetalhesAtacadoFragment();
            f.setProduto(_loja);
            ((MainActivity) getActivity()).replaceFragment(R.id.nav_drawer_container, f, true);
        } else {
            this.toast("Escolha um barbeiro para continuar");
        }
    }

    public void update(boolean fromUser) {
        // Resets flag from a possible 2, so the next transaction reloads the list.
        flag = 1;
        startTransaction(this);
    }

    @Override
    public void onFragmentSelected() {
        // Reloads on each tab selection, which also replaces any active filter result with the
        // full list while the search text stays.
        update(false);
    }

    private boolean hasLoja(){
        return  loja != null && !loja.isEmpty();
    }

    private void setUpListViewAdapter() {
        // Also hides the bar and stops the swipe spinner, whether the call came from a load or a
        // search.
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
        // The reload starts before the list is shown again, so stale data gets replaced.
        update(false);
        setVisibility(layoutNetworkUnavailable, false);
        setVisibility(containerListView, true);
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
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The refresh menu item reloads the same way as pull-to-refresh.
                update(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored user on each resume, keeping the application object's ids in line
        // with UserDAO.
        checkLogin();
    }

    private void checkLogin(){
        userDAO = UserDAO.getInstance(getActivity());

        List<User> userData = userDAO.list();

        // Unlike the login screen, this only fills the application object and does not navigate;
        // with no stored user the ids are left as they were.
        if(!userData.isEmpty()) {

            User user = userData.get(0);

            delegate.setIdUsuario(String.valueOf(user.getId()));
            delegate.setIdUsuarioOrigem(user.getIdOrigem());
            delegate.setNomeUsuario(user.getNome());
            delegate.setEmailUsuario(user.getEmail());
        }
    }
}
