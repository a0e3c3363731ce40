/*
 * Mutable holder for one prayer's name, its display time text and an alarm state string.
 */
package com.melnero.qiblafinder.model;

public class SalatModel {
    private String salatName;
    private String salatTime;
    /**
     * Stays "off" unless the three-argument constructor or setSalatAlarm changes it; JsonParser
     * builds its entries with the two-argument constructor, so parsed rows start "off".
     */
    private String salatAlarm = "off";


    public SalatModel(){ }

    public SalatModel(String salatName, String salatTime) {
        this.salatName = salatName;
        this.salatTime = salatTime;
    }

    public SalatModel(String salatName, String salatTime, String salatAlarm) {
        this.salatName = salatName;
        this.salatTime = salatTime;
        this.salatAlarm = salatAlarm;
    }

    public String getSalatTime() { return salatTime; }

    public void setSalatTime(String salatTime) {
        this.salatTime = salatTime;
    }

    public String getSalatName() { return salatName; }

    public void setSalatName(String salatName) {
        this.salatName = salatName;
    }

    public String getSalatAlarm() { return salatAlarm; }

    public void setSalatAlarm(String salatAlarm) { this.salatAlarm = salatAlarm; }
}
