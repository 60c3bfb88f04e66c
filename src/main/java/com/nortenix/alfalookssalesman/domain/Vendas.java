package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Sale request awaiting the salesman's answer, with the barber's contact data; sent in Intents, so
 * Serializable.
 */
public class Vendas implements Serializable {
    private String id_pedido;
    private String barbeiro;
    private String endereco;
    private String numero;
    private String complemento;
    private String cep;
    private String cidade;
    private String uf;
    private String telefone;
    private String valor_total;
    private String distancia;
    private String tempo;

    public String getId_pedido() {
        return id_pedido;
    }

    public String getBarbeiro() {
        return barbeiro;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getNumero() {
        return numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getCep() {
        return cep;
    }

    public String getCidade() {
        return cidade;
    }

    public String getUf() {
        return uf;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getValor_total() {
        return valor_total;
    }

    public String getDistancia() {
        return distancia;
    }

    public String getTempo() {
        return tempo;
    }
}
