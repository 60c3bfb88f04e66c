package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Reply of pedidos/pedido: the new order's id.
 */
public class RetornoPedido implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
