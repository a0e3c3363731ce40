/*
 * Checks the Salat tab's prayer list against a local HTTP server from TimingsServer. The
 * http.proxyHost and http.proxyPort system properties send the app's HTTP requests to that server.
 * The tests cover the first run, refresh, failed requests and the alarm reset. Expected times come
 * from standInTimes, which asks the same server directly, so the assertions do not depend on fixed
 * clock values. Times are stored in 24-hour form and shown through twelveHour's 12-hour form.
 */
package com.melnero.qiblafinder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.melnero.qiblafinder.Phone;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.activity.MainActivityBottom;
import com.melnero.qiblafinder.database.DBAdapter;
import com.melnero.qiblafinder.model.SalatApiModel;
import com.melnero.qiblafinder.network.VolleyApiCaller;
import com.melnero.qiblafinder.parser.JsonDownloader;
import com.melnero.qiblafinder.utils.SalatAlarmManager;
import com.sun.net.httpserver.HttpServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import timings.TimingsServer;

/**
 * The prayer times from the timings stand-in, which the app reaches through the http proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.CityGeocoder.class)
public class SalatFragmentTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
        Phone.CityGeocoder.city = "London";
        // Port 0 lets the server take any free port, which is then read back for the proxy
        // setting.
        server = TimingsServer.start(0);
        // These properties apply to the whole JVM, so tearDown clears them to keep later tests
        // from being routed here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Phone.allowLocation();
        Phone.giveFix(51.5074, -0.1278);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void firstRunWithFixListsAndStoresTodaysTimes() throws Exception {
        String[] times = standInTimes();
        RecyclerView list = Phone.launch().findViewById(R.id.salatFragmentList);
        // Waits until row 0 shows the server's Fajr time. Once it does, the list has been rebuilt
        // from the response.
        Phone.waitFor(() -> time(list, 0).equals(twelveHour(times[0])));

        for (int i = 0; i < 5; i++) {
            assertEquals(Phone.PRAYERS[i], Phone.text(list.getChildAt(i), R.id.listItemSalatFragmentSalatName));
            assertEquals(twelveHour(times[i]), time(list, i));
            // The database keeps the raw "HH:mm" string, while the row shows the 12-hour form.
            assertEquals(times[i], Phone.stored(Phone.PRAYERS[i], "salat_time"));
        }
    }

    @Test
    public void refreshStoresNewTimesAndTurnsAlarmsOff() throws Exception {
        // Preloads stored times and turns on and schedules an Asar alarm, so the refresh has
        // something to reset.
        Phone.storeTimes("00:01");
        DBAdapter db = new DBAdapter(Phone.app()).open();
        db.updateSalatAlarm("Asar", "on");
        db.close();
        SalatAlarmManager.setAlarm(Calendar.getInstance(), "Asar", Phone.app());
        String[] times = standInTimes();
        MainActivityBottom main = Phone.launch();
        RecyclerView list = main.findViewById(R.id.salatFragmentList);

        main.findViewById(R.id.salatFragmentRefreshButton).performClick();
        Phone.waitFor(() -> time(list, 0).equals(twelveHour(times[0])));

        for (int i = 0; i < 5; i++) {
            assertEquals(times[i], Phone.stored(Phone.PRAYERS[i], "salat_time"));
            assertEquals("off", Phone.stored(Phone.PRAYERS[i], "salat_alarm"));
        }
        AlarmManager alarmManager = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
        // Refreshing cancels the scheduled Asar alarm along with setting every row's alarm flag to
        // "off".
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        ImageView icon = list.getChildAt(2).findViewById(R.id.listItemSalatFragmentIcon);
        // Row 2 is Asar. Its icon is back to the plain alarm clock drawable once its alarm is off.
        assertEquals(R.drawable.alarm_clock, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedFirstRequestShowsFiveNotAvailableRowsThenRefreshStoresTimes() throws Exception {
        // The server is stopped before the launch, so the first request fails.
        server.stop(0);
        MainActivityBottom main = Phone.launch();
        RecyclerView list = main.findViewById(R.id.salatFragmentList);
        // On failure the list still gets five rows, each with the prayer name and "N/A".
        Phone.waitFor(() -> list.getChildCount() == 5);

        for (int i = 0; i < 5; i++) {
            assertEquals(Phone.PRAYERS[i], Phone.text(list.getChildAt(i), R.id.listItemSalatFragmentSalatName));
            assertEquals("N/A", time(list, i));
        }

        // The new server has a new port. Only the port property changes, because the proxy host
        // stays loopback.
        server = TimingsServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        String[] times = standInTimes();
        main.findViewById(R.id.salatFragmentRefreshButton).performClick();
        Phone.waitFor(() -> time(list, 4).equals(twelveHour(times[4])));
        assertEquals(times[4], Phone.stored("Isha", "salat_time"));
    }

    @Test
    public void callerReportsSuccessAfterAnEarlierError() throws Exception {
        VolleyApiCaller caller = new VolleyApiCaller(Phone.app());
        List<Boolean> errors = new ArrayList<>();
        // The first request targets a loopback port where no server was started, so it is expected
        // to fail.
        caller.getRequest("http://127.0.0.1:9/", (response, error) -> errors.add(error));
        Phone.waitFor(() -> errors.size() == 1);
        caller.getRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/timings?latitude=1&longitude=1",
                (response, error) -> errors.add(error));
        Phone.waitFor(() -> errors.size() == 2);
        // The error flag is reported fresh for each request: true for the failed call, then false
        // for the successful one.
        assertEquals(Arrays.asList(true, false), errors);
    }

    @Test
    public void failedRefreshKeepsStoredTimesAndToasts() throws Exception {
        Phone.storeTimes("13:45");
        MainActivityBottom main = Phone.launch();
        RecyclerView list = main.findViewById(R.id.salatFragmentList);
        // The server is stopped after the launch, so the stored times are on screen before the
        // refresh fails.
        server.stop(0);

        main.findViewById(R.id.salatFragmentRefreshButton).performClick();
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the error's name, and the rows keep the stored times.
        assertEquals("NO_CONNECTION_ERROR", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            assertEquals(twelveHour("13:45"), time(list, i));
        }
    }

    /**
     * What the stand-in answers for the fix, asked directly.
     */
    private String[] standInTimes() {
        // Asks the server directly with the same coordinates the test fix uses, so the answer
        // matches what the app receives.
        String json = JsonDownloader.getJSONFromUrl("http://127.0.0.1:" + server.getAddress().getPort()
                + "/v1/timings?method=1&latitude=51.5074&longitude=-0.1278");
        SalatApiModel.DataBean.TimingsBean timings = new Gson().fromJson(json, SalatApiModel.class).getData().getTimings();
        // The order is Fajr, Dhuhr, Asr, Maghrib, Isha, matching Phone.PRAYERS and the list rows.
        return new String[]{timings.getFajr(), timings.getDhuhr(), timings.getAsr(), timings.getMaghrib(), timings.getIsha()};
    }

    private static String time(RecyclerView list, int row) {
        // Returns "" until the row exists, so waitFor conditions can run before the list is laid
        // out without throwing.
        return list.getChildCount() > row ? Phone.text(list.getChildAt(row), R.id.listItemSalatFragmentSalatTime) : "";
    }

    private static String twelveHour(String time) {
        try {
            // For example, "13:45" becomes "01:45 PM". A string that cannot be parsed fails the
            // test as an AssertionError.
            return new SimpleDateFormat("hh:mm aa").format(new SimpleDateFormat("HH:mm").parse(time));
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
