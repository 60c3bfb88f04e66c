package com.nortenix.alfalookssalesman.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.nortenix.alfalookssalesman.transaction.Transaction;
import com.nortenix.alfalookssalesman.transaction.TransactionTask;

public class BaseFragment extends Fragment {


    /**
     * Runs the transaction through a new task each time; an AsyncTask instance can only be
     * executed once.
     */
    public void startTransaction(Transaction t) {
        TransactionTask task = new TransactionTask(t);
        task.execute();
    }

    /**
     * Retorna a Action Bar default do activity
     * @return {@link ActionBar}
     */
    public ActionBar getActionBar()
    {
        // Assumes the host is an AppCompatActivity; any other host throws ClassCastException, and
        // the result is null if the theme has no action bar.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void setActionBarTitle(CharSequence title)
    {
        ActionBar ab = getActionBar();
        ab.setTitle(title);
    }



    /**
     * Configura a vissibilidade de uma View
     * @param v View
     * @param status true ou false
     */
    protected void setVisibility(View v, boolean status)
    {
        // A null view is silently ignored. Hidden views use GONE, so they also give up their
        // layout space.
        if (v!=null)
        {
            if (status)
            {
                v.setVisibility(View.VISIBLE);
            }
            else
            {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mostra uma mensagem tipo toast
     * @param message
     */
    protected void toast(String message)
    {
       Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
