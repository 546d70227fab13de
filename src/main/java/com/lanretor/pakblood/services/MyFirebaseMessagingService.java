/*
 * Turns the data payload of incoming Firebase Cloud Messaging messages into a notification that
 * opens MainActivity. onMessageReceived logs the payloads and reads the message, image and
 * AnotherActivity data keys. It then downloads the image through getBitmapfromUrl and calls
 * sendNotification with the message as the title and the AnotherActivity value as an intent extra.
 */
package com.lanretor.pakblood.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lanretor.pakblood.MainActivity;
import com.lanretor.pakblood.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * Holds the bitmap of the most recent message and is overwritten on each one.
     */
    Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // A missing data key gives null; a null image URL makes the download return null, and a
        // null message leaves the notification without a title.
        String message = remoteMessage.getData().get("message");
        String imageUri = remoteMessage.getData().get("image");
        String anotherActivity = remoteMessage.getData().get("AnotherActivity");
        // The download runs before the notification is posted, so a slow image server delays the
        // notification.
        bitmap = getBitmapfromUrl(imageUri);
        sendNotification(message, bitmap, anotherActivity);
    }

    private void sendNotification(String messageBody, Bitmap image, String anotherActivity) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once; CLEAR_TOP brings an existing
        // MainActivity forward and closes the activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 replaces any earlier notification from this app that uses the same id.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Opens an HTTP connection and decodes the response into a bitmap. Any failure, including a
     * null or malformed URL or an unreachable host, is printed and gives null, and decodeStream
     * returns null for data that is not an image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
