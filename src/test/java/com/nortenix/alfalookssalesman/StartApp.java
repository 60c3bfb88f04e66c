/*
 * Starts the stub sales server, shows the login activity through Robolectric, then prints the
 * server address, the screen title and the text of each visible text view.
 */
package com.nortenix.alfalookssalesman;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the stub sales server on 127.0.0.1, the launcher activity pointed at
 * it, and what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Runs first so the sales.api.host property holds the server's address before the activity
        // is created.
        TestSupport.startServer();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Server: " + System.getProperty("sales.api.host"));
        System.out.println("Screen: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first; an invisible or gone view returns at once, so its whole
     * subtree is skipped.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field shows its hint in brackets instead, and a missing hint prints as
            // "[null]".
            System.out.println("  " + v.getClass().getSimpleName() + ": "
                    + (t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
