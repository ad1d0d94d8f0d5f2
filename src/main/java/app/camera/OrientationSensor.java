/*
 * Turns sensor readings into a camera orientation, a UI rotation, a near flag and level values for
 * one listener. The accelerometer path filters gravity, converts it to a tilt angle from 0 to 360,
 * and snaps it to a multiple of 90 for CameraManager. It reports a new UI rotation only after the
 * tilt moves more than 60 degrees from the last display rotation. Light readings set the near
 * flag, and the orientation sensor forwards raw level values. start and stop set the active flag
 * at once, but register or unregister on the IO executor, where the flag is checked again.
 */
package app.camera;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import app.camera.info.CameraManager;

public class OrientationSensor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magneticSensor;
    private Sensor proximitySensor;
    private Sensor orientationSensor;
    private WindowManager windowManager;
    private final Object lock = new Object();
    private final Context context;
    /**
     * These flags keep repeated start calls from registering the same sensor twice; stop clears
     * them.
     */
    private boolean accelerometerRegistered;
    private boolean proximityRegistered;
    private boolean orientationRegistered;
    /**
     * Set at once by start and stop. The queued task acts only if the flag still matches, so a
     * later opposite call cancels a task that has not run yet.
     */
    private boolean active;
    /**
     * The last rounded raw tilt in degrees; it keeps its previous value when a reading is flat or
     * has no gravity.
     */
    private int orientation;
    private OrientationListener listener;

    private int uiRotation;

    /**
     * The last snapped rotation (0, 90, 180 or 270) that caused a UI rotate. It starts at 0 and is
     * the reference for the 60 degree threshold.
     */
    private int lastDisplayRotation;


    private final float[] gravity = new float[3];
    private double azimuth;
    private double rawAzimuth;

    public OrientationSensor(Application application) {
        context = application;
    }

    /**
     * Each sensor getter looks up the default sensor once under the lock and caches it. On a
     * device without that sensor, the getter returns null and repeats the lookup on every call.
     */
    private Sensor getAccelerometer() {
        if (accelerometer == null) {
            synchronized (lock) {
                if (accelerometer == null) {
                    accelerometer = getSensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }
            }
        }
        return accelerometer;
    }

    /**
     * Returns the default light sensor; its reading sets nearProximity in onSensorChanged.
     */
    private Sensor getProximitySensor() {
        if (proximitySensor == null) {
            synchronized (lock) {
                if (proximitySensor == null) {
                    proximitySensor = getSensorManager().getDefaultSensor(Sensor.TYPE_LIGHT);
                }
            }
        }
        return proximitySensor;
    }

    private Sensor getMagneticSensor() {
        if (magneticSensor == null) {
            synchronized (lock) {
                if (magneticSensor == null) {
                    magneticSensor = getSensorManager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                }
            }
        }
        return magneticSensor;
    }

    private Sensor getOrientationSensor() {
        if (orientationSensor == null) {
            synchronized (lock) {
                if (orientationSensor == null) {
                    orientationSensor = getSensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }
            }
        }
        return orientationSensor;
    }

    private SensorManager getSensorManager() {
        if (sensorManager == null) {
            synchronized (lock) {
                if (sensorManager == null) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                }
            }
        }
        return sensorManager;
    }

    private WindowManager getWindowManager() {
        if (windowManager == null) {
            synchronized (lock) {
                if (windowManager == null) {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                }
            }
        }
        return windowManager;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            final float[] values = event.values;
            float gx = -values[0];
            float gy = -values[1];
            float gz = -values[2];
            float g2 = gx * gx + gy * gy;
            // The device counts as flat when the horizontal part of gravity is smaller than the
            // vertical part divided by √5, which is a tilt of under about 24 degrees. The listener
            // then gets -1, and nothing else changes, not even the filter.
            float z2g = gz * gz / 5;
            if (g2 < z2g) {
                if (listener != null) {
                    listener.onOrientationChanged(-1);
                }
                return;
            }

            // 低通滤波，去除高频的噪声
            final float alpha = 0.8f;
            for (int i = 0; i < 3; i++) {
                gravity[i] = alpha * gravity[i] + (1 - alpha) * values[i];
            }

            double g =
                    Math.sqrt((double) gravity[0] * gravity[0] + (double) gravity[1] * gravity[1] + (double) gravity[2] * gravity[2]);
            if (g > 0.00000001) {
                // atan2 of -x and y gives 0 for upright portrait, e.g. values (0, 9.8, 0), and -90
                // for values (9.8, 0, 0); the shift below turns -90 into 270.
                rawAzimuth = Math.atan2(-gravity[0], gravity[1]) * 180 / Math.PI;
                if (rawAzimuth < -0) {
                    rawAzimuth += 360;
                }

                azimuth = rawAzimuth;
            } else {
                // A filtered gravity of near-zero length has no direction, so -1 is sent and the
                // method returns below.
                azimuth = -1;
            }
            int ori = (int) Math.round(azimuth);
            if (listener != null) {
                listener.onOrientationChanged(ori);
            }

            if (ori == -1) {
                return;
            }

            orientation = ori;

            // Circular distance between the raw tilt and the last display rotation, so 350 and 0
            // give 10, not 350.
            int delta = Math.abs(orientation - lastDisplayRotation);
            if(delta > 180){
                delta = 360 - delta;
            }
            // Integer division snaps to the nearest multiple of 90: 44 becomes 0, 46 becomes 90,
            // and 350 becomes 360, which the modulo below maps to 0.
            ori = (ori + 45) / 90 * 90;

            CameraManager.getInstance().updateOrientation(ori, orientation);

            // Only a tilt more than 60 degrees away changes the UI. From 0, a reading of 300 is 60
            // away and is ignored, while 299 is 61 away and snaps to 270.
            if (delta > 60) {
                int displayOri = ori % 360;
                if (displayOri != lastDisplayRotation) {
                    lastDisplayRotation = displayOri;
                    int degrees = 0;
                    switch (getWindowManager().getDefaultDisplay().getRotation()) {
                        case Surface.ROTATION_0:
                            degrees = 0;
                            break;
                        case Surface.ROTATION_90:
                            degrees = 90;
                            break;
                        case Surface.ROTATION_180:
                            degrees = 180;
                            break;
                        case Surface.ROTATION_270:
                            degrees = 270;
                            break;
                    }
                    // Adds the display rotation to the device rotation and turns the sum the other
                    // way. With ROTATION_0 and a device rotation of 270, the UI rotates 90; with a
                    // device rotation of 0, it stays at 0.
                    uiRotation = ((360 - ((degrees + lastDisplayRotation) % 360)) % 360);
                    if (listener != null) {
                        listener.onUIRotate(uiRotation);
                    }
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            // Light values of 5 or less count as near.
            nearProximity = event.values[0] <= 5;
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && getAccelerometer() != null && getMagneticSensor() != null) {
            if (listener != null) {
                listener.onLevelChanged(event.values);
            }
        }
    }

    public int getUiRotation() {
        return uiRotation;
    }

    public boolean isNear() {
        return nearProximity;
    }

    /**
     * A single unregister call removes this listener from every sensor and resets all three flags,
     * so the next start registers everything again.
     */
    public void stop() {
        active = false;
        ExecutorHelper.executeBurst(new Runnable() {
            @Override
            public void run() {
                if (!active && getSensorManager() != null && (getAccelerometer() != null
                        || getProximitySensor() != null ||
                        getOrientationSensor() != null)) {
                    getSensorManager().unregisterListener(OrientationSensor.this);
                    accelerometerRegistered = false;
                    proximityRegistered = false;
                    orientationRegistered = false;
                }
            }
        });
    }


    public void start() {
        active = true;
        ExecutorHelper.executeBurst(new Runnable() {
            @Override
            public void run() {
                if (active && getSensorManager() != null) {
                    if (getAccelerometer() != null) {
                        if (!accelerometerRegistered) {
                            getSensorManager().registerListener(OrientationSensor.this, getAccelerometer(), SensorManager.SENSOR_DELAY_NORMAL);
                            accelerometerRegistered = true;
                        }
                    }
                    if (getProximitySensor() != null) {
                        if (!proximityRegistered) {
                            getSensorManager().registerListener(OrientationSensor.this, getProximitySensor(), SensorManager.SENSOR_DELAY_NORMAL);
                            proximityRegistered = true;
                        }
                    }
                    // The level sensor is registered only when the level setting is on, at the
                    // faster UI delay; the setting is read only here, so turning it on takes
                    // another start call.
                    if (CameraPrefs.getInstance().isLevelSpirit()) {
                        if (getOrientationSensor() != null) {
                            if (!orientationRegistered) {
                                getSensorManager().registerListener(OrientationSensor.this, getOrientationSensor(), SensorManager.SENSOR_DELAY_UI);
                                orientationRegistered = true;
                            }
                        }
                    }
                }
            }
        });
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    private boolean nearProximity;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OrientationListener {
        void onOrientationChanged(int orientation);

        void onUIRotate(int angle);

        void onLevelChanged(float[] values);
    }
}
