/*
 * Holds one salesman row with no setters: UserDAO builds one per cursor row in list() and reads
 * each getter back when save() fills the insert values.
 */
package com.nortenix.alfalookssalesman.DAOUser;

/**
 * Vendedor logado, como guardado na tabela de UserContract.
 */
public class User {

    private int id;
    private String idOrigem;
    private String nome;
    private String email;

    public User(int id, String idOrigem, String nome, String email) {
        this.id = id;
        this.idOrigem = idOrigem;
        this.nome = nome;
        this.email = email;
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
}
