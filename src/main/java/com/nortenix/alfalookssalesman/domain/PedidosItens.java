/*
 * Read-only order line whose product, quantity and total are all strings, so summing across items
 * means parsing them first.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * One item of an order.
 */
public class PedidosItens implements Serializable {
    private String produto;
    private String quantidade;
    private String valorTotal;

    public String getProduto() {
        return produto;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public String getValorTotal() {
        return valorTotal;
    }
}
