package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Wholesale product, sold per bale (fardo) of quantidadeFardo units; valor is the bale price as
 * text.
 */
public class LojaAtacado implements Serializable {
    private String id;
    private String nome;
    private String valor;
    private String descricao;
    private String enderecoImagem;
    private String quantidadeFardo;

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

    public String getQuantidadeFardo() {
        return quantidadeFardo;
    }
}
