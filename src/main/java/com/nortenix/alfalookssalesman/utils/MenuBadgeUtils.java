package com.nortenix.alfalookssalesman.utils;

import android.view.View;
import android.widget.TextView;

public class MenuBadgeUtils {

    /**
     * Mostra o total de itens no badge do carrinho; com 0 o badge some. Badge null e ignorado
     * (o menu ainda nao foi preparado).
     */
    public void setupBadgeCarrinho(int total, TextView badge) {
        if (badge != null) {
            if (total > 0) {
                badge.setText(String.valueOf(total));
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }
}
