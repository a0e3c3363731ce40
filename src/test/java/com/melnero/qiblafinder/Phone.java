/*
 * Helpers that act for the device and the user in Robolectric tests: resetting the app's static
 * state, granting permissions, feeding location readings, launching through the splash screen,
 * advancing the main looper, and reading or writing prayer rows with DBAdapter. Tests call
 * newProcess first, then seed data and launch; the geocoder shadow only takes effect in tests that
 * register it.
 */
package com.melnero.qiblafinder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.melnero.qiblafinder.activity.MainActivityBottom;
import com.melnero.qiblafinder.activity.SplashActivity;
import com.melnero.qiblafinder.database.DBAdapter;
import com.melnero.qiblafinder.fragment.SalatFragment;
import com.melnero.qiblafinder.location.GPSTracker;
import com.melnero.qiblafinder.network.MySingleton;
import com.melnero.qiblafinder.utils.MusicControl;
import com.melnero.qiblafinder.utils.SalatAlarmManager;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the phone's part in tests and in the start: the user's "Allow", the GPS fix, the
 * geocoder's answer (with @Config(shadows = Phone.CityGeocoder.class)) and the launcher; and
 * reads and seeds the stored prayer rows through the app's DBAdapter.
 */
public class Phone {
    /**
     * The five prayers, as the app stores and lists them.
     */
    public static final String[] PRAYERS = {"Fajar", "Zuhar", "Asar", "Maghrib", "Isha"};

    /**
     * A new process for the app: its static state back to where a phone starts it.
     */
    public static void newProcess() throws ReflectiveOperationException {
        // Each row is a class, a static field name and the value it has in a fresh process; tests
        // share one JVM, so without this the singletons, flags and LocalBroadcastManager receivers
        // of one test would carry into the next.
        Object[][] statics = {{MainActivityBottom.class, "lastselected", 0}, {MainActivityBottom.class, "permissiongranted", false},
                {SalatFragment.class, "firsttime", true}, {GPSTracker.class, "instance", null},
                {MySingleton.class, "mInstance", null}, {MusicControl.class, "mInstance", null},
                {SalatAlarmManager.class, "receiver", null}, {LocalBroadcastManager.class, "mInstance", null}};
        for (Object[] value : statics) {
            // A renamed field makes getDeclaredField throw NoSuchFieldException, failing the test
            // before it starts.
            Field field = ((Class<?>) value[0]).getDeclaredField((String) value[1]);
            field.setAccessible(true);
            field.set(null, value[2]);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void allowLocation() {
        // Both permissions are granted so code checking either one passes.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void giveFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The shadow records this as the provider's last known location and passes it to listeners
        // already registered for it.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Taps the launcher icon: the splash runs its second and hands over to the main screen.
     */
    public static MainActivityBottom launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One simulated second lets the splash's delayed step run; the intent it started is then
        // used to build the main screen through its full lifecycle.
        idle(1000);
        return Robolectric.buildActivity(MainActivityBottom.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Lets the main thread run what is due within millis, background work included.
     */
    public static void idle(long millis) {
        // Under Robolectric's paused looper, idleFor moves the clock forward and runs every task
        // due by then; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets background work (network, geocoder) finish until the condition holds, at most 10 s.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 100 ms give the 10 s cap; it returns quietly when time runs out, so the
        // caller must assert the condition itself.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // A real sleep lets worker threads progress; idle then runs the results they posted to
            // the main thread, such as an AsyncTask's onPostExecute.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stores every prayer at time, its alarm off.
     */
    public static void storeTimes(String time) {
        DBAdapter db = new DBAdapter(app()).open();
        for (String name : PRAYERS) {
            // insertSalat replaces existing rows, so this also resets alarms a test turned on
            // earlier.
            db.insertSalat(name, time, "off");
        }
        db.close();
    }

    /**
     * A column of the prayer's stored row.
     */
    public static String stored(String name, String column) {
        DBAdapter db = new DBAdapter(app()).open();
        // Needs the prayer to be stored, since getSalatAlarm leaves no row to read otherwise;
        // column is a raw column name such as "salat_time".
        Cursor row = db.getSalatAlarm(name);
        String value = row.getString(row.getColumnIndex(column));
        // The value is copied out of the cursor before closing the adapter closes the database.
        db.close();
        return value;
    }

    public static String text(View parent, int id) {
        // The view with this id must be a TextView under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The phone's geocoder: answers every fix with the city in {@link #city}, or nothing when null.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Read on every lookup, so a test can change the answer between location readings.
         */
        public static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored; an empty list makes the app's CityName task
            // send no broadcast.
            List<Address> addresses = new ArrayList<>();
            if (city != null) {
                Address address = new Address(Locale.getDefault());
                address.setLocality(city);
                addresses.add(address);
            }
            return addresses;
        }
    }
}
