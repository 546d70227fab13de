/*
 * On any broadcast it receives, posts a notification asking the user to update their profile,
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

public class NotificationReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Notification Code Started here
        Intent intent1 = new Intent(context, MainActivity.class);
        // Same settings as BleedStatusReceiver apart from title and text: request code 0 with no
        // PendingIntent flags, auto-cancel on tap, and default sound, vibration and lights.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_logo)
                .setAutoCancel(true)
                .setTicker("Pak Blood")
                .setContentText("please Update your profile for better performance")
                .setContentIntent(PendingIntent.getActivity(context, 0, intent1, 0))
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Update your profile")
                .setDefaults(Notification.DEFAULT_ALL).build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is shared with the bleed status notification, so whichever receiver fires last is
        // the one shown.
        notificationManager.notify(0, notification);
    }
}
