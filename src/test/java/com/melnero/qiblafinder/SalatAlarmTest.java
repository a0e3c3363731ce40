/*
 * Drives the prayer alarm feature through the real UI under Robolectric: it launches the app,
 * touches rows in the Salat list, answers the time picker, and checks what lands in the database,
 * AlarmManager, the notification and the media player. Each test starts from a fresh process with
 * all five prayers stored at 15:20 and their alarms off. The ring helper covers the firing path by
 * sending the alarm's PendingIntent and starting AlarmService by hand, since Robolectric does not
 * run started services on its own.
 */
package com.melnero.qiblafinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melnero.qiblafinder.activity.MainActivityBottom;
import com.melnero.qiblafinder.database.DBAdapter;
import com.melnero.qiblafinder.service.AlarmService;
import com.melnero.qiblafinder.utils.Constant;
import com.melnero.qiblafinder.utils.SalatAlarmManager;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Prayer alarms set from the Salat list, ringing, dismissed, and set again after a reboot.
 */
@RunWith(RobolectricTestRunner.class)
public class SalatAlarmTest {
    private AlarmManager alarmManager;
    /**
     * The most recently created MediaPlayer, captured by the listener in setUp, so after two rings
     * it refers to the second player.
     */
    private MediaPlayer adhan;

