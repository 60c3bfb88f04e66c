/*
 * Robolectric tests for MainActivity's three tabs (requests, pending orders and stock) and the
 * detail screens their rows open. Before each test the server is started, a user is logged in, and
 * MainActivity is launched. The test keeps the view of the fragment holding the ViewPager and
 * TabLayout. load() makes a tab fetch its data and waits for a new list adapter. open() taps a
 * row, checks which activity was requested, and builds it from that intent, because Robolectric
 * only records started activities. The tests then compare row text with server data after
 * accepting, refusing or delivering.
 */
package com.nortenix.alfalookssalesman;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.activities.PedidoDetalhadoActivity;
import com.nortenix.alfalookssalesman.activities.SolicitacaoDetalhadaActivity;
import com.nortenix.alfalookssalesman.adapters.ChildTabFragmentAdapter;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-6: the main screen's tabs (requests, pending orders, stock) and their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class SalesTabsTest {
    /**
     * Indices shared by the pager's pages and the TabLayout's tabs; load() relies on both using
     * this order.
     */
    private static final int VENDAS = 0, PEDIDOS = 1, ESTOQUE = 2;
    private MainActivity main;
    private View tabs;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loggedIn();
        main = TestSupport.main(null);
        tabs = main.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_container).getView();
    }

    @Test
    public void requestIsListedDetailedAcceptedAndRefused() throws Exception {
        ListView vendas = load(VENDAS);
        assertEquals(3, vendas.getCount());
        View row = row(vendas, 0);
        assertEquals("João Pereira", text(row, R.id.tvNomeCliente));
        assertEquals("R$ 83.80", text(row, R.id.tvTotalVenda));
        assertEquals("0.9 km", text(row, R.id.lblResultadoDistancia));

        SolicitacaoDetalhadaActivity detail = open(vendas, 0, SolicitacaoDetalhadaActivity.class);
        // The window's decor view, so header fields are found wherever they sit in the layout.
        View header = detail.getWindow().getDecorView();
        assertEquals("(11)98765-4321", text(header, R.id.telefoneBarbeiro));
        assertEquals("Rua Augusta, 1500", text(header, R.id.enderecoBarbeiro));
        ListView itens = detail.findViewById(R.id.listView);
        assertEquals(2, itens.getCount());
        assertEquals("Pomada Modeladora Matte 120g", text(row(itens, 0), R.id.txtProduto));
        assertEquals("Quantidade: 2", text(row(itens, 0), R.id.txtQtdProduto));
        assertEquals("R$ 59.80", text(row(itens, 0), R.id.txtValorTotal));
        detail.findViewById(R.id.btnAceitarSolicitacao).performClick();
        // The detail screen finishes only after a successful answer.
        TestSupport.waitFor(detail::isFinishing);

        // The old adapter still lists the second request, since the list has not been reloaded.
        SolicitacaoDetalhadaActivity other = open(vendas, 1, SolicitacaoDetalhadaActivity.class);
        other.findViewById(R.id.btnNegarSolicitacao).performClick();
        TestSupport.waitFor(other::isFinishing);

        // accepted (1001, R$ 83.80) joins the seeded pending order 1004; the refused one is gone
        ListView pedidos = load(PEDIDOS);
        assertEquals(2, pedidos.getCount());
        assertEquals("R$ 83.80", text(row(pedidos, 0), R.id.tvTotalVenda));
        assertEquals("R$ 66.00", text(row(pedidos, 1), R.id.tvTotalVenda));
        // Reloaded so the accepted and refused requests disappear from the list.
        vendas = load(VENDAS);
        assertEquals(1, vendas.getCount());
        assertEquals("Ricardo Santos", text(row(vendas, 0), R.id.tvNomeCliente));
    }

    @Test
    public void answeringARequestNoLongerOpenLeavesTheDetailOpen() throws Exception {
        SolicitacaoDetalhadaActivity detail = open(load(VENDAS), 0, SolicitacaoDetalhadaActivity.class);
        // meanwhile the request was answered elsewhere
        Map<String, String> params = new HashMap<>();
        params.put("id_pedido", "1001");
        params.put("aceitou", "sim");
        // Answered straight through the service, so the open detail screen now refers to a request
        // that is no longer open.
        assertTrue(ServiceGenerator.getService().getAceitarPedido(params).execute().body().isResultado());

        detail.findViewById(R.id.btnNegarSolicitacao).performClick();
        // The progress dialog closes once the app has handled the server's answer.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
        // the salesman is told and may answer again
        assertEquals("Erro desconhecido. Tente novamente!", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.findViewById(R.id.btnAceitarSolicitacao).isEnabled());
        assertTrue(detail.findViewById(R.id.btnNegarSolicitacao).isEnabled());
    }

    @Test
    public void pendingOrderIsDelivered() throws Exception {
        ListView pedidos = load(PEDIDOS);
        assertEquals(1, pedidos.getCount());
        assertEquals("João Pereira", text(row(pedidos, 0), R.id.tvNomeCliente));

        PedidoDetalhadoActivity detail = open(pedidos, 0, PedidoDetalhadoActivity.class);
        ListView itens = detail.findViewById(R.id.listView);
        assertEquals(2, itens.getCount());
        assertEquals("Lâminas de Barbear (caixa com 100)", text(row(itens, 0), R.id.txtProduto));
        detail.findViewById(R.id.btnEntregar).performClick();
        // The newest dialog is the delivery confirmation; its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(detail::isFinishing);

        // Switching to stock first means the next load reaches the orders tab by selecting it
        // rather than through connectivityChanged.
        load(ESTOQUE);
        assertEquals(0, load(PEDIDOS).getCount());
    }

    @Test
    public void stockListsTheSalesmansProducts() throws Exception {
        ListView estoque = load(ESTOQUE);
        assertEquals(3, estoque.getCount());
        View row = row(estoque, 0);
        assertEquals("Pomada Modeladora Matte 120g", text(row, R.id.tvNomeProduto));
        assertEquals("24", text(row, R.id.tvQtdProduto));
        assertEquals("R$ 29.90", text(row, R.id.tvValor));
    }

    /** Shows the tab as the app does (selecting it, or connectivity for the open one) and waits for its list. */
    private ListView load(int tab) throws Exception {
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        ChildTabFragmentAdapter pages = (ChildTabFragmentAdapter) pager.getAdapter();
        View page = pages.getItem(tab).getView();
        // Remembers the current adapter, or null if the page has no view yet, so the wait only
        // accepts one set by this reload.
        Object before = page == null ? null : ((ListView) page.findViewById(R.id.listView)).getAdapter();
        TabLayout tabLayout = tabs.findViewById(R.id.tabLayout);
        // Selecting the tab that is already selected triggers a reselection, not a new selection.
        // The open tab is refreshed through a connectivity change instead.
        if (tabLayout.getSelectedTabPosition() == tab) {
            TestSupport.connectivityChanged(main);
        } else {
            tabLayout.getTabAt(tab).select();
        }
        // Looked up again, because the page's view may only exist after selection.
        ListView list = pages.getItem(tab).getView().findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        return list;
    }

    /** Taps the row and builds the detail screen it starts, waiting for its items. */
    private <T extends Activity> T open(ListView list, int position, Class<T> type) throws Exception {
        // Fires the list's item click listener with the row, the position and id 0.
        list.performItemClick(row(list, position), position, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume.
        T detail = Robolectric.buildActivity(type, intent).setup().get();
        ListView itens = detail.findViewById(R.id.listView);
        TestSupport.waitFor(() -> itens.getAdapter() != null);
        return detail;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so this works for rows that are
        // not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
