/*
 * Combines the latest accelerometer and magnetic field readings into the phone's compass heading
 * and turns the given view against it. start registers for both sensors and stop unregisters them;
 * between those calls each sensor event refreshes one cached reading and, once both exist,
 * recomputes the heading and the view's rotation.
 */
package com.melnero.qiblafinder.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * Turns the dial with the phone's heading, read from the accelerometer and the magnetic field
 * sensor, so that the dial's north stays on the earth's north.
 */
public class Compass implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor gsensor;
    private Sensor msensor;
    /**
     * Latest readings; each is null until its sensor has reported once, and no rotation happens
     * before both are set.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;
    private View dialView;

    public Compass(Context context, View dialView) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.dialView = dialView;
    }

    public void start() {
        sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the framework may reuse the event's values array for later events.
            mGravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        if (mGravity != null && mGeomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // The azimuth comes in radians from -π to π; after converting to degrees, adding 360
            // and taking the remainder maps it onto 0 to 360, so -90 becomes 270.
            float heading = (float) (Math.toDegrees(orientation[0]) + 360) % 360;
            // Turning the dial by minus the heading cancels the phone's turn: with the phone
            // facing 90° east, the dial turns 90° back so its north points north.
            dialView.setRotation(-heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
