package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * One product of the salesman's stock; quantity and value are shown as text.
 */
public class Estoque implements Serializable {
    private String nome;
    private String quantidadeProduto;
    private String valor;

    public String getNome() {
        return nome;
    }

    public String getQuantidadeProduto() {
        return quantidadeProduto;
    }

    public String getValor() {
        return valor;
    }
}
