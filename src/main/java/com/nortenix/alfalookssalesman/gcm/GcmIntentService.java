/*
 * Handles incoming GCM intents on the IntentService worker thread. Send-error and deleted-message
 * notices go to a log line, and regular messages become a notification that opens MainActivity.
 * Every intent, whatever its type, ends by completing the wakeful hand-off from
 * GcmBroadcastReceiver.
 */
package com.nortenix.alfalookssalesman.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.utils.NotificationUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    private static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        // The string passed to super only names the worker thread.
        super(Constants.PROJECT_NUMBER);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        Bundle extras = intent.getExtras();

        Debug.logI(TAG, "onHandleIntent", ">>", "GCM, processando msg: " + extras);

        if (!extras.isEmpty()) {
            String messageType = gcm.getMessageType(intent); // tipo da mensagem recebida do GCM

            // Message types other than these three are ignored.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) ||
                    GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                onError(extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                onMessage(extras);
            }
        }

        // This is reached on every path, including empty extras, so the hand-off is completed for
        // each intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void onError(Bundle extras) {
        Log.d(TAG, "Erro: " + extras.toString());
    }

    private void onMessage(Bundle extras) {

        String msg = extras.getString("message");
        String title = extras.getString("title");
        String idVersiculo = extras.getString("id_versiculo");
        Debug.logD(TAG, "onMessage", ">>", "GCM, Mensagem recebida: " + msg);


        Intent resultIntent = new Intent(this, MainActivity.class);
        // Payload keys are renamed for MainActivity: message becomes msg and id_versiculo becomes
        // idVersiculo. A missing key passes null.
        resultIntent.putExtra("msg", msg);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("idVersiculo", idVersiculo);

        NotificationUtils.create(this, 1, resultIntent, R.mipmap.ic_nortenix, title, msg);
    }
}
