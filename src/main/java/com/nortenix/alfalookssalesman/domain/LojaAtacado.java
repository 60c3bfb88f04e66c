package com.nortenix.alfalookssalesman.domain;

/**
 * Wholesale product, sold per bale (fardo) of quantidadeFardo units; valor is the bale price as
 * text.
 */
public class LojaAtacado extends NovoPedido {
    private String quantidadeFardo;

    public String getQuantidadeFardo() {
        return quantidadeFardo;
    }
}
