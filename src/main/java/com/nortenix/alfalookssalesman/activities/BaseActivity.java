/*
 * Gives the app's activities shared helpers on top of AppCompatActivity: using the layout's
 * toolbar as the action bar and setting its title, tinting the navigation bar, running a
 * Transaction through TransactionTask, swapping fragments, and toggling views and showing toasts.
 * Subclasses whose toolbar is their action bar call setUpToolbar before setActionBarTitle, because
 * the title goes to whatever getSupportActionBar returns.
 */
package com.nortenix.alfalookssalesman.activities;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.transaction.Transaction;
import com.nortenix.alfalookssalesman.transaction.TransactionTask;

public class BaseActivity extends AppCompatActivity {

    /*
     * alterar título action bar
     */
    public void setActionBarTitle(CharSequence title) {
        // getSupportActionBar returns null when there is no action bar, so the next line throws
        // unless the theme supplies one or setUpToolbar has already run.
        ActionBar actionBar = getSupportActionBar(); // ponto de chamada
        actionBar.setTitle(title);
    }

    /*
     * Toolbar
     */
    protected void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // A layout with no view of id toolbar is left as it is instead of failing.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Carregar a Toolbar como Action Bar
        }
    }

    /*
     * Toolbar, exibir barra de Navegacao
     */
    protected void navToolBar() {
        // Window.setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep
        // their default navigation bar colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /*
     * Implementacao Interface @Transaction e @TransationTask
     */
    protected void startTransaction(Transaction t) {
        // Each call wraps t in a new TransactionTask and executes it; t's own callbacks decide
        // what runs.
        new TransactionTask(t).execute();
    }

    /*
     * replaceFragment Navigation drawer
     */
    public void replaceFragment(int container, Fragment frag, boolean addToBackStack) {
        FragmentManager fragMng = getSupportFragmentManager();
        FragmentTransaction fragTrans = fragMng.beginTransaction();

        fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Navigation drawer -> Sim inclui no back stack
        // Navigation drawer -> Nao inclui no back stack
        if (addToBackStack) {
            // The back stack entry is named after the fragment's fully qualified class name, so
            // FragmentManager.popBackStack can target it by name.
            String backStateName = frag.getClass().getName();
            fragTrans.addToBackStack(backStateName);
        }

        // replace removes whatever fragment is in container before adding frag; commit only
        // schedules the transaction, which runs later on the main thread.
        fragTrans.replace(container, frag);
        fragTrans.commit();
    }

    protected void setVisibility(View view, boolean display) {
        if (view != null) {
            if (display) {
                view.setVisibility(View.VISIBLE);
            } else {
                // GONE, unlike INVISIBLE, also frees the view's layout space; a null view is
                // skipped without error.
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
