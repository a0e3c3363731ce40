/*
 * Plain classes for Gson to fill from JSON; it sets the private fields by name, so "name",
 * "transliteration" and the nested "en" object with "meaning" must match the keys.
 */
package com.melnero.qiblafinder.model;

/**
 * Gson holder for one of the names: the Arabic name, its transliteration and its English meaning.
 */
public class NameModel {

    public static class DataBean {
        private String name;
        private String transliteration;
        private EnBean en;

        public String getName() { return name; }

        public String getTransliteration() { return transliteration; }

        public EnBean getEn() { return en; }

        public static class EnBean {
            private String meaning;

            public String getMeaning() { return meaning; }
        }
    }
}
