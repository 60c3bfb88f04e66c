/*
 * Single-flag reply whose resultado defaults to false when absent.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Reply of localizacao/atualizalocalizacao.
 */
public class RetornoLocalizacao implements Serializable {
    private boolean resultado;
}
