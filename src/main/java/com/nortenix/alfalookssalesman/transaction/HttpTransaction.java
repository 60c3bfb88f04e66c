package com.nortenix.alfalookssalesman.transaction;

/**
 * Transaction das telas que consultam o servidor; doInBackground faz a chamada bloqueante.
 */
public interface HttpTransaction extends Transaction {
}
