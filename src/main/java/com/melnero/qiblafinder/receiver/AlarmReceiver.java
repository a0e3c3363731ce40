/*
 * Handles the prayer alarm broadcasts, first taking a brief screen-bright wake lock with
 * ACQUIRE_CAUSES_WAKEUP, which turns the screen on. An intent carrying the "off" extra stops the
 * MusicControl sound and removes notification 0. AlarmService's notification sends that intent
 * when it is dismissed or cleared. Any other intent, such as an alarm set by SalatAlarmManager,
 * starts AlarmService with the prayer name and starts the sound.
 */
package com.melnero.qiblafinder.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.melnero.qiblafinder.service.AlarmService;
import com.melnero.qiblafinder.utils.Constant;
import com.melnero.qiblafinder.utils.MusicControl;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:TAG");
        wakeLock.acquire();
        wakeLock.release();
        if (intent.hasExtra(Constant.ALARM_OFF)) {
            MusicControl.getInstance(context).stopMusic();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        } else {
            Intent i = new Intent(context, AlarmService.class);
            // Requires extras on the intent; the prayer name passed on becomes the notification
            // text.
            i.putExtra(Constant.ALARM_INTENT_KEY, intent.getExtras().getString(Constant.ALARM_INTENT_KEY));
            context.startService(i);
            MusicControl.getInstance(context).playMusic();
        }
    }
}
