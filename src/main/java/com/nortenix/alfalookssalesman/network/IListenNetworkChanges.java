package com.nortenix.alfalookssalesman.network;

/**
 * Telas avisadas pelo ListenNetworkChanges quando a conectividade muda.
 */
public interface IListenNetworkChanges {

    // Sem rede: mostra o painel de rede indisponivel
    void enableViewNetworkUnavailable();

    // Rede conectada: esconde o painel
    void disableViewNetworkUnavailable();
}
