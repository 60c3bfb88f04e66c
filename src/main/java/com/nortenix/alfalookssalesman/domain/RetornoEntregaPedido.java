/*
 * Holds only the delivery outcome flag, which is false when the reply omits it.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Reply of vendedoresvendas/entregarpedido.
 */
public class RetornoEntregaPedido implements Serializable {
    private boolean resultado;

    public boolean isResultado() {
        return resultado;
    }
}
