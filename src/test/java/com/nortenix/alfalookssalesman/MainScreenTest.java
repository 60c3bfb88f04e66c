/*
 * Robolectric tests of MainActivity with a logged-in salesman and a running server. The drawer
 * header shows the salesman. The drawer rows, the cart icon and the "acesso" extra each decide
 * which fragment fills nav_drawer_container. The first tab's request list loads on a connectivity
 * broadcast. Losing the network swaps the list for the unavailable panel, and getting it back
 * makes the tab request its rows again from the server.
 */
package com.nortenix.alfalookssalesman;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.activities.BuscaEnderecoActivity;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Vendas;
import com.nortenix.alfalookssalesman.fragments.ActivitiesPedidosTabFragment;
import com.nortenix.alfalookssalesman.fragments.ActivitiesTabFragment;
import com.nortenix.alfalookssalesman.fragments.CarrinhoFragment;
import com.nortenix.alfalookssalesman.fragments.VendasFragment;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static android.support.v4.view.MenuItemCompat.getActionView;
import static com.nortenix.alfalookssalesman.TestSupport.main;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 (main screen: drawer, tabs, cart icon, "acesso") and job 14 on its first tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppDelegate app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Kept so a test can fill the cart directly through the application object.
        app = TestSupport.loggedIn();
    }

    private static Fragment shown(MainActivity a) {
        // Idling first lets pending fragment transactions commit before the container is read.
        TestSupport.idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_container);
    }

    /** The first tab's (VendasFragment's) view. */
    private static View requests(MainActivity a) {
        // VendasFragment lives in the tab fragment's child manager, not the activity's. get()
        // fails the test if no such child exists.
        return shown(a).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VendasFragment).findFirst().get().getView();
    }

    private static ListView list(MainActivity a) {
        return requests(a).findViewById(R.id.listView);
    }

    private static int rows(MainActivity a) {
        // -1 means no adapter has been set yet, which is different from a loaded but empty list
        // giving 0.
        return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsTheSalesmanAndHisRequests() throws Exception {
        // Passing null opens the screen without an "acesso" extra.
        MainActivity a = main(null);
        assertEquals("João Vendedor", text(a.findViewById(R.id.tNome)));
        assertEquals("joao@vendas.com", text(a.findViewById(R.id.tEmail)));
        assertTrue(shown(a) instanceof ActivitiesTabFragment);

        // The request list loads only on a connectivity broadcast, so one is sent before waiting
        // for rows.
        TestSupport.connectivityChanged(a);
        // Three rows here; the offline test later expects two after one request is accepted
        // elsewhere.
        TestSupport.waitFor(() -> rows(a) == 3);
        assertEquals("João Pereira", ((Vendas) list(a).getAdapter().getItem(0)).getBarbeiro());
    }

    @Test
    public void drawerCartAndAcessoChooseTheScreen() {
        MainActivity a = main(null);
        ListView drawer = a.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_fragment)
                .getView().findViewById(R.id.listView);
        // Position 2 is tapped before 1, so that reaching ActivitiesTabFragment afterwards proves
        // the tap replaced the content instead of leaving the default. The view argument is null
        // because only the position matters.
        drawer.performItemClick(null, 2, 2);
        assertTrue(shown(a) instanceof ActivitiesPedidosTabFragment);
        drawer.performItemClick(null, 1, 1);
        assertTrue(shown(a) instanceof ActivitiesTabFragment);
        // Position 3 starts an activity instead of swapping the content fragment.
        drawer.performItemClick(null, 3, 3);
        assertEquals(BuscaEnderecoActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The cart icon is an action view, so the click goes to that view rather than through the
        // menu item.
        View cart = getActionView(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_carrinho));
        cart.performClick();
        assertEquals("Carrinho vazio", text(ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)));
        // The empty-cart dialog is dismissed so that the second tap starts from a clean state.
        ShadowDialog.getLatestDialog().dismiss();
        // A single item map with only valorTotal and fardo is enough to make the cart non-empty.
        Map<String, String> item = new HashMap<>();
        item.put("valorTotal", "29.9");
        item.put("fardo", "nao");
        app.setCarrinhoItens(item);
        cart.performClick();
        assertTrue(shown(a) instanceof CarrinhoFragment);

        // A separate MainActivity instance, so the extra is read when the screen is created, not
        // by the screen already open.
        MainActivity pedidos = main(new Intent(app, MainActivity.class).putExtra("acesso", "pedido"));
        assertTrue(shown(pedidos) instanceof ActivitiesPedidosTabFragment);
    }

    @Test
    public void offlinePanelReplacesTheListUntilTheNetworkReturns() throws Exception {
        MainActivity a = main(null);
        TestSupport.connectivityChanged(a);
        // Loading once while online gives the later reload a baseline of three rows.
        TestSupport.waitFor(() -> rows(a) == 3);

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored after the offline phase.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is exactly what ListenNetworkChanges treats as disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        TestSupport.connectivityChanged(a);
        // The same tab view is used before and after reconnecting, so the checks below look at the
        // same widgets.
        View tab = requests(a);
        assertEquals(View.GONE, tab.findViewById(R.id.containerListView).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutNetworkUnavailable).getVisibility());

        // meanwhile request 1001 is accepted elsewhere: the reload must drop it
        Map<String, String> q = new HashMap<>();
        q.put("id_pedido", "1001");
        q.put("aceitou", "sim");
        // Accepting 1001 through the API rather than the screen changes the server data that the
        // reload reads.
        assertTrue(ServiceGenerator.getService().getAceitarPedido(q).execute().body().isResultado());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Visibility changes immediately on the broadcast, but the rows come from a new request,
        // hence the wait for two.
        TestSupport.connectivityChanged(a);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.containerListView).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layoutNetworkUnavailable).getVisibility());
        TestSupport.waitFor(() -> rows(a) == 2);
    }
}
