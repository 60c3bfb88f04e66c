/*
 * Robolectric tests of building an order. The salesman picks a barber by CPF on the wholesale or
 * retail tab, filters the products down to one row, sets a quantity in the detail screen and adds
 * the line to the cart. The cart is then used to remove a line, finalize the order or cancel it.
 * Each add starts a new MainActivity with acesso "ActivitiesPedidosTabFragment", so the helpers
 * return that new screen and later steps must use it. Cart lines are read back from the
 * application object as space-separated fields and checked against the badge, the cart list, the
 * cart total and the server's pending orders.
 */
package com.nortenix.alfalookssalesman;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Pedidos;
import com.nortenix.alfalookssalesman.fragments.CarrinhoFragment;
import com.nortenix.alfalookssalesman.fragments.LojaAtacadoFragment;
import com.nortenix.alfalookssalesman.fragments.NovoPedidoFragment;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.nortenix.alfalookssalesman.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8 and 9: retail and wholesale lines for a barber chosen by CPF, and the cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Tab positions in the TabLayout: wholesale is first and retail is second. tab() maps each to
     * its fragment class.
     */
    private static final int ATACADO = 0, VAREJO = 1;
    private AppDelegate app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = TestSupport.loggedIn();
    }

    @Test
    public void retailLine() throws Exception {
        MainActivity next = addLine(tabs(), VAREJO, "12345678909", "João Pereira", "gel", 3);
        // Fields in line() order: id 2, product name, quantity 3, total 46.5, barber 201, salesman
        // 10, fardo "nao". No unit count is appended.
        assertEquals("2 Gel Fixador Extra Forte 300g 3 46.5 201 10 nao", line(0));
        // The badge counts lines, not units: three units of one product give "1".
        assertEquals("1", badge(next).getText().toString());
    }

    @Test
    public void wholesaleLine() throws Exception {
        // Both this "GEL" and retail's "gel" differ in case from "Gel Fixador", so each tab's
        // filter ignores case.
        MainActivity next = addLine(tabs(), ATACADO, "98765432100", "Pedro Almeida", "GEL", 2);
        // the line carries the chosen barber, not the salesman
        assertEquals("12 Gel Fixador Extra Forte 300g 2 330.0 202 10 sim 12", line(0));
        // The unit count 12 appears at the end of the line only because fardo is "sim".
        assertEquals("1", badge(next).getText().toString());
    }

    @Test
    public void cartRemoveAndFinalize() throws Exception {
        MainActivity a = addLine(tabs(), VAREJO, "12345678909", "João Pereira", "gel", 3);
        // No CPF is passed here, so the barber chosen on the retail tab must still be shown on the
        // wholesale tab of the reopened screen.
        a = addLine(a, ATACADO, null, "João Pereira", "pomada", 1);
        assertEquals("2", badge(a).getText().toString());
        CarrinhoFragment cart = openCart(a);
        ListView list = view(cart, R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The cart total is the sum of the line totals, 46.5 + 299 = 345.5, formatted as Brazilian
        // reais.
        assertEquals(brl(46.5 + 299), ((TextView) view(cart, R.id.lblValorTotal)).getText().toString());

        list.performItemClick(null, 0, 0);
        // Tapping a row asks for confirmation, and the positive answer removes that row.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        // The line left is id 11, the pomada one, so the removed first row was the gel line.
        assertEquals("11", app.getCarrinhoItens().get(0).get("id"));
        assertEquals("1", badge(a).getText().toString());
        // The total is recomputed after the removal: 345.5 − 46.5 = 299.
        assertEquals(brl(299), ((TextView) view(cart, R.id.lblValorTotal)).getText().toString());

        cart.getView().findViewById(R.id.btnFinalizarCompra).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The cart is cleared only once the order request completes, which is why this is awaited.
        waitFor(() -> app.getCarrinhoItens().isEmpty());
        // Reads salesman 10's pending orders straight from the API to see what the server stored.
        List<Pedidos> pendentes = ServiceGenerator.getService()
                .getPedidosPendentes(Collections.singletonMap("id_vendedor", "10")).execute().body();
        assertEquals(2, pendentes.size()); // the seed's 1004 and the new one
        Pedidos novo = pendentes.get(1);
        // A total of 299.00 equals the one remaining line, so the removed line was not sent.
        assertEquals("João Pereira 299.00", novo.getBarbeiro() + " " + novo.getValor_total());
    }

    @Test
    public void noBarberOrUnknownCpf() throws Exception {
        MainActivity a = tabs();
        Fragment f = tab(a, VAREJO);
        ListView list = view(f, R.id.listView);
        // The unfiltered row count, kept so the test can check that clearing the filter brings
        // every row back.
        int todos = list.getAdapter().getCount();
        ((TextView) view(f, R.id.inputSearch)).setText("gel");
        assertEquals(1, list.getAdapter().getCount());
        ((TextView) view(f, R.id.inputSearch)).setText("");
        assertEquals(todos, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        TestSupport.idle();
        // Tapping a product with no barber chosen shows a toast and leaves the tabs as the
        // content.
        assertEquals("Escolha um barbeiro para continuar", ShadowToast.getTextOfLatestToast());
        assertEquals(f.getParentFragment(), content(a));

        buscar(f, "00000000000");
        // After the search, the eleven digits are shown in the ###.###.###-## pattern.
        assertEquals("000.000.000-00", ((TextView) view(f, R.id.txtDocumento)).getText().toString());
        assertEquals("Barbeiro não cadastro", ShadowToast.getTextOfLatestToast());
        // An unknown CPF leaves the placeholder text, so no barber is selected.
        assertEquals("Escolha um barbeiro", ((TextView) view(f, R.id.barbeiroNome)).getText().toString());
    }

    @Test
    public void declinedConfirmationsAndCancel() throws Exception {
        // The cart holds one retail line of one unit.
        CarrinhoFragment cart = openCart(addLine(tabs(), VAREJO, "12345678909", "João Pereira", "gel", 1));
        cart.getView().findViewById(R.id.btnFinalizarCompra).performClick();
        // Declining the finalize dialog sends nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        ((ListView) view(cart, R.id.listView)).performItemClick(null, 0, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining the removal dialog as well leaves the single line in place.
        assertEquals(1, app.getTotalProdutosCarrinho());
        // an order that can't be sent keeps the cart, and the salesman is told
        TestSupport.stopServer();
        cart.getView().findViewById(R.id.btnFinalizarCompra).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The error toast follows a failure in the background, so it is awaited rather than
        // asserted at once.
        waitFor(() -> ShadowToast.showedToast("Erro desconhecido. Tente novamente!"));
        assertEquals(1, app.getTotalProdutosCarrinho());

        // Clears earlier starts so the lookups below see only what cancel starts.
        shadowOf(cart.getActivity()).clearNextStartedActivities();
        cart.getView().findViewById(R.id.btnCancelarCompra).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming cancel empties the cart completely.
        assertEquals(0, app.getTotalProdutosCarrinho());
        assertEquals("ActivitiesPedidosTabFragment",
                shadowOf(cart.getActivity()).getNextStartedActivity().getStringExtra("acesso"));
        // Cancel starts exactly one activity.
        assertNull(shadowOf(cart.getActivity()).getNextStartedActivity());
    }

    @Test
    public void barberSearchDuringAListReload() throws Exception {
        MainActivity a = tabs();
        for (int index : new int[]{ATACADO, VAREJO}) {
            Fragment f = tab(a, index);
            ListView list = view(f, R.id.listView);
            // Adapter identity before the refresh; a reload installs a new adapter, which is how
            // the test detects that it finished.
            Object before = list.getAdapter();
            // Refresh and barber search are started back to back so that both requests are pending
            // together.
            shadowOf(a).clickMenuItem(R.id.action_refresh);
            ((TextView) view(f, R.id.txtDocumento)).setText("12345678909");
            view(f, R.id.btBuscarBarbeiro).performClick();
            TextView nome = view(f, R.id.barbeiroNome);
            // both answers land: the reloaded list and the barber
            waitFor(() -> list.getAdapter() != before && nome.getText().toString().equals("João Pereira"));
        }
        // No tab may report the barber as unregistered because its list was reloading.
        assertFalse(ShadowToast.showedToast("Barbeiro não cadastro"));
    }

    @Test
    public void upArrowBackToTabsThenDrawer() throws Exception {
        MainActivity a = addLine(tabs(), VAREJO, "12345678909", "João Pereira", "gel", 1);
        // The tab container fragment, compared after each Up press.
        Object tabs = content(a);
        openCart(a);
        up(a);
        // Up from the cart returns to the same container instance, not a new one.
        assertEquals(tabs, content(a));
        ((ListView) view(tab(a, VAREJO), R.id.listView)).performItemClick(null, 0, 0);
        TestSupport.idle();
        // A product tap replaces the content with the detail screen.
        assertNotEquals(tabs, content(a));
        up(a);
        assertEquals(tabs, content(a));
        // back on the tabs the button opens the drawer again
        final int[] state = {DrawerLayout.STATE_IDLE};
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // An array element, so the anonymous listener can record the latest drawer state.
                state[0] = newState;
            }
        });
        up(a);
        // SETTLING instead of IDLE shows the tap started moving the drawer, so the button opens
        // the drawer again.
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
    }

    /** The order tabs as the app opens them; the first tab loads on the connectivity broadcast. */
    private MainActivity tabs() {
        // Uses the same extra that each add restarts the screen with.
        return open(new Intent().putExtra("acesso", "ActivitiesPedidosTabFragment"));
    }

    private MainActivity open(Intent i) {
        MainActivity a = TestSupport.main(i);
        // Sent on every open because the first tab loads only on a connectivity broadcast.
        TestSupport.connectivityChanged(a);
        return a;
    }

    /** Selects the tab and waits for its product list. */
    private Fragment tab(MainActivity a, int index) throws Exception {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(index).select();
        Class<?> c = index == ATACADO ? LojaAtacadoFragment.class : NovoPedidoFragment.class;
        Fragment f = null;
        for (Fragment x : ((Fragment) content(a)).getChildFragmentManager().getFragments()) {
            // Keeps the last child of the wanted class among all the container's children.
            f = c.isInstance(x) ? x : f;
        }
        ListView list = view(f, R.id.listView);
        // Waits until the list has at least one row, so callers can filter and tap right away.
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        return f;
    }

    private void buscar(Fragment f, String cpf) throws Exception {
        ((TextView) view(f, R.id.txtDocumento)).setText(cpf);
        view(f, R.id.btBuscarBarbeiro).performClick();
        View progress = view(f, R.id.progress);
        // The search is done once its progress indicator is hidden again.
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    /** Barber (when cpf is given), filter, first row, quantity, add; returns the screen opened next. */
    private MainActivity addLine(MainActivity a, int index, String cpf, String barbeiro,
                                 String filtro, int qtd) throws Exception {
        Fragment f = tab(a, index);
        // A null cpf keeps whichever barber the tab already shows.
        if (cpf != null) {
            buscar(f, cpf);
        }
        // Checked before filtering, so a wrong barber fails here and not later in the line fields.
        assertEquals(barbeiro, ((TextView) view(f, R.id.barbeiroNome)).getText().toString());
        ((TextView) view(f, R.id.inputSearch)).setText(filtro);
        ListView list = view(f, R.id.listView);
        // Each filter must leave exactly one product, which is then the row tapped.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Idling commits the transaction that puts the product detail in the content container.
        TestSupport.idle();

        Fragment d = (Fragment) content(a);
        view(d, R.id.btnQTDProduto).performClick();
        NumberPicker np = view(d, R.id.npQuantidade);
        assertEquals(View.VISIBLE, view(d, R.id.containerNumerPick).getVisibility());
        // Calls the picker's listener directly, from old value 1 to the wanted quantity, as a user
        // scroll would.
        shadowOf(np).getOnValueChangeListener().onValueChange(np, 1, qtd);
        view(d, R.id.btnConfirmaQuantidade).performClick();
        // Adding to the cart starts a new MainActivity instead of changing this one.
        view(d, R.id.btnAdicionarCarrinho).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("ActivitiesPedidosTabFragment", next.getStringExtra("acesso"));
        // The caller continues on the screen opened from that intent.
        return open(next);
    }

    /**
     * The badge's parent is the cart's action view, which receives the click.
     */
    private CarrinhoFragment openCart(MainActivity a) {
        ((View) badge(a).getParent()).performClick();
        TestSupport.idle();
        return (CarrinhoFragment) content(a);
    }

    /** Taps the toolbar's navigation button: the drawer's or the Up arrow. */
    private static void up(MainActivity a) {
        Toolbar t = a.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar. The navigation button is one of them,
        // whether it shows the drawer icon or the Up arrow.
        for (int i = 0; i < t.getChildCount(); i++) {
            if (t.getChildAt(i) instanceof ImageButton) {
                t.getChildAt(i).performClick();
            }
        }
        TestSupport.idle();
    }

    private static Object content(MainActivity a) {
        // The content fragment sits in nav_drawer_container, as in MainScreenTest.
        return a.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_container);
    }

    private static TextView badge(MainActivity a) {
        Toolbar t = a.findViewById(R.id.toolbar);
        return t.getMenu().findItem(R.id.action_carrinho).getActionView().findViewById(R.id.carrinho_badge);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Fragment f, int id) {
        // Unchecked cast to whatever view type the caller assigns to.
        return (V) f.getView().findViewById(id);
    }

    /**
     * Clicks a button on the most recent dialog, then idles so the handler's effects are visible.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSupport.idle();
    }

    private String line(int i) {
        Map<String, String> m = app.getCarrinhoItens().get(i);
        String s = "";
        for (String k : "id produto quantidade valorTotal idBarbeiro idVendedor fardo".split(" ")) {
            // A key missing from the map appears as "null" in the joined string.
            s += m.get(k) + " ";
        }
        // unidadesFardo is appended only when fardo is "sim"; trim removes the trailing space left
        // by the loop.
        return (s + ("sim".equals(m.get("fardo")) ? m.get("unidadesFardo") : "")).trim();
    }

    private static String brl(double v) {
        // pt-BR currency format, matching how the cart label shows totals.
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(v);
    }
}
