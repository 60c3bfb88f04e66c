/*
 * Read-only retail product record, also extended by LojaAtacado, which adds the bale size.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Retail product; valor is text such as "R$ 12.50".
 */
public class NovoPedido implements Serializable {
    private String id;
    private String nome;
    /**
     * Display text that includes the currency prefix, so any arithmetic must parse the text first.
     */
    private String valor;
    private String descricao;
    private String enderecoImagem;

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getValor() {
        return valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getEnderecoImagem() {
        return enderecoImagem;
    }
}
