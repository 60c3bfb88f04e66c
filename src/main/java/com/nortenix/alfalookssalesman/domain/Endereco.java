/*
 * Holds the street, neighbourhood, city and state for a CEP. It has no setters, so its fields come
 * from the reply or stay null.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Address found for a CEP (endereco/buscaendereco).
 */
public class Endereco implements Serializable {
    private String logradouro;
    private String bairro;
    private String localidade;
    private String uf;

    public String getLogradouro() {
        return logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public String getUf() {
        return uf;
    }
}
