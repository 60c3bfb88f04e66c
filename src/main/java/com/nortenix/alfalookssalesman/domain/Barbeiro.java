/*
 * Mutable bean for a barber lookup reply; unlike the other reply types it has setters, so its
 * three fields can also be filled in code.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Result of a barber lookup by CPF (barbeiros/buscabarbeiro).
 */
public class Barbeiro implements Serializable {
    /**
     * A primitive that defaults to false, so a reply that omits it reads as a false result.
     */
    private boolean resultado;
    private String idBarbeiro;
    private String nomeBarbeiro;

    public boolean isResultado() {
        return resultado;
    }

    public void setResultado(boolean resultado) {
        this.resultado = resultado;
    }

    public String getIdBarbeiro() {
        return idBarbeiro;
    }

    public void setIdBarbeiro(String idBarbeiro) {
        this.idBarbeiro = idBarbeiro;
    }

    public String getNomeBarbeiro() {
        return nomeBarbeiro;
    }

    public void setNomeBarbeiro(String nomeBarbeiro) {
        this.nomeBarbeiro = nomeBarbeiro;
    }
}
