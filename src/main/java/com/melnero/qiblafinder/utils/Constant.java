/*
 * Shared values: the alarm extra key and on/off strings, prayer codes 1 to 5 that
 * SalatAlarmManager uses as request codes and range bounds, and a prayer-timings URL prefix
 * awaiting a latitude.
 */
package com.melnero.qiblafinder.utils;

import java.util.Calendar;

public class Constant {

    /**
     * Captured once at class load and shared, so it does not follow the clock.
     */
    public static final Calendar CALENDAR = Calendar.getInstance();

    public static final String INSERT = "insert";
    public static final String UPDATE = "update";

    public static final String Get_Salat_Time = "http://api.aladhan.com/v1/timings?method=1&latitude=";

    public static final int FAJAR = 1;
    public static final int ZUHAR = 2;
    public static final int ASAR = 3;
    public static final int MAGHRIB = 4;
    public static final int ISHA = 5;

    public static final String NA = "N/A";

    public static final String ALARM_INTENT_KEY = "request_code";
    public static final String ALARM_ON = "on";
    public static final String ALARM_OFF = "off";
}
