/*
 * Registers the device with Google Cloud Messaging through InstanceID, keeps the returned token in
 * a private preferences file, and clears it on unregister. register and unregister do network I/O
 * and keep the stored token in step with the server. getRegistrationId only reads the cached
 * value.
 */
package com.nortenix.alfalookssalesman.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortenix.alfalookssalesman.debug.Debug;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GCM {

    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PREF_NAME = "gcm_nortenix_barber";
    private static final String TAG = "GCM";
    // proprierdades para armazenar a registrationId nas preferências

    private static SharedPreferences getGCMPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context ctx) {
        SharedPreferences preferences = getGCMPreferences(ctx);
        String result = preferences.getString(PROPERTY_REG_ID, "");

        // Missing and blank values both come back as null: an absent key yields the default "",
        // and a stored "  " trims to empty. Callers therefore test only for null.
        if (result == null || result.trim().length() == 0) result = null;
        return result;
    }

    private static void saveRegistrationId(Context ctx, String registrationId) {
        SharedPreferences prefs = getGCMPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit(); // meio para alterar uma preferências
        editor.putString(PROPERTY_REG_ID, registrationId); // coloca a registrationId nas preferencis
        // commit writes synchronously, so the token is on disk before register returns.
        editor.commit();
    }

    // aqui vamos conectar com os servidores GCM
    // e fazer o registro do dispositivo, vamos receber a registration id (token)

    public static String register(Context ctx, String projectNumber) {

        GoogleCloudMessaging.getInstance(ctx);
        InstanceID instanceID = InstanceID.getInstance(ctx);

        String registrationId = null;
        try {
            Debug.logD("GCM", "register", ">>", "Registrando o dispositivo no projeto: " + projectNumber);
            // This blocks on network I/O, so register must run off the main thread. On IOException
            // the method logs and returns null, and the stored token stays as it was.
            registrationId = instanceID.getToken(projectNumber, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            if (registrationId != null) saveRegistrationId(ctx, registrationId);
            Debug.logD("GCM", ">>", "register", "OK, registration ID: " + registrationId);
        } catch (IOException e) {
            Debug.logE("GCM", "register", "Erro", e);
        }

        return registrationId;
    }

    public static void unregister(Context ctx, String projectNumber) {

        InstanceID instance = InstanceID.getInstance(ctx);
        try {
            instance.deleteToken(projectNumber, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            // Storing null removes the key, after which getRegistrationId returns null. This step
            // runs only when deleteToken succeeded.
            saveRegistrationId(ctx, null); // remove o token salvo
            Debug.logD("GCM", "unregister", ">>", "GCM cancelado com sucesso");
        } catch (IOException e) {
            Debug.logE("GCM", "unregister", "GCM, erro ao desregistrar", e);
        }
    }
}
