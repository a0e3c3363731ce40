/*
 * Restores the daily prayer alarms from the database on any broadcast it receives. It walks every
 * stored salat row, and for each whose salat_alarm column reads "on" it turns salat_time into the
 * next matching moment. It then hands that moment and salat_name to SalatAlarmManager, which
 * schedules a repeating daily alarm.
 */
package com.melnero.qiblafinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.melnero.qiblafinder.database.DBAdapter;
import com.melnero.qiblafinder.utils.Constant;
import com.melnero.qiblafinder.utils.SalatAlarmManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OnRebootReceiver extends BroadcastReceiver {

    public OnRebootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        Cursor cursor = dbAdapter.getAllSalats();
        // An empty table skips the loop, and only the cursor and adapter are closed.
        if (cursor.moveToFirst()) {
            do {
                // Rows holding any value other than "on" get no alarm.
                if (cursor.getString(cursor.getColumnIndex("salat_alarm")).equals(Constant.ALARM_ON)) {
                    Calendar calendar = getCalenderFromString(cursor.getString(cursor.getColumnIndex("salat_time")));
                    // A time that fails to parse yields null and that prayer is skipped, while the
                    // other rows still run.
                    if (calendar != null) {
                        // Names outside the five SalatAlarmManager knows make it return false
                        // without scheduling; the result is ignored here.
                        SalatAlarmManager
                                .setAlarm(calendar
                                        , cursor.getString(cursor.getColumnIndex("salat_name"))
                                        , context);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbAdapter.close();
    }

    /**
     * Parses a stored 24-hour time such as "17:30" into the next occurrence of 17:30:00, today or
     * tomorrow, or null when it does not parse.
     */
    private Calendar getCalenderFromString(String time) {
        Calendar cal = null;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Calendar currentCal = Calendar.getInstance();
        try {
            cal = Calendar.getInstance();
            Date date = format.parse(time);
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(date);
            // Only hour and minute come from the parsed Date, which otherwise falls on 1 January
            // 1970; the date comes from now.
            cal.set(Calendar.HOUR_OF_DAY, tempCal.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, tempCal.get(Calendar.MINUTE));
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // A time already past, or equal to now, moves to tomorrow: at 18:00, "17:30" becomes
            // tomorrow at 17:30.
            if (cal.compareTo(currentCal) <= 0) {
                cal.add(Calendar.DATE, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            cal = null;
        }
        return cal;
    }
}
