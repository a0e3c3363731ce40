/*
 * Shows incoming Firebase Cloud Messaging messages that carry a notification payload as a local
 * notification, taking its title and body from that payload. Tapping it opens MainActivityBottom.
 * Data-only messages are dropped. The notification uses id 1, apart from the prayer notification's
 * id 0. On Android O and later, the channel it names is created just before posting.
 */
package com.melnero.qiblafinder.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.activity.MainActivityBottom;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.e(TAG, "From: " + remoteMessage.getNotification().getTitle());
        Log.e(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
    }

    @Override
    public void onNewToken(String s) {
        // Only logs that a token arrived; the token value itself is not logged.
        Log.e(TAG, "Refreshed token");
        super.onNewToken(s);
    }

    private void sendNotification(String messageBody, String title) {
        Intent intent = new Intent(this, MainActivityBottom.class);
        // With CLEAR_TOP, an existing MainActivityBottom in the task is brought forward and
        // activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The builder names this channel before it exists, which is allowed because the channel is
        // needed only when notify is called below.
        String channelId = "qibla_channel_1";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.notify_icon)
                        .setColor(getResources().getColor(R.color.primaryColor))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Id 1 means each new push message replaces the previous one rather than stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
