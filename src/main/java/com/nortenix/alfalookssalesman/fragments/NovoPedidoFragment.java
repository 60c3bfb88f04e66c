/*
 * Shows the seller's stores as a searchable list and lets the user pick a barber by document
 * number before opening a product's details. Both network requests share one transaction: update
 * and onClick set flag to 1 (load the list) or 2 (look up the barber) before startTransaction, and
 * doInBackground and onPostExecute both branch on the value it had when that transaction started.
 * The chosen barber's id and name are stored in the AppDelegate, where onItemClick reads them.
 * checkLogin writes the seller ids into the delegate, and the store request sends one of
 * them.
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
import com.nortenix.alfalookssalesman.adapters.NovoPedidoAdapter;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Barbeiro;
import com.nortenix.alfalookssalesman.domain.NovoPedido;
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

public class NovoPedidoFragment extends ChildTabFragment implements HttpTransaction, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "NovoPedidoFragment";
    /**
     * Application-wide state shared with other screens: the logged-in user's ids and name and the
     * chosen barber.
     */
    private AppDelegate delegate;

    // Tarefa em segundo plano
    private ProgressDialog progressDialog;

    // Componentes do layout
    private ListView listView;
    private ProgressBar progress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout containerListView;
    private LinearLayout layoutNetworkUnavailable;
    private EditText inputSearch, txtDocumento;

    // Barbeiro
    private Button btBuscarBarbeiro;
    private TextView txtBarbeiroNome;
    /**
     * Result of the last barber lookup, written in doInBackground and read in onPostExecute when
     * flag is 2.
     */
    private Barbeiro barbeiroDados;


    /**
     * novoPedido holds the full server list and novoPedidoSearch only the filtered subset, so
     * every search filters the full list, never a previous result.
     */
    private List<NovoPedido> novoPedido, novoPedidoSearch;

    // Adapter da lista
    private NovoPedidoAdapter adapter;

    // Controles/Estados da tarefa
    private int flag = 1;
    /**
     * The flag of each transaction, taken as it starts, since flag may change while one runs: it
     * waits in flagsIniciadas until doInBackground, then in flagsExecutadas until onPostExecute.
     */
    private final Queue<Integer> flagsIniciadas = new ConcurrentLinkedQueue<>();
    private final Queue<Integer> flagsExecutadas = new ConcurrentLinkedQueue<>();
    private boolean networkOk = true;

    // User
    private UserDAO userDAO;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate must be assigned before checkLogin on the next line, because checkLogin
        // writes the stored user into it.
        delegate = (AppDelegate) getContext().getApplicationContext();

        checkLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_novo_pedido, container, false);
        listView                = (ListView) view.findViewById(R.id.listView);
        progress                = (ProgressBar) view.findViewById(R.id.progress);
        swipeRefreshLayout      = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        containerListView       = (FrameLayout) view.findViewById(R.id.containerListView);
        layoutNetworkUnavailable = (LinearLayout) view.findViewById(R.id.layoutNetworkUnavailable);
        txtDocumento = (EditText) view.findViewById(R.id.txtDocumento);
        // The document field is masked as the user types, and getBarbeiro sends the field's text
        // exactly as it is displayed.
        txtDocumento.addTextChangedListener(new MaskWatcher("###.###.###-##"));
        txtBarbeiroNome = (TextView) view.findViewById(R.id.barbeiroNome);
        btBuscarBarbeiro = (Button) view.findViewById(R.id.btBuscarBarbeiro);

        inputSearch = (EditText) view.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                searchProdutos(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable cs) {
            }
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

        // Verificar se ja tem id barbeiro
        if(delegate.getIdBarbeiro() != null && !delegate.getIdBarbeiro().trim().equals(""))
            txtBarbeiroNome.setText(delegate.getNomeBarbeiro());
        else
            txtBarbeiroNome.setText("Escolha um barbeiro");

    }

    // Search
    private void searchProdutos(String produto){

        // nothing to filter until the list has been loaded
        if (novoPedido == null) {
            return;
        }

        // Both sides are lowercased, so matching is a case-insensitive substring test: "gel" keeps
        // an item named "Pomada GEL".
        String filterString = produto.toLowerCase();
        int count = novoPedido.size();
        // Sized to the full count, which is the largest result the filter can produce.
        final List<NovoPedido> nlist = new ArrayList<>(count);
        NovoPedido filterableString;

        for(int i = 0; i < count ; i++){
            filterableString = novoPedido.get(i);

            if (filterableString.getNome().toLowerCase().contains(filterString)) {
                nlist.add(filterableString);
            }

        }

        novoPedidoSearch = nlist;

        // A new adapter is built over the filtered list, and setUpListViewAdapter attaches it and
        // hides any spinner still showing.
        adapter = new NovoPedidoAdapter(getContext(), novoPedidoSearch);
        setUpListViewAdapter();

    }

    @Override
    public void onClick(View v) {

        // Flag 2 makes the next transaction run the barber lookup instead of the store list;
        // closeProgress in onPostExecute hides the progress bar again.
        if(v == btBuscarBarbeiro){
            progress.setVisibility(View.VISIBLE);
            flag = 2;
            startTransaction(this);
        }

    }

    /**
     * Looks up a barber by the document field's text. It returns null if the request throws, and
     * Retrofit's body() is also null for a non-successful response. execute() blocks, so this runs
     * only from doInBackground.
     */
    private Barbeiro getBarbeiro() {
        Barbeiro barbeiro = null;
        Call<Barbeiro> call = null;
        Response<Barbeiro> response = null;
        try{
            Map<String, String> params = new HashMap<>();
            params.put("documento", txtDocumento.getText().toString());
            call = ServiceGenerator.getService().getBarbeiro(params);
            response = call.execute();
            Debug.logD(TAG, "getBarbeiro", "<<", "URL consumida (GET): " + call.request().url().uri().toString());
            barbeiro = response.body();
        }
        catch (Exception e){
            Debug.logE(TAG, "getBarbeiro", e.toString(), e);
        }
        return barbeiro;
    }

    /**
     * Fetches the stores for the seller origin id that checkLogin stored in the delegate. It
     * returns null on any exception.
     */
    private List<NovoPedido> getListaLoja(){
        List<NovoPedido> novoPedido = null;
        Call<List<NovoPedido>> call = null;
        Response<List<NovoPedido>> response = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("id_vendedor", delegate.getIdUsuarioOrigem());
            call = ServiceGenerator.getService().getLoja(params);
            response = call.execute();
            Debug.logD(TAG, "getListaLoja", "<<", "URL consumida (GET): " + call.request().url().uri().toString());
            novoPedido = response.body();
        }
        catch(Exception e){
            Debug.logE(TAG, "getListaLoja", e.toString(), e);
        }
        return novoPedido;
    }


    @Override
    public void onPreExecute() {
        flagsIniciadas.add(flag);
    }

    @Override
    public void doInBackground() {
        int flag = flagsIniciadas.remove();
        flagsExecutadas.add(flag);

        // Flag 1 builds the adapter here in the background, so onPostExecute only has to attach
        // it.
        switch(flag){

            case 1:

                novoPedido = getListaLoja();
                adapter = new NovoPedidoAdapter(getContext(), novoPedido);
                break;

            case 2:

                barbeiroDados = getBarbeiro();

                break;
        }
    }

    @Override
    public void onPostExecute() {
        switch(flagsExecutadas.remove()){

            case 1:
                setUpListViewAdapter();
                break;

            case 2:

                closeProgress();

                // A lookup succeeds only when a body came back and its result flag is true. Saving
                // the id and name in the delegate is what lets onItemClick open products.
                if(barbeiroDados != null && barbeiroDados.isResultado()){
                    txtBarbeiroNome.setText(barbeiroDados.getNomeBarbeiro());
                    delegate.setIdBarbeiro(barbeiroDados.getIdBarbeiro());
                    delegate.setNomeBarbeiro(barbeiroDados.getNomeBarbeiro());
                }
                else if(barbeiroDados == null){
                    // the lookup itself failed, so the barber chosen before stays
                    toast("Erro desconhecido. Tente novamente!");
                }
                else{

                    // For an unknown barber the id and name in the delegate are set to empty
                    // strings, even if a barber had been chosen earlier, so onItemClick blocks
                    // navigation until a lookup succeeds.
                    if(barbeiroDados != null){
                        barbeiroDados.setNomeBarbeiro("");
                        barbeiroDados.setIdBarbeiro("");
                        barbeiroDados.setResultado(false);
                    }

                    txtBarbeiroNome.setText("Escolha um barbeiro");

                    delegate.setIdBarbeiro("");
                    delegate.setNomeBarbeiro("");

                    toast("Barbeiro não cadastro");
                }

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter currently attached, so while a search is active the
        // position refers to the filtered list.
        NovoPedido _loja = (NovoPedido) parent.getAdapter().getItem(position);

        System.out.println("Produto selecioando: " +_loja.getNome());


        // Verificar se ja tem id barbeiro
         if(delegate.getIdBarbeiro() != null && !delegate.getIdBarbeiro().trim().equals("")){

             ProdutoDetalhesFragment f = new ProdutoDetalhesFragment();
             f.setProduto(_loja);
             ((MainActivity) getActivity()).replaceFragment(R.id.nav_drawer_container, f, true);

         }else{

             toast("Escolha um barbeiro para continuar");
         }


    }

    /**
     * Sets flag 1 so the transaction reloads the store list. It is called by the swipe gesture,
     * the refresh menu item, tab selection and network recovery, and fromUser is not read.
     */
    public void update(boolean fromUser) {
        flag = 1;
        startTransaction(this);
    }

    @Override
    public void onFragmentSelected() {
        update(false);
    }

    private boolean hasLoja() {
        return novoPedido != null && !novoPedido.isEmpty();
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
        // The list is reloaded before it is shown again, so it does not keep the data from before
        // the outage.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_refresh:
                update(true);
                break;
        }
        // The refresh item is handled here, but the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLogin();
    }

    /**
     * Copies the first stored user into the delegate. If no user is stored, the delegate keeps its
     * earlier values. It runs in onCreate and again on every onResume, so the seller id is set
     * before the list is requested.
     */
    private void checkLogin() {

        // Check banco de usuarios
        userDAO = UserDAO.getInstance(getActivity());
        List<User> userData = userDAO.list();

        if(!userData.isEmpty()){
            User user = userData.get(0);
            delegate.setIdUsuario(String.valueOf(user.getId()));
            delegate.setIdUsuarioOrigem(user.getIdOrigem());
            delegate.setNomeUsuario(user.getNome());
            delegate.setEmailUsuario(user.getEmail());
        }

    }

}
