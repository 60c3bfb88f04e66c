/*
 * Turns each connectivity broadcast into one of two calls on the listener given at construction. A
 * connected active network hides the unavailable-network view, and anything else shows it.
 * getIntentFilter supplies the matching filter to register with.
 */
package com.nortenix.alfalookssalesman.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortenix.alfalookssalesman.debug.Debug;

/**
 * Receiver de mudancas de conectividade; repassa o estado da rede para a tela.
 */
public class ListenNetworkChanges extends BroadcastReceiver {

    private static final String TAG = "ListenNetworkChanges";
    private final IListenNetworkChanges listener;

    public ListenNetworkChanges(IListenNetworkChanges listener) {
        this.listener = listener;
    }

    /**
     * Matches only the connectivity-change action that onReceive interprets.
     */
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network counts as disconnected, and so does a network that exists but is
        // not yet connected.
        boolean conectado = info != null && info.isConnected();

        Debug.logD(TAG, "onReceive", ">>", "Rede conectada: " + conectado);

        // Exactly one listener call per broadcast, even when the state has not changed since the
        // last one.
        if (conectado) {
            listener.disableViewNetworkUnavailable();
        } else {
            listener.enableViewNetworkUnavailable();
        }
    }
}
