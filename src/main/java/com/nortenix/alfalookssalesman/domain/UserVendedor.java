package com.nortenix.alfalookssalesman.domain;

import java.io.Serializable;

/**
 * Salesman returned by login/validatelogin; accessDenied true means a wrong e-mail or password.
 */
public class UserVendedor implements Serializable {
    private int id;
    private String idOrigem;
    private String nome;
    private String email;
    private boolean accessDenied;

    /**
     * Body of the login request: the e-mail and the Base64-encoded password.
     */
    public static class Json {
        public String email;
        public String token;
    }

    public int getId() {
        return id;
    }

    public String getIdOrigem() {
        return idOrigem;
    }

    public String getNome() {
        return nome;
    }

    public String getEmail() {
        return email;
    }

    public boolean isAccessDenied() {
        return accessDenied;
    }
}
