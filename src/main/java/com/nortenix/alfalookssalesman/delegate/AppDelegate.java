/*
 * Process-wide Application object that holds the logged-in salesman, the chosen barber, the
 * address fields and the cart as plain in-memory fields, so all of them are lost when the process
 * ends. Screens reach it through getApplicationContext and pass data by calling setters on one
 * screen and getters on another. The cart list is created once and is only changed in place, never
 * replaced.
 */
package com.nortenix.alfalookssalesman.delegate;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application do app: guarda a sessao do vendedor, o barbeiro escolhido, o endereco digitado no
 * cadastro e o carrinho enquanto o processo vive.
 */
public class AppDelegate extends Application {

    // Sessao
    private String idUsuario;
    private String idUsuarioOrigem;
    private String nomeUsuario;
    private String emailUsuario;

    // Barbeiro escolhido
    private String idBarbeiro;
    private String nomeBarbeiro;

    // Endereco (BuscaEnderecoActivity -> RegistroActivity)
    private String endereco;
    private String numero;
    private String bairro;
    private String cidade;
    private String uf;
    private String cep;
    private String complemento;

    // Titulo da action bar; nao ha quem o altere, fica null
    private String pathTitleActionBar;

    // Carrinho: uma linha por produto adicionado
    private final List<Map<String, String>> carrinhoItens = new ArrayList<>();

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdUsuarioOrigem() {
        return idUsuarioOrigem;
    }

    public void setIdUsuarioOrigem(String idUsuarioOrigem) {
        this.idUsuarioOrigem = idUsuarioOrigem;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public String getEmailUsuario() {
        return emailUsuario;
    }

    public void setEmailUsuario(String emailUsuario) {
        this.emailUsuario = emailUsuario;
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

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getPathTitleActionBar() {
        return pathTitleActionBar;
    }

    /**
     * Returns the live list rather than a copy: callers that add or remove through it change the
     * cart directly, bypassing the copy made in setCarrinhoItens.
     */
    public List<Map<String, String>> getCarrinhoItens() {
        return carrinhoItens;
    }

    /**
     * Adiciona uma linha ao carrinho. Guarda uma copia, pois as telas de detalhe reutilizam o mesmo
     * mapa.
     */
    public void setCarrinhoItens(Map<String, String> item) {
        // Each call appends a line, so two calls with the same map give two lines and
        // getTotalProdutosCarrinho returns 2.
        carrinhoItens.add(new HashMap<>(item));
    }

    public void removeItemCarrinhoItens(int position) {
        // position is a list index, so a value outside 0..size-1 throws IndexOutOfBoundsException;
        // the lines after it shift down by one.
        carrinhoItens.remove(position);
    }

    public void limpaCarrinhoItens() {
        carrinhoItens.clear();
    }

    // Numero de linhas do carrinho
    public int getTotalProdutosCarrinho() {
        // Counts lines, not units: a single line with quantidade 5 counts as 1.
        return carrinhoItens.size();
    }
}
