/*
 * Builds the request URL for a monthly prayer-time lookup from the device's GPS position, the
 * current year and month, and the local offset from GMT, asking for JSON.
 */
package com.melnero.qiblafinder.utils;

import com.melnero.qiblafinder.location.GPSTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SalatApiUrl {

    public static String getSalatApiUrl(GPSTracker gpsTracker) {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so March, stored as 2, is sent as "3".
        String month = String.valueOf(1 + c.get(Calendar.MONTH));

        String salatApiUrl = "http://api.xhanch.com/islamic-get-prayer-time.php?";
        salatApiUrl += "lng=" + String.valueOf(gpsTracker.getLongitude());
        salatApiUrl += "&lat=" + String.valueOf(gpsTracker.getLatitude());
        salatApiUrl += "&yy=" + year;
        salatApiUrl += "&mm=" + month;
        salatApiUrl += "&gmt=" + getGMT();
        salatApiUrl += "&m=json";

        return salatApiUrl;
    }

    // Offset as "HH:mm", with a minus sign when negative
    private static String getGMT() {
        // The GMT calendar only supplies the current instant. The formatter uses the default zone,
        // so the offset is the device's, including daylight saving.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("Z");
        String gmt = format.format(cal.getTime());
        // "+0530" becomes "05:30" and "-0300" becomes "-03:00".
        return gmt.substring(gmt.startsWith("-") ? 0 : 1, 3) + ":" + gmt.substring(3, 5);
    }
}
