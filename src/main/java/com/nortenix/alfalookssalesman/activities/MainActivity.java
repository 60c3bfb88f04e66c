/*
 * Hosts the main screen: a navigation drawer whose items swap tab fragments into
 * nav_drawer_container or open the address search, a cart action with a badge, and the user's
 * profile photo handled by PhotoIntentDialogFragment. onCreate also asks for fine location
 * permission and, once it is held, starts GoogleService a single time per activity creation, while
 * broadcastReceiver takes the coordinates it broadcasts. On each onResume the activity runs itself
 * as a Transaction: flag picks whether doInBackground first registers the device with GCM or
 * reuses the stored registration id, and in both cases armazenarToken posts the token to the
 * server.
 */
package com.nortenix.alfalookssalesman.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.adapters.NavDrawerMenuAdapter;
import com.nortenix.alfalookssalesman.adapters.NavDrawerMenuItem;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.TokenDomain;
import com.nortenix.alfalookssalesman.fragments.ActivitiesPedidosTabFragment;
import com.nortenix.alfalookssalesman.fragments.ActivitiesTabFragment;
import com.nortenix.alfalookssalesman.fragments.CarrinhoFragment;
import com.nortenix.alfalookssalesman.fragments.NavigationDrawerFragment;
import com.nortenix.alfalookssalesman.fragments.PhotoIntentDialogFragment;
import com.nortenix.alfalookssalesman.gcm.Constants;
import com.nortenix.alfalookssalesman.gcm.GCM;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.transaction.Transaction;
import com.nortenix.alfalookssalesman.utils.AndroidUtils;
import com.nortenix.alfalookssalesman.utils.GMSUtils;
import com.nortenix.alfalookssalesman.utils.GoogleService;
import com.nortenix.alfalookssalesman.utils.MenuBadgeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, Transaction {
    private static final String TAG = "MainActivity";
    /**
     * Values of flag read by doInBackground: FLAG_GCM registers and then uploads, while
     * FLAG_SAVE_TOKEN_DEVICE only uploads the stored id.
     */
    private static final int FLAG_GCM = 0;
    private static final int FLAG_SAVE_TOKEN_DEVICE = 1;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    private NavigationDrawerFragment mNavDrawerFragment;
    private ActivitiesTabFragment mActivitiesTabFragment;
    private PhotoIntentDialogFragment mPhotoIntentDialogFragment;
    private AppDelegate delegate;
    private NavDrawerMenuAdapter listAdapter;
    private TextView textCarrinhoBadge;
    private ActivitiesPedidosTabFragment mActivitiesPedidosTabFragment;

    /**
     * Starts at FLAG_GCM; onResume switches it to FLAG_SAVE_TOKEN_DEVICE once a stored
     * registration id exists.
     */
    private int flag = 0;
    private String regId = "";

    Button btn_start;
    TextView tv_latitude, tv_longitude, tv_address, tv_locality, tv_area;
    /**
     * Set true only once ACCESS_FINE_LOCATION is held; iniciaGPS starts tracking only when it is
     * true.
     */
    boolean boolean_permission;
    SharedPreferences mPref;
    SharedPreferences.Editor medit;
    Double latitude,longitude;
    Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        geocoder = new Geocoder(this, Locale.getDefault());

        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        medit = mPref.edit();
        // Clears the "service" marker on every creation, so iniciaGPS treats GoogleService as not
        // yet started for this activity.
        medit.putString("service", "").commit();

        Intent i = getIntent();
        // An intent that carries a title extra, together with its msg extra, is shown in a dialog
        // straight away.
        if (i.hasExtra("title")) {
            callPushDialog(i.getStringExtra("title"), i.getStringExtra("msg"));
        }

        // On a first run the permission answer arrives later in onRequestPermissionsResult, which
        // then starts the tracking; until then iniciaGPS below shows the "ative o GPS" toast.
        fn_permission();

        delegate = (AppDelegate) getApplicationContext();
        setUpToolbar(); //configurar a Toolbar como ActionBar
        navToolBar(); //exibir barra de Navegacao

        // -> ActionBar titulo padrão para String app name
        setActionBarTitle(delegate.getPathTitleActionBar() != null ? delegate.getPathTitleActionBar() : getString(R.string.app_name));

        // -> ponto de acesso Navigation Drawer Fragment
        mNavDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.nav_drawer_fragment);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout.setStatusBarBackground(R.color.colorPrimaryDark); // Configure the status bar

        // setUp needs the fragment found by id above; a layout without nav_drawer_fragment would
        // throw here.
        mNavDrawerFragment.setUp(drawerLayout);

        mPhotoIntentDialogFragment = new PhotoIntentDialogFragment();
        mPhotoIntentDialogFragment.prepare(this);
        mPhotoIntentDialogFragment.setViewsUserProfilePhoto(mNavDrawerFragment.getContainerUserProfilePhoto());

        // A profile photo upload that did not succeed earlier is retried before the current photo
        // is downloaded.
        if (!mPhotoIntentDialogFragment.isSuccessUploadProfilePhotoFile()) {
            mPhotoIntentDialogFragment.retryUploadProfilePhotoFile();
        }

        mPhotoIntentDialogFragment.downloadProfilePhotoFile();

        iniciaGPS();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_home, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_carrinho);
        // The cart item uses a custom action view, which does not route clicks to
        // onOptionsItemSelected, so the click listener below is set on the view itself.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCarrinhoBadge = (TextView) actionView.findViewById(R.id.carrinho_badge);

        MenuBadgeUtils badge = new MenuBadgeUtils();
        // The badge shows the cart count held on the delegate when the menu is built.
        badge.setupBadgeCarrinho(delegate.getTotalProdutosCarrinho(), textCarrinhoBadge);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart (count 0) shows a failure dialog instead of opening
                // CarrinhoFragment.
                if (delegate.getTotalProdutosCarrinho() > 0) {
                    getFragmentCarrinho();
                } else {
                    alert();
                }
            }
        });

        return true;
    }

    private void getFragmentCarrinho() {
        CarrinhoFragment f = new CarrinhoFragment();
        // Added to the back stack, so onBackPressed pops back to the tabs underneath.
        replaceFragment(R.id.nav_drawer_container, f, true);
    }

    private void alert() {
        AndroidUtils.alert(this, getString(R.string.title_dialog_carrinho_fail), getString(R.string.msg_dialog_carrinho_fail), null, 0);
    }

    @Override
    public NavigationDrawerFragment.NavDrawerListView getNavDrawerView(NavigationDrawerFragment navDrawerFrag, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.nav_drawer_listview_material, container, false);

        // delegate is assigned here as well, so this callback does not depend on onCreate having
        // reached its own assignment.
        delegate = (AppDelegate) getApplicationContext();

        // Incluir Header no Container para ListView
        navDrawerFrag.setHeaderValues(view, R.id.listViewContainer, // View Container ListView
                R.drawable.nav_drawer_header, R.drawable.ic_user_account, // Foto do Usuario
                delegate.getNomeUsuario(), // Nome do Usuario
                delegate.getEmailUsuario() // Email do Usuario
        );

        return new NavigationDrawerFragment.NavDrawerListView(view, R.id.listView);
    }

    @Override
    public ListAdapter getNavDrawerListAdapter(NavigationDrawerFragment navDrawerFrag) {
        // The new adapter is kept in listAdapter so onNavDrawerItemSelected can mark the chosen
        // row.
        List<NavDrawerMenuItem> list = NavDrawerMenuItem.getList();
        listAdapter = new NavDrawerMenuAdapter(this, list);
        return listAdapter;
    }

    @Override
    public void onNavDrawerItemSelected(NavigationDrawerFragment navDrawerFrag, int position, boolean fromUser) {
        // -> Validar fragmento já selecionado
        if (position == 1 || position == 2) {
            listAdapter.setSelected(position, true);
        }

        // -> Evitar reload fragmento "Propostas"
        // Configurando apenas "click"
        if (position == 0 && !fromUser) {
            position = 0;
            listAdapter.setSelected(position, true);
        }

        // Positions 0 to 2 swap in a tab fragment with no back stack entry, so drawer switches do
        // not pile up; position 3 opens BuscaEnderecoActivity over this screen and leaves the
        // selection and fragment unchanged; any other position does nothing.
        switch (position) {
            case 0:
                // Case 0 chooses the tabs from the launching intent: a non-blank acesso extra
                // shows the pedidos tabs, and a missing or blank one shows the activities tabs, as
                // position 1 does.
                String acesso = getIntent().getStringExtra("acesso");

                if (acesso != null && !acesso.trim().equals("")) {
                    // -> Exibir tabs
                    mActivitiesPedidosTabFragment = new ActivitiesPedidosTabFragment();
                    replaceFragment(R.id.nav_drawer_container, mActivitiesPedidosTabFragment, false);
                } else {
                    // -> Exibir tabs
                    mActivitiesTabFragment = new ActivitiesTabFragment();
                    replaceFragment(R.id.nav_drawer_container, mActivitiesTabFragment, false);
                }
                break;
            case 1:
                // -> Exibir tabs
                mActivitiesTabFragment = new ActivitiesTabFragment();
                replaceFragment(R.id.nav_drawer_container, mActivitiesTabFragment, false);
                break;
            case 2:
                // -> Exibir tabs
                mActivitiesPedidosTabFragment = new ActivitiesPedidosTabFragment();
                replaceFragment(R.id.nav_drawer_container, mActivitiesPedidosTabFragment, false);
                break;
            case 3:
                startActivity(new Intent(this, BuscaEnderecoActivity.class));
                break;
        }
    }

    public void showDialogPhotoIntent() {
        if (mPhotoIntentDialogFragment != null) {
            // Uses the framework fragment manager, not the support one that replaceFragment uses.
            mPhotoIntentDialogFragment.show(getFragmentManager(), "IntentDialogFragment");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.logD(TAG, "onActivityResult", ">>", " RequestCode: " + requestCode
                + ", ResultCode: " + resultCode + ", data: " + data);

        // Request codes 0 to 2 belong to the photo dialog and are forwarded to it; any other
        // result is only logged.
        switch (requestCode) {
            // requisições tratadas pelo PhotoIntentDialogFragment
            case 0:
            case 1:
            case 2:

                if (mPhotoIntentDialogFragment != null) {
                    mPhotoIntentDialogFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with unregisterReceiver in onPause, so location broadcasts are handled only while
        // this screen is in front.
        registerReceiver(broadcastReceiver, new IntentFilter(GoogleService.str_receiver));

        // GCM
        // -> Verificar disponibilidade de serviços do Google Play Services
        boolean ok = GMSUtils.checkPlayServices(this);

        // -> OK, continuar rotina
        if (ok) {
            // This local regId is separate from the field of the same name that doInBackground
            // fills.
            String regId = GCM.getRegistrationId(this);

            // null means no stored registration, so the transaction runs with flag at its current
            // value, which is FLAG_GCM on a first resume, and registers the device.
            if (regId == null) {
                startTransaction(this); // FLAG_GCM = 0
            } else {
                flag = FLAG_SAVE_TOKEN_DEVICE; // armazenar ID Dispositivo no servidor
                Debug.logD(TAG, "onCreate", ">>", "GCM, dispositivo já registrado, ID: "
                        + GCM.getRegistrationId(this));

                // A known id is still sent to the server on every resume.
                startTransaction(this); // FLAG_SAVE_TOKEN_DEVICE = 1
            }

        } // ok
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /*
     * Request de Permissão -> Android API 23
     */
    private void fn_permission() {
        // Below API 23 a declared permission is granted at install, so this branch is skipped
        // there and tracking can start straight away.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            // After an earlier refusal the reason is shown before the permission is asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(getApplicationContext(), "Por favor aceite a permissão", Toast.LENGTH_LONG).show();
            }
            // The user's answer arrives later in onRequestPermissionsResult under
            // REQUEST_PERMISSIONS.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
        } else {

            boolean_permission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {


            case REQUEST_PERMISSIONS:

                // grantResults is empty when the request is cancelled, so its length is checked
                // before the first result is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    boolean_permission = true;
                    iniciaGPS();

                } else {
                    Toast.makeText(getApplicationContext(), "Por favor aceite a permissão", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /*
     * Iniciar rastreamento GPS
     */
    private void iniciaGPS() {
        if (boolean_permission) {

            // The "service" preference marks a started service: empty means GoogleService has not
            // started since onCreate cleared it, so any later call in the same creation only shows
            // the in-progress toast.
            if (mPref.getString("service", "").matches("")) {
                // commit writes synchronously, so the marker is in place before the service is
                // started.
                medit.putString("service", "service").commit();

                Intent intent = new Intent(getApplicationContext(), GoogleService.class);
                startService(intent);

            } else {
                Toast.makeText(getApplicationContext(), "Serviço de localização em andamento", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Por favor ative o GPS", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onPreExecute() {}

    @Override
    public void doInBackground() {
        switch(flag) {
            // Registers under Constants.PROJECT_NUMBER and sends the returned id to the server in
            // the same background pass.
            case FLAG_GCM: // registrar
                regId = GCM.register(this, Constants.PROJECT_NUMBER);
                armazenarToken(regId);

                Debug.logD(TAG, "onCreate", ">>", "GCM, dispositivo registrado com sucesso");
                break;
            case FLAG_SAVE_TOKEN_DEVICE: // registrado, armazenar ID Dispositivo no servidor
                // Reads the stored id again here instead of using the value onResume checked.
                regId = GCM.getRegistrationId(this);
                armazenarToken(regId);
                break;
            default:
                break;
        }
    }

    /* -> Tarefa Assincrona para persistir token no servidor */
    private void armazenarToken(String token) {
        try {
            // TODO: Mudar a plataforma para Android ou IOS depedendo do usuario que está logado
            Map<String, String> params = new HashMap<String, String>();
            // The platform is always sent as Android; id_vendedor is the logged-in user's origin
            // id taken from the delegate.
            params.put("plataforma", "Android");
            params.put("token", token);
            params.put("id_vendedor", delegate.getIdUsuarioOrigem());

            Call<TokenDomain> retorno = ServiceGenerator.getService().adicionartoken(params);
            // Synchronous Retrofit call, reached only from doInBackground, because network access
            // is not allowed on the main thread.
            Response<TokenDomain> response = retorno.execute();
            TokenDomain dadosToken = response.body();

            Log.i(TAG, "sucesso ao gravar token no banco: " + dadosToken.getSucesso());
        } catch (Exception e) {
            // Any exception in the upload is logged and swallowed; the next onResume tries the
            // upload again.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPostExecute() {}

    private void callPushDialog(String title, String msg) {
        AndroidUtils.alert(this, title, msg, null, 0);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Coordinates arrive as string extras and are parsed into Double here.
            latitude = Double.valueOf(intent.getStringExtra("latutide"));
            longitude = Double.valueOf(intent.getStringExtra("longitude"));

            try {
                // An IOException from the geocoder, such as an unreachable lookup backend, is
                // printed and otherwise ignored.
                geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back leaves a screen opened over the tabs, such as the cart; on the tabs it does nothing.
        getSupportFragmentManager().popBackStack();
    }
}
