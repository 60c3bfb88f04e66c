package com.nortenix.alfalookssalesman.adapters;

import java.util.ArrayList;
import java.util.List;

/**
 * Item do menu lateral: título e se está selecionado. A posição na lista é a que
 * MainActivity.onNavDrawerItemSelected trata.
 */
public class NavDrawerMenuItem {
    public String title;
    public boolean selected;

    public NavDrawerMenuItem(String title) {
        this.title = title;
    }

    /**
     * Itens do menu, na ordem das posições 0 a 3 tratadas pela MainActivity.
     */
    public static List<NavDrawerMenuItem> getList() {
        List<NavDrawerMenuItem> list = new ArrayList<NavDrawerMenuItem>();
        list.add(new NavDrawerMenuItem("Início"));
        list.add(new NavDrawerMenuItem("Solicitações e pedidos"));
        list.add(new NavDrawerMenuItem("Novo pedido"));
        list.add(new NavDrawerMenuItem("Cadastrar barbeiro"));
        return list;
    }
}
