/*
 * Turns accelerometer readings into a coarse orientation code and passes it to a listener. A
 * change is reported only when an axis moves more than 2 since the previous event, and the first
 * such movement is dropped. Codes are 1 while y is at least 4.5 and x is within ±4.5, 0 when x is
 * at least 4.5, 8 when x is at most -4.5, and 9 otherwise.
 */
package com.galrero.pbmobile.broadcast;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galrero.commutils.fileutils.PbLog;

public class PbOrientationListener implements SensorEventListener {

    public float lastX;

    public float lastY;

    public float lastZ;

    /**
     * Holds the last reported code, starting at 1.
     */
    public int orientation = 1;

    public OnOrientationChangeListener listener;
    // 添加第一次忽略该事件的处理逻辑
    public boolean ignoreNextChange = true;

    public PbOrientationListener(OnOrientationChangeListener listener) {
        this.listener = listener;
    }

    public boolean isNewOrientation(int newOrientation) {
        boolean ret = (orientation != newOrientation);
        if (ret) {
            PbLog.d("PbOrientation", "new orientation changed:");
        }
        return ret;
    }

    /**
     * The last values are updated on every call, so each reading is compared with the previous
     * event rather than with the last reported one. For example, lastX 0 and x 2.5 count as a
     * change.
     */
    public boolean isOrientationChange(float x, float y, float z) {

        boolean isChangeX = (Math.abs(lastX - x) > 2.0F);
        boolean isChangeY = (Math.abs(lastY - y) > 2.0F);
        boolean isChangeZ = (Math.abs(lastZ - z) > 2.0F);
        lastX = x;
        lastY = y;
        lastZ = z;

        return (isChangeX || isChangeY || isChangeZ);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();

        switch (sensorType) {

            case Sensor.TYPE_ACCELEROMETER:
                int newOrientation = 1;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // For example, x 1 with y 9.5 gives 1, x 9 with y 1 gives 0, x -9 with y 1 gives
                // 8, and x 1 with y -9 falls through to 9.
                if ((x < 4.5) && (x >= -4.5) && (y >= 4.5)) {
                    newOrientation = 1;
                } else if ((x >= 4.5) && (y < 4.5) && (y >= -4.5)) {
                    newOrientation = 0;
                } else if ((x <= -4.5) && (y < 4.5) && (y >= -4.5)) {
                    newOrientation = 8;
                } else {
                    newOrientation = 9;
                }

                // The listener is notified on movement, not on a new code, so the same code can be
                // reported again.
                if (isOrientationChange(x, y, z)) {
                    PbLog.d("PbOrientation", " orientation changed:");
                    // lastX, lastY and lastZ start at 0, so the first reading almost always counts
                    // as movement; skipping it avoids reporting that start-up jump.
                    if (ignoreNextChange) {
                        // 设为false
                        ignoreNextChange = false;
                        return;
                    }

                    if (listener != null) {
                        listener.orientationChanged(newOrientation);
                    }

                    orientation = newOrientation;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnOrientationChangeListener {

        void orientationChanged(int orientation);

    }
}
