/*
 * On any broadcast it receives, posts a notification asking the user to update their bleed status,
 * which opens MainActivity when tapped.
 */
package com.lanretor.pakblood.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.lanretor.pakblood.MainActivity;
import com.lanretor.pakblood.R;

public class BleedStatusReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Notification Code Started here
        Intent intent1 = new Intent(context, MainActivity.class);
        // The PendingIntent uses request code 0 and no flags, so a matching existing PendingIntent
        // is returned as it is. DEFAULT_ALL turns on the default sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_logo)
                .setAutoCancel(true)
                .setTicker("Pak Blood")
                .setContentText("please Update your Bleed Status for better performance")
                .setContentIntent(PendingIntent.getActivity(context, 0, intent1, 0))
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Pak Blood")
                .setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is also used by NotificationReceiver, BroadCastManager and
        // MyFirebaseMessagingService, so each new post replaces whichever of those notifications
        // is showing.
        manager.notify(0, notification);
    }
}
