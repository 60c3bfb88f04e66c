package com.nortenix.alfalookssalesman.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Aplica uma mascara ao texto digitado; '#' representa um digito, os demais caracteres da mascara
 * sao separadores. Ex.: "#####-###" transforma 01310100 em 01310-100.
 */
public class MaskWatcher implements TextWatcher {

    private final String mask;
    // Evita recursao quando o proprio watcher altera o texto
    private boolean isRunning = false;
    // Apagando: nao reformata, senao o separador apagado voltaria
    private boolean isDeleting = false;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        isDeleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (isRunning || isDeleting) {
            return;
        }
        isRunning = true;

        String digitos = editable.toString().replaceAll("[^0-9]", "");
        StringBuilder texto = new StringBuilder();
        int d = 0;

        // Separadores entram apenas antes de um digito, digitos alem da mascara sao descartados
        for (int i = 0; i < mask.length() && d < digitos.length(); i++) {
            char c = mask.charAt(i);
            if (c == '#') {
                texto.append(digitos.charAt(d++));
            } else {
                texto.append(c);
            }
        }

        if (!texto.toString().equals(editable.toString())) {
            editable.replace(0, editable.length(), texto);
        }
        // Cursor no fim do texto
        Selection.setSelection(editable, editable.length());

        isRunning = false;
    }
}
