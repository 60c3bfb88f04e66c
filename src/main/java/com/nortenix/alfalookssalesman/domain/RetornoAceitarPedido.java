/*
 * Single-flag reply; a reply missing resultado reads as false, the primitive default.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Reply of vendedoresvendas/aceitarpedido.
 */
public class RetornoAceitarPedido implements Serializable {
    private boolean resultado;

    public boolean isResultado() {
        return resultado;
    }
}
