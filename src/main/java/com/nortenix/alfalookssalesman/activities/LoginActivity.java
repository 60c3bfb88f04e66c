package com.nortenix.alfalookssalesman.activities;

import android.os.Bundle;

import com.nortenix.alfalookssalesman.R;

/**
 * Tela de entrada do app (launcher): apenas hospeda o LoginFragment, que faz o login ou, se já
 * existe usuário salvo, segue direto para a splash.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
