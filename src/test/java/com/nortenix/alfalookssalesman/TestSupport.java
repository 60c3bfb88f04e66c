package com.nortenix.alfalookssalesman;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nortenix.alfalookssalesman.DAOUser.User;
import com.nortenix.alfalookssalesman.DAOUser.UserDAO;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import salesserver.SalesServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Shared by the tests: the stub sales server, the stored salesman and waiting for the app. */
public final class TestSupport {
    private static SalesServer server;
    private static int port;

    /** A new stub server, fresh from its seed, on the one port the app was pointed at. */
    public static SalesServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new SalesServer(port);
        server.start();
        if (port == 0) {
            port = server.getPort();
            System.setProperty("sales.api.host", "http://127.0.0.1:" + port);
        }
        return server;
    }

    public static void stopServer() {
        server.stop();
    }

    /** The seeded salesman as if he had logged in before. */
    public static AppDelegate loggedIn() {
        AppDelegate app = (AppDelegate) RuntimeEnvironment.getApplication();
        UserDAO.getInstance(app).save(new User(1, "10", "João Vendedor", "joao@vendas.com"));
        app.setIdUsuario("1");
        app.setIdUsuarioOrigem("10");
        app.setNomeUsuario("João Vendedor");
        app.setEmailUsuario("joao@vendas.com");
        return app;
    }

    /** The main screen, created and shown as the app starts it. */
    public static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The connectivity broadcast that a device sends when a screen registers for it. */
    public static void connectivityChanged(Context ctx) {
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for the app's background work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // the clock is Robolectric's here, so the wait is counted in turns
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