    @Before
    public void setUp() throws Exception {
        // Must come first, so singletons and receivers from a previous test are gone before
        // anything else runs.
        Phone.newProcess();
        alarmManager = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> adhan = player);
        // Seeds every prayer so the list shows five rows and the picker opens at 15:20.
        Phone.storeTimes("15:20");
    }

    @Test
    public void tapPicksTimeStoresItAndSetsDailyAlarm() {
        RecyclerView list = salatList();
        // Row 2 is Asar, the third entry in Phone.PRAYERS; no hold makes this a tap.
        touch(list, 2, 0);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(15, shadowOf(picker).getHourOfDay());
        assertEquals(20, shadowOf(picker).getMinute());

        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(0);

        // Picking 7 and 5 must store "07:05", so hours and minutes are zero-padded to two digits.
        assertEquals("07:05", Phone.stored("Asar", "salat_time"));
        assertEquals("on", Phone.stored("Asar", "salat_alarm"));
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Distinct request codes keep each prayer's PendingIntent separate from the others'.
        assertEquals(Constant.ASAR, shadowOf(alarm.operation).getRequestCode());
        assertNextOccurrence(7, 5, alarm.getTriggerAtMs());
        assertIcon(list, 2, R.drawable.alarm_clock_hover);
    }

    @Test
    public void pickedTimeAtOrBeforeNowRingsTomorrow() {
        Calendar now = Calendar.getInstance();
        touch(salatList(), 0, 0);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Seconds have passed within the current minute, so the picked time is at or before now;
        // at 10:30:40, picking 10:30 should ring tomorrow at 10:30:00, 23 h 59 min 20 s ahead,
        // over the 23 h bound.
        picker.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        long trigger = shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(trigger - System.currentTimeMillis() > 23 * 60 * 60 * 1000L);
    }

    @Test
    public void longPressTogglesAlarm() {
        RecyclerView list = salatList();
        // Row 3 is Maghrib; holding 1000 ms outlasts the long-press timeout, so this is a long
        // press and not a tap.
        touch(list, 3, 1000);
        assertEquals("on", Phone.stored("Maghrib", "salat_alarm"));
        // No time was picked, so the alarm uses the stored 15:20.
        assertNextOccurrence(15, 20, shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs());
        assertIcon(list, 3, R.drawable.alarm_clock_hover);

        touch(list, 3, 1000);
        assertEquals("off", Phone.stored("Maghrib", "salat_alarm"));
        // Turning the alarm off cancels it, leaving nothing scheduled.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        assertIcon(list, 3, R.drawable.alarm_clock);
    }

    @Test
    public void unknownPrayerSetsNoAlarm() {
        // Sunrise is not one of the five stored prayers, so setAlarm refuses it and schedules
        // nothing.
        assertFalse(SalatAlarmManager.setAlarm(Calendar.getInstance(), "Sunrise", Phone.app()));
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void firedAlarmPostsNotificationAndPlaysAdhan() throws Exception {
        Notification notification = ring("Fajar");

        assertEquals("Prayer time", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Its Fajar time.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Dismiss", notification.actions[0].title);
        // adhan was assigned when the app created its player, so this checks that the sound
        // started.
        assertTrue(adhan.isPlaying());
    }

    @Test
    public void dismissOrOpeningStopsAdhan() throws Exception {
        // The first action is Dismiss; sending it runs the app's receiver on the next idle.
        ring("Isha").actions[0].actionIntent.send();
        Phone.idle(0);
        // END is the state after release, so the player was stopped and freed, and notification 0
        // was removed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(adhan).getState());
        assertNull(shadowOf(notificationManager()).getNotification(0));

        // A second ring makes a new player; tapping the notification body starts the main screen,
        // and create alone must stop the sound.
        ring("Isha").contentIntent.send();
        Intent open = shadowOf(Phone.app()).getNextStartedActivity();
        Robolectric.buildActivity(MainActivityBottom.class, open).create();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(adhan).getState());
        // After two rings and the activity start, the receiver for this action must be registered
        // once, not once per ring.
        assertEquals(1, shadowOf(Phone.app()).getReceiversForIntent(new Intent("intent_myaction_alarm")).size());
    }

    @Test
    public void rebootSetsEveryAlarmThatIsOnAndHasATimeAgain() {
        DBAdapter db = new DBAdapter(Phone.app()).open();
        db.updateSalatAlarm("Zuhar", "on");
        // Isha is on but has no usable time, so reboot must skip it; Zuhar is on at the seeded
        // 15:20 and the other three stay off.
        db.updateSalatAlarmTime("Isha", "N/A");
        db.updateSalatAlarm("Isha", "on");
        db.close();

        // Delivered to the receivers registered for the boot action on the next idle.
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.idle(0);

        // Only Zuhar qualifies, so exactly one alarm must be scheduled.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(Constant.ZUHAR, shadowOf(alarm.operation).getRequestCode());
        assertNextOccurrence(15, 20, alarm.getTriggerAtMs());
    }

    /**
     * Sets the prayer's alarm, lets it fire and the system start AlarmService; returns notification 0.
     */
    private Notification ring(String name) throws Exception {
        // ShadowMediaPlayer only plays a data source it has media info for; this registers the
        // adhan resource's URI with a 3000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + Phone.app().getPackageName() + "/" + R.raw.adhan),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Setting the alarm for now only supplies the PendingIntent; the next line fires it at
        // once instead of waiting for the trigger time.
        SalatAlarmManager.setAlarm(Calendar.getInstance(), name, Phone.app());
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        Phone.idle(0);
        // Robolectric records the service start but does not run it, so the test checks the target
        // and builds the service itself.
        Intent start = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        // startCommand gets flags 0 and start id 1, as for a first start.
        Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
        return shadowOf(notificationManager()).getNotification(0);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static RecyclerView salatList() {
        MainActivityBottom main = Phone.launch();
        ((TabLayout) main.findViewById(R.id.mainFragmentTabs)).getTabAt(1).select();
        Phone.idle(500);
        return main.findViewById(R.id.salatFragmentList);
    }

    /**
     * A finger on the row for holdMillis, then lifted.
     */
    private static void touch(RecyclerView list, int row, long holdMillis) {
        // getChildAt counts laid-out rows on screen, which matches the list position only while
        // the list is unscrolled.
        View child = list.getChildAt(row);
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        // Both events share this down time, so the list sees one gesture from press to lift.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper while the finger is down lets the long-press callback fire when
        // holdMillis exceeds the timeout; 0 gives a tap.
        Phone.idle(holdMillis);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Phone.idle(0);
    }

    private static void assertNextOccurrence(int hour, int minute, long trigger) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(trigger);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long ahead = trigger - System.currentTimeMillis();
        // The trigger must fall within the next 24 h on the given local hour and minute; at 16:00,
        // a 15:20 alarm is 23 h 20 min ahead.
        assertTrue(ahead > 0 && ahead <= 24 * 60 * 60 * 1000L);
    }

    private static void assertIcon(RecyclerView list, int row, int drawable) {
        ImageView icon = list.getChildAt(row).findViewById(R.id.listItemSalatFragmentIcon);
        // The shadow drawable remembers the resource it was loaded from, which tells the on icon
        // from the off one.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
