/*
 * Calls JsonParser, SalatApiUrl and JsonDownloader directly, without any screen. The tests check
 * that the day's prayer entry is picked and formatted, that a city comes from a geocoding answer,
 * that the prayer API URL carries the fix, year, month and time zone offset, and that a download
 * returns the body or an empty string.
 */
package com.melnero.qiblafinder.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnero.qiblafinder.Phone;
import com.melnero.qiblafinder.location.GPSTracker;
import com.melnero.qiblafinder.model.SalatModel;
import com.melnero.qiblafinder.utils.Constant;
import com.melnero.qiblafinder.utils.SalatApiUrl;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The public parsing and URL calls.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void salatListTakesTodaysEntryInTwelveHourFormElseNotAvailable() {
        // The parser looks up the entry keyed by the day of the month taken from
        // Constant.CALENDAR.
        String today = String.valueOf(Constant.CALENDAR.get(Calendar.DAY_OF_MONTH));
        String times = "{\"fajr\":\"5:12\",\"zuhr\":\"12:05\",\"asr\":\"15:30\",\"maghrib\":\"18:01\",\"isha\":\"19:30\"}";
        // The 12-hour output does not pad single-digit hours: "5:12" stays "5:12 AM", and "15:30"
        // becomes "3:30 PM".
        assertEquals("[Fajar 5:12 AM, Zuhar 12:05 PM, Asar 3:30 PM, Maghrib 6:01 PM, Isha 7:30 PM]",
                shown(JsonParser.salatListFromJson("{\"" + today + "\":" + times + "}")));
        // Key "40" matches no day, so all five prayers fall back to "N/A".
        assertEquals("[Fajar N/A, Zuhar N/A, Asar N/A, Maghrib N/A, Isha N/A]",
                shown(JsonParser.salatListFromJson("{\"40\":" + times + "}")));
    }

    @Test
    public void cityNameIsFirstResultsLocalityOnlyWhenStatusIsOk() {
        String answer = "{\"status\":\"%s\",\"results\":[{\"address_components\":["
                + "{\"long_name\":\"Al Haram\",\"types\":[\"neighborhood\"]},{\"long_name\":\"Makkah\",\"types\":[\"locality\"]}]}]}";
        // The locality component is chosen even though a neighborhood comes first in the list.
        assertEquals("Makkah", JsonParser.getCityNameFromJson(String.format(answer, "OK")));
        // A status other than "OK" gives "N/A", even though the results array is still present.
        assertEquals("N/A", JsonParser.getCityNameFromJson(String.format(answer, "ZERO_RESULTS")));
    }

    @Test
    public void salatApiUrlCarriesFixMonthAndOffset() {
        TimeZone zone = TimeZone.getDefault();
        // Changing the default time zone affects the whole JVM, so the finally block restores it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Phone.allowLocation();
            Phone.giveFix(28.6139, 77.209);
            GPSTracker gps = GPSTracker.getInstance(Phone.app());
            gps.getLocation();
            Calendar now = Calendar.getInstance();
            // mm is MONTH + 1 because Calendar months start at 0. The +05:30 offset appears as
            // "05:30", with no plus sign.
            assertEquals("http://api.xhanch.com/islamic-get-prayer-time.php?lng=77.209&lat=28.6139&yy=" + now.get(Calendar.YEAR)
                    + "&mm=" + (now.get(Calendar.MONTH) + 1) + "&gmt=05:30&m=json", SalatApiUrl.getSalatApiUrl(gps));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
            // A negative offset keeps its minus sign.
            assertTrue(SalatApiUrl.getSalatApiUrl(gps).contains("&gmt=-03:00&"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void downloaderGivesBodyElseEmpty() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            // Any path other than /a.json gets a 404 with the same body, so an empty result shows
            // that the downloader ignores bodies sent with error status codes.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/a.json") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals("{\"ok\":true}", JsonDownloader.getJSONFromUrl(base + "/a.json"));
        assertEquals("", JsonDownloader.getJSONFromUrl(base + "/missing.json"));
        server.stop(0);
        // Once the server is stopped the connection fails, and the downloader again returns ""
        // instead of throwing.
        assertEquals("", JsonDownloader.getJSONFromUrl(base + "/a.json"));
    }

    private static String shown(ArrayList<SalatModel> salats) {
        List<String> rows = new ArrayList<>();
        for (SalatModel salat : salats) {
            // Each model becomes "name time", so the whole list can be compared as one string.
            rows.add(salat.getSalatName() + " " + salat.getSalatTime());
        }
        return rows.toString();
    }
}
