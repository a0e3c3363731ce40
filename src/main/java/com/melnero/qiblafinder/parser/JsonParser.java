/*
 * Turns two JSON response strings into display values: a timetable keyed by day of month into
 * today's five SalatModel entries, and an address lookup into a city name. Both methods catch
 * JSONException, print its stack trace and fall back to "N/A" values rather than throwing.
 * salatListFromJson first reads today's raw times, then reformats them from 24-hour to 12-hour
 * text in a separate step.
 */
package com.melnero.qiblafinder.parser;

import com.melnero.qiblafinder.model.SalatModel;
import com.melnero.qiblafinder.utils.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static ArrayList<SalatModel> salatListFromJson(String json) {
        ArrayList<SalatModel> posts = new ArrayList<>();

        // "N/A" stays for any prayer whose key is absent or null, or when the day lookup throws
        // first.
        String todayFajar = "N/A";
        String todayZuhar = "N/A";
        String todayAsar = "N/A";
        String todayMaghrib = "N/A";
        String todayIsha = "N/A";

        SimpleDateFormat format = new SimpleDateFormat("H:mm");
        try {
            JSONObject salatTimeJsonObject = new JSONObject(json);

            // Today's day of month becomes the key: on the 7th the key is "7". A missing key makes
            // getJSONObject throw, leaving all five times "N/A".
            String todayKey = String.valueOf(Constant.CALENDAR.get(Calendar.DAY_OF_MONTH));

            salatTimeJsonObject = salatTimeJsonObject.getJSONObject(todayKey);

            // Checking has and isNull keeps an absent or JSON-null field at "N/A" instead of
            // throwing or storing the text "null".
            if (salatTimeJsonObject.has("fajr"))
                if (!salatTimeJsonObject.isNull("fajr")) {
                    todayFajar = salatTimeJsonObject.getString("fajr");
                }

            if (salatTimeJsonObject.has("zuhr"))
                if (!salatTimeJsonObject.isNull("zuhr")) {
                    todayZuhar = salatTimeJsonObject.getString("zuhr");
                }

            if (salatTimeJsonObject.has("asr"))
                if (!salatTimeJsonObject.isNull("asr")) {
                    todayAsar = salatTimeJsonObject.getString("asr");
                }

            if (salatTimeJsonObject.has("maghrib"))
                if (!salatTimeJsonObject.isNull("maghrib")) {
                    todayMaghrib = salatTimeJsonObject.getString("maghrib");
                }

            if (salatTimeJsonObject.has("isha"))
                if (!salatTimeJsonObject.isNull("isha")) {
                    todayIsha = salatTimeJsonObject.getString("isha");
                }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // One try covers all five conversions, so the first unparseable value stops the rest: if
        // asr is "N/A", Fajar and Zuhar are converted while Asar, Maghrib and Isha keep their raw
        // text.
        try {
            Date date = format.parse(todayFajar);
            SimpleDateFormat twelveHourFormat = new SimpleDateFormat("h:mm a");
            // Example: "13:05" read as H:mm comes out as "1:05 PM"; the AM/PM marker follows the
            // default locale.
            todayFajar = twelveHourFormat.format(date);

            date = format.parse(todayZuhar);
            twelveHourFormat = new SimpleDateFormat("h:mm a");
            todayZuhar = twelveHourFormat.format(date);

            date = format.parse(todayAsar);
            twelveHourFormat = new SimpleDateFormat("h:mm a");
            todayAsar = twelveHourFormat.format(date);

            date = format.parse(todayMaghrib);
            twelveHourFormat = new SimpleDateFormat("h:mm a");
            todayMaghrib = twelveHourFormat.format(date);

            date = format.parse(todayIsha);
            twelveHourFormat = new SimpleDateFormat("h:mm a");
            todayIsha = twelveHourFormat.format(date);

        } catch (final ParseException e) {
            e.printStackTrace();
        }

        // Five entries in this fixed order, whatever the parsing outcome.
        posts.add(new SalatModel("Fajar", todayFajar));
        posts.add(new SalatModel("Zuhar", todayZuhar));
        posts.add(new SalatModel("Asar", todayAsar));
        posts.add(new SalatModel("Maghrib", todayMaghrib));
        posts.add(new SalatModel("Isha", todayIsha));

        return posts;
    }

    public static String getCityNameFromJson(String json) {

        // Returned unchanged when status is absent, null or not OK, or when no component's first
        // type is locality.
        String cityName = "N/A";

        try {
            JSONObject cityNameJsonObject = new JSONObject(json);

            if (cityNameJsonObject.has("status"))
                if (!cityNameJsonObject.isNull("status"))
                    if (cityNameJsonObject.getString("status").equalsIgnoreCase("OK")) {
                        // Only the first result is examined; an empty results array throws
                        // JSONException and the method returns "N/A".
                        cityNameJsonObject = cityNameJsonObject.getJSONArray("results").getJSONObject(0);
                        JSONArray addressComponents = cityNameJsonObject.getJSONArray("address_components");

                        for (int i = 0; i < addressComponents.length(); i++) {
                            JSONObject comp_jsonObject = addressComponents.getJSONObject(i);
                            JSONArray typeArray = comp_jsonObject.getJSONArray("types");

                            // Only the first entry of types is compared, and a later locality
                            // match overwrites an earlier one.
                            if (typeArray.getString(0).equals("locality")) {
                                cityName = comp_jsonObject.getString("long_name");
                            }
                        }
                    }

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return cityName;
    }

}
