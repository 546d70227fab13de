/*
 * Declares a receiver whose onReceive does nothing, plus a helper that posts a notification
 * carrying a given text into MainActivity, and a private connectivity check. The notification is
 * shown by direct calls to Notification, not by broadcasts.
 */
package com.lanretor.pakblood.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.NotificationCompat;

import com.lanretor.pakblood.MainActivity;
import com.lanretor.pakblood.R;

public class BroadCastManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Posts the text as ticker and body under the app name. One PendingIntent backs both the
     * content tap and the extra action button, so either opens MainActivity with the text as the
     * text extra.
     */
    public void Notification(Context context, String text) {

        Intent intent = new Intent(context, MainActivity.class);

        intent.putExtra("text", text);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so the activity receives the latest text rather than the first one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_logo)
                .setTicker(text)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .addAction(R.drawable.ic_logo, "Action Button", pIntent)
                .setContentIntent(pIntent)
                .setAutoCancel(true);

        // Get an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issues it with notification manager.
        notificationManager.notify(0, builder.build());
    }


    /**
     * True exactly when getActiveNetworkInfo returns a non-null NetworkInfo; with no active
     * network it returns false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
