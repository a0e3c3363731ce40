/*
 * Plain classes that Gson fills from the timings response; each getter returns null when its key
 * is missing.
 */
package com.melnero.qiblafinder.model;

/**
 * Gson holder for the timings API's answer:
 * {"status":"OK","data":{"timings":{"Fajr":"05:12","Dhuhr":...,"Asr":...,"Maghrib":...,"Isha":...}}}
 */
public class SalatApiModel {
    private String status;
    private DataBean data;

    public String getStatus() { return status; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private TimingsBean timings;

        public TimingsBean getTimings() { return timings; }

        public static class TimingsBean {
            /**
             * Capitalised to equal the JSON keys, since Gson matches private fields by name; a
             * lower-case name would stay null.
             */
            private String Fajr;
            private String Dhuhr;
            private String Asr;
            private String Maghrib;
            private String Isha;

            public String getFajr() { return Fajr; }

            public String getDhuhr() { return Dhuhr; }

            public String getAsr() { return Asr; }

            public String getMaghrib() { return Maghrib; }

            public String getIsha() { return Isha; }
        }
    }
}
