/*
 * Serializable result record holding a success flag, an origin id string, a numeric id and an
 * error description, all read and written through plain accessors. Being Serializable lets it go
 * into Intent extras or a Bundle.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

public class BarbeiroRegistro implements Serializable{
    /**
     * Starts false, so a record whose flag is never set reads as failed.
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
