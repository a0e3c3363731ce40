/*
 * Posts the prayer-time notification each time it is started with an intent, using the prayer name
 * from the ALARM_INTENT_KEY extra as the text. Tapping it opens MainActivityBottom with an "off"
 * extra. The Dismiss action and clearing the notification both broadcast an "off" intent to
 * AlarmReceiver, which stops the sound and cancels notification 0, the id used here. On Android O
 * and later it first creates the high-importance channel the notification is posted to.
 */
package com.melnero.qiblafinder.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.activity.MainActivityBottom;
import com.melnero.qiblafinder.receiver.AlarmReceiver;
import com.melnero.qiblafinder.utils.Constant;

public class AlarmService extends Service {

    private NotificationManager mManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts the service after killing it, as the
        // START_STICKY result from super.onStartCommand allows; nothing is posted then.
        if (intent != null) {
            String salat = intent.getExtras().getString(Constant.ALARM_INTENT_KEY);
            NotificationCompat.Builder builder;
            Intent resultIntent = new Intent(AlarmService.this, MainActivityBottom.class);
            resultIntent.putExtra("off", "off");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity,
            // replacing its extras each time.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(AlarmService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent dismissIntent = new Intent(AlarmService.this, AlarmReceiver.class);
            dismissIntent.putExtra("off", "off");
            // This and getdeleteintent build equal intents with request code 0, since extras are
            // not compared, so both return the same broadcast PendingIntent. Code 0 also keeps it
            // apart from the alarm PendingIntents, which use codes 1 to 5.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmService.this, 0, dismissIntent, 0);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                // Creating an existing channel again keeps its importance, so later calls only
                // refresh its visible name to the current prayer.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", salat, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(AlarmService.this, "my_channel_02")
                        .setLargeIcon(BitmapFactory.decodeResource(AlarmService.this.getResources(),
                                R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.notify_icon)
                        .setColor(getResources().getColor(R.color.primaryColor))
                        .setContentTitle("Prayer time")
                        .setContentText("Its " + salat + " time.")
                        .setContentIntent(resultPendingIntent)
                        .addAction(R.drawable.close, "Dismiss", pendingIntent)
                        .setDeleteIntent(getdeleteintent())
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            } else {
                // Below O, NotificationCompat ignores the channel id, and the builder matches the
                // branch above.
                builder = new NotificationCompat.Builder(AlarmService.this, "my_channel_02")
                        .setLargeIcon(BitmapFactory.decodeResource(AlarmService.this.getResources(),
                                R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.notify_icon)
                        .setColor(getResources().getColor(R.color.primaryColor))
                        .setContentTitle("Prayer time")
                        .setContentText("Its " + salat + " time.")
                        .setContentIntent(resultPendingIntent)
                        .addAction(R.drawable.close, "Dismiss", pendingIntent)
                        .setDeleteIntent(getdeleteintent())
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }

            // Id 0 means each prayer replaces the previous notification, and it is the id
            // AlarmReceiver cancels.
            notificationManager.notify(0, builder.build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private PendingIntent getdeleteintent() {
        Intent intent = new Intent(AlarmService.this, AlarmReceiver.class);
        intent.putExtra("off", "off");
        return PendingIntent.getBroadcast(AlarmService.this, 0, intent, 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; the service is only started.
        return null;
    }
}
