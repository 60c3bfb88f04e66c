package com.nortenix.alfalookssalesman.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AndroidUtils {

    /**
     * Mostra um dialogo.
     * @param tipo     0 = informacao (botao "OK"); 1 = confirmacao ("Sim" chega ao listener como
     *                 BUTTON_POSITIVE, "Nao" so fecha o dialogo)
     * @param listener pode ser null
     */
    public static void alert(Context context, String title, String msg, DialogInterface.OnClickListener listener, int tipo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);

        if (tipo == 1) {
            builder.setPositiveButton("Sim", listener);
            builder.setNegativeButton("Não", null);
        } else {
            builder.setPositiveButton("OK", listener);
        }

        builder.create().show();
    }
}
