/*
 * Robolectric tests of the login screen against a server started before each test. A successful
 * login stores one user and finishes into the splash screen, which opens MainActivity once two
 * seconds of looper time have passed. A login refused by validation, by the server or by a network
 * failure keeps the form and stores nobody. A user already stored in the DAO makes the login
 * screen forward to the splash without showing the form.
 */
package com.nortenix.alfalookssalesman;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.DAOUser.User;
import com.nortenix.alfalookssalesman.DAOUser.UserDAO;
import com.nortenix.alfalookssalesman.activities.LoginActivity;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.activities.SplashScreenActivity;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: logging in through the launcher screen, and staying logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test starts the server; refusedLoginsKeepTheFormAndStoreNobody stops it partway
        // through to force a network failure.
        TestSupport.startServer();
    }

    /**
     * Fills both fields and taps the button. Validation errors appear at once, while server
     * answers arrive later, so callers either assert directly or wait.
     */
    private void login(String email, String senha) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.senha)).setText(senha);
        activity.findViewById(R.id.btLogin).performClick();
    }

    private static List<User> users() {
        // Reads stored users straight from the DAO singleton, independently of any activity.
        return UserDAO.getInstance(RuntimeEnvironment.getApplication()).list();
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Compares class names because the started intent carries a ComponentName, not a Class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void loginStoresTheSalesmanThenSplashOpensMain() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login("joao@vendas.com", "senha123");
        // The activity finishes only after it handles the response, so finishing signals that the
        // splash intent has been started.
        TestSupport.waitFor(() -> activity.isFinishing());
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertStarted(SplashScreenActivity.class, splash);
        assertEquals(1, users().size());
        // "10" is the same salesman id that OrderTest's cart lines and pending-order query use.
        assertEquals("10", users().get(0).getIdOrigem());

        // The splash is built from the exact intent that login started, so any extras reach it.
        SplashScreenActivity s = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup().get();
        // Advances simulated time by two seconds, enough for the splash's delayed start of the
        // main screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(MainActivity.class, shadowOf(s).getNextStartedActivity());
        assertTrue(s.isFinishing());
    }

    @Test
    public void refusedLoginsKeepTheFormAndStoreNobody() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is rejected before any request, so the toast is asserted without
        // waiting.
        login("joao@vendas.com", "");
        assertEquals("Preencha os campos corretamente", ShadowToast.getTextOfLatestToast());

        login("joao@vendas.com", "errada");
        // A wrong password does reach the server, whose refusal comes back later as an alert
        // dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Usuário ou senha incorreto.", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());

        TestSupport.stopServer();
        login("joao@vendas.com", "senha123");
        // With the server down, the generic error toast replaces the refusal dialog.
        TestSupport.waitFor(() -> "Erro desconhecido. Tente novamente!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(users().isEmpty());
        // Neither kind of failure stores a user or leaves the login screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedUserSkipsTheForm() {
        // Saving before the activity is built makes its startup find a stored user.
        UserDAO.getInstance(RuntimeEnvironment.getApplication())
                .save(new User(1, "10", "João Vendedor", "joao@vendas.com"));
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No form input is given: creating the activity is enough to start the splash and finish.
        assertStarted(SplashScreenActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        AppDelegate app = (AppDelegate) RuntimeEnvironment.getApplication();
        // The stored user is also loaded into the application object, which other screens read for
        // the salesman id and email.
        assertEquals("10", app.getIdUsuarioOrigem());
        assertEquals("joao@vendas.com", app.getEmailUsuario());
    }
}
