/*
 * Checks what the Qibla tab shows: the bearing and distance from a fix, the hidden arrow and
 * settings offer without location, and the compass dial turning from sensor events. It also checks
 * that sensor listeners are registered only while the activity is started, and that the geocoded
 * city appears on both tabs. Every test starts with a new process, location allowed and no city
 * answer, so the geocoder shadow's static city from an earlier test never leaks in.
 */
package com.melnero.qiblafinder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;

import com.melnero.qiblafinder.Phone;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.activity.MainActivityBottom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The bearing and distance to the Kaaba, the compass dial and the city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.CityGeocoder.class)
public class QiblaDirectionFragmentTest {

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
        // CityGeocoder.city is static, so it is reset here; null means the geocoder gives no city.
        Phone.CityGeocoder.city = null;
        Phone.allowLocation();
    }

    @Test
    public void fixGivesBearingArrowAndDistance() {
        Phone.giveFix(51.5074, -0.1278);
        ActivityController<MainActivityBottom> controller = Robolectric.buildActivity(MainActivityBottom.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        View arrow = screen.findViewById(R.id.iblaDirectionFragmentDialArrow);
        // From this fix the bearing shows as "118.99°", and the arrow is turned by the same number
        // of degrees.
        assertEquals("118.99°", Phone.text(screen, R.id.qiblaDirectionFragmentAngle));
        assertEquals(118.99, arrow.getRotation(), 0.01);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals("Distance from Qibla 4794.75KM", Phone.text(screen, R.id.qiblaDirectionFragmentDistance));

        // Due north of the Kaaba the Qibla lies straight south; onResume reads the new fix.
        Phone.giveFix(31.422501, 39.826171);
        // pause().resume() goes through onResume, which picks up the fix given just before.
        controller.pause().resume();
        assertEquals("180°", Phone.text(screen, R.id.qiblaDirectionFragmentAngle));
        assertEquals(180, arrow.getRotation(), 0.01);
        assertEquals("Distance from Qibla 1107.96KM", Phone.text(screen, R.id.qiblaDirectionFragmentDistance));
    }

    @Test
    public void withoutLocationOffersSettingsAndHidesArrow() {
        MainActivityBottom main = Robolectric.setupActivity(MainActivityBottom.class);
        View screen = main.getWindow().getDecorView();

        // With no fix the arrow is GONE, and an alert offers the location settings.
        assertEquals(View.GONE, screen.findViewById(R.id.iblaDirectionFragmentDialArrow).getVisibility());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button's handler is posted, and idle(0) runs it before the started intent
        // is checked.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void compassTurnsDialWhileShown() {
        SensorManager sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        // The sensors are added before the activity is built, so the fragment finds both when it
        // registers.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        ActivityController<MainActivityBottom> controller = Robolectric.buildActivity(MainActivityBottom.class).setup();

        // Lying flat with its top to the east: north is off its left side.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{-22, 0, -40}).build());
        // The dial turns opposite to the heading, so a heading of east gives -90°, within half a
        // degree.
        assertEquals(-90, controller.get().findViewById(R.id.qiblaDirectionFragmentDialContainer).getRotation(), 0.5);

        // Stopping unregisters every sensor listener, and starting again registers them anew.
        controller.pause().stop();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.start().resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void fixShowsCityOnBothTabsAndNoAnswerLeavesIt() throws Exception {
        Phone.CityGeocoder.city = "Makkah";
        Phone.giveFix(21.42, 39.82);
        View screen = Robolectric.setupActivity(MainActivityBottom.class).getWindow().getDecorView();
        // The city arrives asynchronously, so the test polls the Salat tab's label and then checks
        // both tabs.
        Phone.waitFor(() -> Phone.text(screen, R.id.salatFragmentCityName).equals("Makkah"));
        assertEquals("Makkah", Phone.text(screen, R.id.qiblaDirectionFragmentSourceCity));
        assertEquals("Makkah", Phone.text(screen, R.id.salatFragmentCityName));

        // When the geocoder has no answer for a new fix, both labels keep the last city instead of
        // being cleared.
        Phone.CityGeocoder.city = null;
        Phone.giveFix(21.43, 39.83);
        // The expected outcome is that nothing changes, so there is no condition to poll for. The
        // sleep gives the background lookup time to finish, and idle(0) delivers anything it
        // posted.
        Thread.sleep(300);
        Phone.idle(0);
        assertEquals("Makkah", Phone.text(screen, R.id.qiblaDirectionFragmentSourceCity));
        assertEquals("Makkah", Phone.text(screen, R.id.salatFragmentCityName));
    }
}
