package com.nortenix.alfalookssalesman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortenix.alfalookssalesman.R;

/**
 * Exibida após o login (ou com usuário já salvo): mostra o logo por um instante, abre a
 * MainActivity e se fecha.
 */
public class SplashScreenActivity extends BaseActivity {
    private static final long DURACAO_SPLASH = 1500; // ms

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable abrirMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        handler.postDelayed(abrirMain, DURACAO_SPLASH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // saiu da splash (ex.: voltar) antes do tempo: não abrir a MainActivity depois
        handler.removeCallbacks(abrirMain);
    }
}
