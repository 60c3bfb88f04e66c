/*
 * Serializable result record with a success flag, an origin id string, an int id and an error
 * text, exposed only through getters and setters. Serializable allows passing it in Intent extras
 * or Bundles.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

public class Registro implements Serializable{

    /**
     * Defaults to false until set, so an untouched record reports failure.
     */
    private boolean resultado = false;
    private String idOrigem;
    private int id;
    private String descricaoErro;

    public boolean isResultado() {
        return resultado;
    }

    public void setResultado(boolean resultado) {
        this.resultado = resultado;
    }

    public String getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(String idOrigem) {
        this.idOrigem = idOrigem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricaoErro() {
        return descricaoErro;
    }

    public void setDescricaoErro(String descricaoErro) {
        this.descricaoErro = descricaoErro;
    }
}
