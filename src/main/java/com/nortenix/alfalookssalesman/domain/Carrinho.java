package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * One cart line, read from the cart's maps through Gson; the fields are the keys sent to
 * pedidos/pedido.
 */
public class Carrinho implements Serializable {
    private String id;
    private String produto;
    private String valorUnitario;
    private String valorTotal;
    private String quantidade;
    private String idBarbeiro;
    private String idVendedor;
    private String fardo;
    private String unidadesFardo;

    public String getProduto() {
        return produto;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public String getFardo() {
        return fardo;
    }

    public String getUnidadesFardo() {
        return unidadesFardo;
    }
}
