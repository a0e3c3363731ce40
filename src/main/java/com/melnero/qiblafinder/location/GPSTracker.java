/*
 * Keeps one shared location listener that stores the latest position's coordinates and a flag
 * saying whether any position was found. getInstance hands out the single instance and swaps in
 * the caller's context each time; getLocation then registers for updates and reads a cached
 * position. Every position, whether read there or delivered later by LocationManager, goes through
 * onLocationChanged, which updates the coordinates and starts a background geocoding task whose
 * result reaches listeners through LocalBroadcastManager.
 */
package com.melnero.qiblafinder.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * The phone's location fix from LocationManager, shared by both tabs. Each fix also resolves the
 * city with Geocoder and sends it in the local "city-name" broadcast, under "name".
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates arrive at most once every 60 000 ms and only after a move of 10 metres or more.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private static GPSTracker instance;
    /**
     * The latest caller's context: an activity, which the settings alert needs.
     */
    private Context mContext;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public static synchronized GPSTracker getInstance(Context context) {
        if (instance == null) {
            instance = new GPSTracker();
        }
        // Replaced on every call, so dialogs and geocoding use whichever context asked last.
        instance.mContext = context;
        return instance;
    }

    /**
     * Asks the enabled providers for updates and takes the last known fix, network first.
     */
    public Location getLocation() {
        Location location = null;
        // Cleared first, so a reading that finds nothing reports false even after earlier
        // successes; latitude and longitude keep their old values then.
        canGetLocation = false;
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // Once the network provider yields a position, GPS is skipped; if network is off
                // or has nothing cached, GPS is tried too and registered for updates.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    // Null when the provider has never produced a position; the updates registered
                    // just above may still bring one later through onLocationChanged.
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            Log.e("GPSTracker", "no location permission", e);
        }
        if (location != null) {
            // Passing the cached position through the listener method gives one path for setting
            // the flag, the coordinates and the city lookup.
            onLocationChanged(location);
        }
        return location;
    }

    /**
     * True when the last reading found a fix.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Location settings");
        alertDialog.setMessage("Location is not available. Do you want to open the location settings?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        canGetLocation = true;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Each position starts its own task; the task gets the application context so it does not
        // keep the calling activity alive.
        new CityName(mContext.getApplicationContext()).execute(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Resolves the locality of a fix off the main thread; no answer sends nothing.
     */
    private static class CityName extends AsyncTask<Location, Void, String> {
        private final Context context;

        CityName(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Location... locations) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(locations[0].getLatitude(), locations[0].getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    // getLocality can itself be null for an address without a city, which
                    // onPostExecute treats like no answer.
                    return addresses.get(0).getLocality();
                }
            } catch (Exception e) {
                Log.e("GPSTracker", "no city for this fix", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String city) {
            // Runs on the main thread after doInBackground; the broadcast stays inside this app's
            // process.
            if (city != null) {
                Intent intent = new Intent("city-name");
                intent.putExtra("name", city);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }
}
