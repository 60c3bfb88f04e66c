/*
 * Robolectric tests for the address lookup by CEP and the barber registration that follows it. The
 * first test types a CEP into BuscaEnderecoActivity, looks it up, and checks that confirming needs
 * a number before it opens RegistroActivity and stores the address in AppDelegate. The second
 * seeds those AppDelegate fields directly, registers a document, and expects the new id and name
 * in AppDelegate and an intent to the order tabs. It then registers the same document again,
 * expects an error toast and no navigation, and checks that MainActivity shows the barber and that
 * a lookup by document finds him.
 */
package com.nortenix.alfalookssalesman;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.activities.BuscaEnderecoActivity;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.activities.RegistroActivity;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Barbeiro;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.nortenix.alfalookssalesman.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the address from a CEP, then the barber's registration. */
@RunWith(RobolectricTestRunner.class)
public class RegisterBarberTest {
    private AppDelegate app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = TestSupport.loggedIn();
    }

    @Test
    public void addressFromCep() throws Exception {
        BuscaEnderecoActivity a = Robolectric.setupActivity(BuscaEnderecoActivity.class);
        TextView cep = a.findViewById(R.id.txtCEP);
        cep.setText("01310100");
        // The field formats while typing, turning eight digits into 01310-100.
        assertEquals("01310-100", cep.getText().toString());
        // Click handlers are called directly with a null View.
        a.continuar(null);
        View found = a.findViewById(R.id.containerEnderecoEncontrado);
        // The lookup is asynchronous; the result container becomes visible once the answer
        // arrives.
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        assertEquals("Avenida Paulista Bela Vista São Paulo SP", text(a, R.id.lblResultadoEndereco,
                R.id.lblResultadoBairro, R.id.lblResultadoCidade, R.id.lblResultadoUF));

        a.confirmar(null); // number left blank
        assertEquals("Preecha todos os campos do endereço", ShadowToast.getTextOfLatestToast());
        // Failed validation must start no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        ((TextView) a.findViewById(R.id.txtNumero)).setText("1578");
        a.confirmar(null);
        assertEquals(RegistroActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The street, number and formatted CEP are kept as separate AppDelegate fields.
        assertEquals("Avenida Paulista 1578 01310-100", app.getEndereco() + " " + app.getNumero() + " " + app.getCep());
    }

    @Test
    public void registerNewCpfThenSameAgain() throws Exception {
        // the address as BuscaEnderecoActivity leaves it
        app.setEndereco("Avenida Paulista");
        app.setNumero("1578");
        app.setBairro("Bela Vista");
        app.setCidade("São Paulo");
        app.setUf("SP");
        app.setCep("01310-100");
        app.setComplemento("");
        RegistroActivity r = Robolectric.setupActivity(RegistroActivity.class);
        ((TextView) r.findViewById(R.id.txtNome)).setText("Carlos Lima");
        ((TextView) r.findViewById(R.id.txtEmail)).setText("carlos@barbearia.com.br");
        ((TextView) r.findViewById(R.id.txtTelefone)).setText("11955554444");
        ((TextView) r.findViewById(R.id.txtDocumento)).setText("52998224725");
        // Starts the server call; AppDelegate gets the barber id only when the answer arrives.
        r.registro(null);
        waitFor(() -> app.getIdBarbeiro() != null);
        assertEquals("204 Carlos Lima", app.getIdBarbeiro() + " " + app.getNomeBarbeiro());

        // This intent is reused at the end to open MainActivity as the app would.
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals("ActivitiesPedidosTabFragment", i.getStringExtra("acesso"));

        // The form still holds the same values, so the same document is sent.
        r.registro(null); // the same CPF again
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("CPF já cadastrado.", ShadowToast.getTextOfLatestToast());
        // The first started activity was already consumed, so null means the second attempt
        // started nothing.
        assertNull(shadowOf(r).getNextStartedActivity());

        // the order tabs open with him chosen, and the lookup by his CPF finds him
        MainActivity m = TestSupport.main(i);
        assertEquals("Carlos Lima", text(m, R.id.barbeiroNome));
        // The lookup sends the document with punctuation, while it was typed as bare digits; it
        // must still find the new record.
        Barbeiro b = ServiceGenerator.getService().getBarbeiro(
                Collections.singletonMap("documento", "529.982.247-25")).execute().body();
        assertEquals("204 Carlos Lima", b.getIdBarbeiro() + " " + b.getNomeBarbeiro());
    }

    private static String text(android.app.Activity a, int... ids) {
        // Joins each label's text with single spaces and trims the last one. With no ids the
        // result is empty.
        String s = "";
        for (int id : ids) {
            s += ((TextView) a.findViewById(id)).getText() + " ";
        }
        return s.trim();
    }
}
