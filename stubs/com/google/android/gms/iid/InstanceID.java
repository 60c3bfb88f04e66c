/*
 * A plain stand-in for Google Play services (play-services-gcm is not served and Google Play
 * services is not on this host): only the members this app calls.
 * Tokens are random (UUID) and kept in the app's SharedPreferences, so the same app instance
 * gets the same token for an (authorizedEntity, scope) pair until deleteToken.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREF_NAME = "gms_instance_id";
    // getToken/deleteToken correm em threads de fundo; um token por par, mesmo com chamadas simultâneas
    private static final Object LOCK = new Object();

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String key = key(authorizedEntity, scope);
        synchronized (LOCK) {
            String token = prefs.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (!prefs.edit().putString(key, token).commit()) {
                    throw new IOException("Falha ao gravar o token");
                }
            }
            return token;
        }
    }

    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        synchronized (LOCK) {
            if (!prefs.edit().remove(key(authorizedEntity, scope)).commit()) {
                throw new IOException("Falha ao remover o token");
            }
        }
    }

    private static String key(String authorizedEntity, String scope) {
        return "token|" + authorizedEntity + "|" + scope;
    }
}
