/*
 * Shows the bearing and distance from the device's location to fixed target coordinates, and keeps
 * a city label updated from a local broadcast. onCreateView binds the views, builds a Compass on
 * the dial container and registers the "city-name" receiver. The direction is computed there and
 * again on each resume, but only while MainActivityBottom.permissiongranted is true.
 * getQiblaDirection reads GPSTracker, returns the bearing for the arrow and, as a side effect,
 * writes the distance text.
 */
package com.melnero.qiblafinder.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.activity.MainActivityBottom;
import com.melnero.qiblafinder.application.ApplicationInitializer;
import com.melnero.qiblafinder.location.Compass;
import com.melnero.qiblafinder.location.GPSTracker;

import java.text.DecimalFormat;

public class QiblaDirectionFragment extends Fragment {

    private static final String TAG = "QiblaDirectionFragment";
    /**
     * Target point in decimal degrees; both the bearing and the distance are measured to it.
     */
    private static final double qiblaLatitude = 21.422501;
    private static final double qiblaLongitude = 39.826171;

    /**
     * Assigned in onCreateView, so getInstance returns null until a view has first been created,
     * and after that returns the most recently created fragment.
     */
    private static QiblaDirectionFragment instance = null;

    private Compass compass;
    private TextView distanceTextView;
    private TextView angleTextView;
    public TextView cityTextView;
    private FrameLayout dialContainer;
    private ImageView dialArrow;
    private GPSTracker gps;
    AdView mAdView;

    public static QiblaDirectionFragment getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = QiblaDirectionFragment.this;

        View view = inflater.inflate(R.layout.fragment_qibla_direction, container, false);

        getViewsReference(view);

        // Must run before onStart and onResume, which call start on this Compass.
        compass = new Compass(getActivity(), dialContainer);

        // Paired with the unregister call in onDestroyView, so each created view registers exactly
        // one receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("city-name"));

        if (MainActivityBottom.permissiongranted)
            setQiblaDirection();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }


    /**
     * A missing "name" extra is displayed as the text "null", because concatenating null with an
     * empty string produces "null".
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String n = intent.getStringExtra("name");
            if (cityTextView != null) {
                cityTextView.setText(n + "");
            }
        }
    };

    /**
     * Every id must exist in fragment_qibla_direction, since the update methods use these fields
     * without null checks.
     */
    private void getViewsReference(@NonNull View view) {

        mAdView = view.findViewById(R.id.adView);
        dialContainer = view.findViewById(R.id.qiblaDirectionFragmentDialContainer);
        dialArrow = view.findViewById(R.id.iblaDirectionFragmentDialArrow);
        angleTextView = view.findViewById(R.id.qiblaDirectionFragmentAngle);
        distanceTextView = view.findViewById(R.id.qiblaDirectionFragmentDistance);
        cityTextView = view.findViewById(R.id.qiblaDirectionFragmentSourceCity);
    }



    private void setQiblaDirection() {

        float angle = getQiblaDirection();

        // "##.##" keeps at most two decimals and does not limit the integer digits, e.g. 292.456
        // becomes "292.46°".
        angleTextView.setText(new DecimalFormat("##.##").format(angle) + "°");

        // set angle of dial arrow ImageView
        dialArrow.setRotation(angle);

        // set gravity of dial arrow ImageView
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // New wrap-content params replace the old ones on each call, keeping the arrow centred in
        // the dial while it rotates.
        params.gravity = Gravity.CENTER;
        dialArrow.setLayoutParams(params);
    }

    private void setQiblaDistance(float distance) {

        // Only a strictly positive distance is printed; a distance of exactly 0, reached at the
        // target point itself, shows the unavailable message instead.
        if (distance > 0) {

            String text = "Distance from Qibla " + (new DecimalFormat("##.##").format(distance)) + "KM";

            distanceTextView.setText(text);

        } else {

            distanceTextView.setText("Distance not available");
        }
    }

    private float getQiblaDistance(Location currentLocation) {

        Location destinationLocation = new Location("");

        destinationLocation.setLongitude(qiblaLongitude);
        destinationLocation.setLatitude(qiblaLatitude);

        // distanceTo gives metres, and multiplying by 0.001 converts to kilometres, e.g. 1,234,500
        // m becomes 1234.5 km.
        return (float) (currentLocation.distanceTo(destinationLocation) * 0.001);
    }

    private float getQiblaDirection() {

        gps = GPSTracker.getInstance(getActivity());
        Log.e("from", "qibla");
        gps.getLocation();
        // check if GPS enabled
        if (gps.canGetLocation()) {

            dialArrow.setVisibility(View.VISIBLE);
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();


            Location source = new Location("");
            source.setLatitude(latitude);
            source.setLongitude(longitude);

            float angle = (float) bearing(latitude, longitude, qiblaLatitude, qiblaLongitude);
            Log.v("GPS", "qibla direction angle : " + angle);

            // setting distance to Qibla
            setQiblaDistance(getQiblaDistance(source));

            return angle;

        } else {
            // With no location, the arrow is hidden and 0 is returned, so the angle reads "0°"
            // while the distance text keeps its previous value.
            gps.showSettingsAlert();
            dialArrow.setVisibility(View.GONE);
            return 0;
        }
    }




    /**
     * Initial great-circle bearing in degrees clockwise from north. atan2 returns a value in
     * -180..180, and adding 360 then taking the remainder maps it to 0..360, e.g. -90 becomes 270
     * (west). When both points share a longitude and the target is further north, y is 0 and x is
     * positive, giving 0.
     */
    private double bearing(double startLat, double startLng, double endLat, double endLng) {

        double latitude1 = Math.toRadians(startLat);
        double latitude2 = Math.toRadians(endLat);
        double longDiff = Math.toRadians(endLng - startLng);
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "start compass");
        // start also runs in onResume, so a normal start-then-resume calls it twice in a row; stop
        // is likewise called from both onPause and onStop.
        compass.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        compass.start();

        // Recomputed on every resume, so a location or permission that changed while paused is
        // picked up.
        if (MainActivityBottom.permissiongranted)
            setQiblaDirection();

        // Reported on every resume, not only on first display.
        ApplicationInitializer.getInstance().trackScreenView("Qibla Direction Screen");
    }

    @Override
    public void onPause() {
        super.onPause();
        compass.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "stop compass");
        compass.stop();
    }

}
