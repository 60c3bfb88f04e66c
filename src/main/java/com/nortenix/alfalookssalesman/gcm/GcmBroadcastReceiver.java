/*
 * Forwards each received broadcast to GcmIntentService by aiming the same intent at that service
 * and starting it under a wake lock, then reports RESULT_OK.
 */
package com.nortenix.alfalookssalesman.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Recebe com.google.android.c2dm.intent.RECEIVE e repassa a intent ao GcmIntentService,
 * que chama completeWakefulIntent ao terminar.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // setComponent changes and returns the received intent itself, so the service gets every
        // original extra.
        startWakefulService(context, intent.setComponent(comp));
        setResultCode(Activity.RESULT_OK);
    }
}
