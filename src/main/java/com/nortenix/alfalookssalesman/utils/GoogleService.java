/*
 * Background service that requests location updates every 10 s, with no minimum distance, from
 * whichever of the GPS and network providers are enabled at creation. Each fix is stored as text
 * and broadcast under str_receiver. The same fix is then posted to the server by running this
 * service itself as a Transaction in a new TransactionTask. The background step builds the request
 * from the stored fields and the logged-in salesman id. Updates are removed when the service is
 * destroyed.
 */
package com.nortenix.alfalookssalesman.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.RetornoLocalizacao;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.transaction.Transaction;
import com.nortenix.alfalookssalesman.transaction.TransactionTask;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Rastreia a posição do vendedor: envia cada posição ao servidor e a difunde em str_receiver
 * (extras "latutide" e "longitude", como texto).
 */
public class GoogleService extends Service implements LocationListener, Transaction {

    private static final String TAG = "GoogleService";
    private static final long MIN_TIME = 10000; // 10 s entre atualizações

    /**
     * Action string of the broadcast sent for each fix, which receivers register for.
     */
    public static String str_receiver = "com.nortenix.alfalookssalesman.receiver";

    /**
     * Set in onCreate and used again in onDestroy to unregister this listener.
     */
    private LocationManager locationManager;
    private String latitude, longitude; // última posição, enviada em doInBackground

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        try {
            // A provider disabled at creation is skipped and never requested later, because
            // onProviderEnabled does nothing. If neither provider is enabled, no fix ever arrives.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME, 0, this);
                }
            }
        } catch (SecurityException e) {
            // Without location permission, requestLocationUpdates throws, and onCreate finishes
            // with no updates registered.
            Debug.logE(TAG, "onCreate", "Sem permissão de localização", e);
        }
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());

        Intent intent = new Intent(str_receiver);
        intent.putExtra("latutide", latitude);
        intent.putExtra("longitude", longitude);
        sendBroadcast(intent);

        // A new task is created for each fix because an AsyncTask instance can be executed only
        // once.
        new TransactionTask(this).execute();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onPreExecute() {}

    @Override
    public void doInBackground() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The salesman id is read from the application object, so the app's Application class
            // must be AppDelegate.
            params.put("id_vendedor", ((AppDelegate) getApplicationContext()).getIdUsuarioOrigem());
            params.put("latitude", latitude);
            params.put("longitude", longitude);

            // execute() is Retrofit's synchronous call, which is allowed here because
            // doInBackground runs off the main thread.
            Response<RetornoLocalizacao> response = ServiceGenerator.getService().setLocalizacao(params).execute();
            Debug.logD(TAG, "doInBackground", ">>", "Localização enviada, HTTP " + response.code());
        } catch (Exception e) {
            // Any failure is only logged, and that fix is not sent again.
            Debug.logE(TAG, "doInBackground", "Erro ao enviar localização", e);
        }
    }

    @Override
    public void onPostExecute() {}
}
