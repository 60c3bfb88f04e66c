package com.nortenix.alfalookssalesman.transaction;

/**
 * Trabalho executado por um TransactionTask: onPreExecute e onPostExecute rodam na thread
 * principal, doInBackground fora dela.
 */
public interface Transaction {

    void onPreExecute();

    void doInBackground();

    void onPostExecute();
}
