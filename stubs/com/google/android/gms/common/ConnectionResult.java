/*
 * A plain stand-in for Google Play services (play-services-gcm is not served and Google Play
 * services is not on this host): only the members this app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
