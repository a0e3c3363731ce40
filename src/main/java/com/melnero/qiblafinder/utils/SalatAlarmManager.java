/*
 * Schedules and cancels one daily repeating wake-up alarm per prayer. Each prayer name maps to a
 * code from 1 to 5, used as the PendingIntent request code. Each prayer therefore has its own
 * alarm, and setting it again replaces the old one. The alarm fires an explicit broadcast to
 * AlarmReceiver carrying the prayer name.
 */
package com.melnero.qiblafinder.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melnero.qiblafinder.receiver.AlarmReceiver;

import java.util.Calendar;

public class SalatAlarmManager {

    /**
     * Registered on the application context by the first setAlarm, and kept for the process.
     */
    private static AlarmReceiver receiver;

    public static boolean setAlarm(Calendar calendar, String salatName, Context context) {
        int salat = mapSalatConstant(salatName);
        // Only the exact names "Fajar", "Zuhar", "Asar", "Maghrib" and "Isha" pass; "fajr" maps to
        // 0 and returns false.
        if (salat <= 0 || salat > Constant.ISHA) {
            return false;
        }

        if (receiver == null) {
            final String myAction = "intent_myaction_alarm";
            final IntentFilter filter = new IntentFilter();
            filter.addAction(myAction);
            receiver = new AlarmReceiver();
            context.getApplicationContext().registerReceiver(receiver, filter);
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(Constant.ALARM_INTENT_KEY, salatName);
        // Turn ON Alarm
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, salat, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First fires at the calendar time, then about every 24 hours; from API 19 such repeating
        // alarms are inexact.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

        return true;
    }

    public static boolean cancelAlarm(Context context, String salatName) {
        int salat = mapSalatConstant(salatName);
        if (salat <= 0 || salat > Constant.ISHA) {
            return false;
        }

        // This intent lacks the extra but still matches the one from setAlarm, so the alarm for
        // that code is removed.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, salat, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        return true;
    }

    private static int mapSalatConstant(String salat) {
        // Matching is exact and case-sensitive; a null name throws NullPointerException from the
        // String switch.
        switch (salat) {
            case "Fajar":
                return Constant.FAJAR;
            case "Zuhar":
                return Constant.ZUHAR;
            case "Asar":
                return Constant.ASAR;
            case "Maghrib":
                return Constant.MAGHRIB;
            case "Isha":
                return Constant.ISHA;
            default:
                return 0;
        }
    }
}
