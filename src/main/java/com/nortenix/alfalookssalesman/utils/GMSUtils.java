/*
 * Tells whether Google Play services can be used on the device. When it cannot, it shows the
 * library's resolution dialog if the error is user-fixable, and otherwise only logs.
 */
package com.nortenix.alfalookssalesman.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nortenix.alfalookssalesman.debug.Debug;

public class GMSUtils {

    private static final String TAG = "GMSUtils";
    /**
     * Request code passed to the error dialog, which the library uses when it launches the
     * resolution screen.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * true quando o Google Play Services está disponível; senão exibe o diálogo de resolução
     * (quando houver) e retorna false.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Debug.logD(TAG, "checkPlayServices", ">>", "Dispositivo sem suporte ao Google Play Services");
            }
            // Stays false even after the dialog is shown, because the check reflects the state
            // before the user acts.
            return false;
        }
        return true;
    }
}
