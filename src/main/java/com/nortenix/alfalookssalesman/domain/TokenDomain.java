/*
 * Reply whose sucesso is text rather than a boolean, so callers compare its string value.
 */
package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Reply of token/adicionartoken.
 */
public class TokenDomain implements Serializable {
    private String sucesso;

    public String getSucesso() {
        return sucesso;
    }
}
