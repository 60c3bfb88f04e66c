/*
 * Posts a notification whose tap launches the given intent as an activity and then dismisses the
 * notification. On Android 8 and later it first creates the single channel every notification
 * uses.
 */
package com.nortenix.alfalookssalesman.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nortenix.alfalookssalesman.R;

public class NotificationUtils {

    /**
     * Channel id shared by every notification posted here; users see the app name as the channel
     * name.
     */
    private static final String CHANNEL_ID = "mensagens";

    /**
     * Publica uma notificação cujo toque abre a intent.
     */
    public static void create(Context context, int id, Intent intent, int icon, String title, String msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8+ exige um canal
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel with an existing id does not add a second one, so this can run on
            // every call.
            manager.createNotificationChannel(channel);
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, hence the version guard.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The id is both the request code and, below, the notification id. Posting again with the
        // same id replaces that notification, and FLAG_UPDATE_CURRENT refreshes the extras of its
        // pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        manager.notify(id, builder.build());
    }
}
