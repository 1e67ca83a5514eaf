/*
 * Filters each reading, turns it into degrees and posts it to the handler when one is set.
 */
package com.belvitia.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the device's rotation in degrees (0 to 359, clockwise from
 * upright) and sends it to the handler as message 888 with the degrees in arg1. While the device
 * lies flat no message is sent.
 */
public class OrientationListener implements SensorEventListener {

    public static final int MSG_ORIENTATION = 888;

    private final Handler handler;

    public OrientationListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // Only when gravity lies mostly in the screen plane is the angle meaningful.
        if ((x * x + y * y) * 4 < z * z) {
            return;
        }
        // Upright, y is about -9.8 and x is 0, so atan2 gives 90 and the result is 0; with x=-9.8
        // and y=0 it gives 180, so -90, which the next line maps to 270.
        int degrees = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
        degrees = ((degrees % 360) + 360) % 360;
        if (handler != null) {
            handler.obtainMessage(MSG_ORIENTATION, degrees, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
