/*
 * Public-field holder pairing a drawer item's title text with an int icon identifier.
 */
package com.melnero.qiblafinder.model;

public class NavigationDrawerItemModel {
    public String NavigationDrawerTitle;
    public int    NavigationDrawerIconId;
}
