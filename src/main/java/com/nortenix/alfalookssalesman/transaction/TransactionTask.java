/*
 * Adapts a Transaction to AsyncTask by forwarding each of the three lifecycle callbacks to the
 * Transaction method of the same name, with no parameters, progress or result.
 */
package com.nortenix.alfalookssalesman.transaction;

import android.os.AsyncTask;

/**
 * AsyncTask que executa uma Transaction. Cada instancia so pode ser executada uma vez.
 */
public class TransactionTask extends AsyncTask<Void, Void, Void> {

    private final Transaction transaction;

    public TransactionTask(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    protected void onPreExecute() {
        transaction.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        transaction.doInBackground();
        // There is no result value, so the Transaction must keep any outcome itself for
        // onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        transaction.onPostExecute();
    }
}
