/*
 * Turns a quick rise and fall in microphone level into a shutter trigger for non-video camera
 * modules. start creates an AudioLevelMonitor on a single-thread executor with this object as its
 * listener. onLevel compares each level with the previous one against a threshold chosen from the
 * sensitivity preference. A trigger needs a rise followed within 1.5 s by a fall, then must pass a
 * 4 s cooldown and the canRecordVoiceControl check. The listener is then called from a dispatcher
 * task, but only when the saved module is none of the four video modules.
 */
package com.prisario.camerapro.control;

import app.camera.AudioLevelMonitor;
import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import com.prisario.camerapro.module.CameraModuleType;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.TaskDispatcher;

public class VolumeShutterController implements AudioLevelMonitor.LevelListener {
    private static VolumeShutterController instance;
    private ShutterListener listener;
    private AudioLevelMonitor detector;
    private int lastValue = -1;
    /**
     * -1 while no rise is pending; set by a rise and cleared by the next fall.
     */
    private long swipeStartTime = -1;
    private int threshold;
    /**
     * -1 until the first trigger; resetCooldown also sets it, which delays the next trigger by 4
     * s.
     */
    private long lastTriggerTime = -1;

    public static VolumeShutterController getInstance() {
        synchronized (VolumeShutterController.class) {
            if (instance == null) {
                synchronized (VolumeShutterController.class) {
                    instance = new VolumeShutterController();
                }
            }
        }
        return instance;
    }

    public interface ShutterListener {
        void onShutter();
    }

    @Override
    public void onLevel(int value) {
        // A rise above the threshold followed by a fall within 1.5 s triggers the shutter.
        boolean isFingerSwipe = false;
        // The first level only seeds the comparison.
        if (lastValue == -1) {
            lastValue = value;
            return;
        }
        int delta = value - lastValue;
        // With threshold 240, levels 100 then 400 start a swipe; a later drop from 400 to 120 is a
        // delta of −280, so a fall 1 s after the rise triggers. A fall with no pending rise is
        // ignored, and a second rise restarts the timer.
        if (delta > threshold) {
            swipeStartTime = System.currentTimeMillis();
        } else if (delta < -threshold) {
            if (swipeStartTime != -1) {
                long swipeEndTime = System.currentTimeMillis();
                long swipeDuration = swipeEndTime - swipeStartTime;
                int maxSwipeDuration = 1500;
                isFingerSwipe = (swipeDuration < maxSwipeDuration);
                swipeStartTime = -1;
            }
        }
        lastValue = value;
        if (isFingerSwipe) {
            long currentTime = System.currentTimeMillis();
            boolean canRecordVoiceControl = CameraPrefs.getInstance().canRecordVoiceControl(AppContextHolder.getInstance().getContext());
            // The cooldown is consumed here, before the module check, so a trigger suppressed in a
            // video module still delays the next one.
            if ((lastTriggerTime == -1 || (currentTime - lastTriggerTime) >= 4000) && canRecordVoiceControl) {
                lastTriggerTime = currentTime;
                TaskDispatcher.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String moduleName = CameraPrefs.getInstance().getModuleName();
                        boolean moduleMatch =
                                CameraModuleType.VIDEO.name().equals(moduleName)
                                        || CameraModuleType.SHORT_VIDEO.name().equals(moduleName)
                                        || CameraModuleType.TIME_LAPSE.name().equals(moduleName)
                                        || CameraModuleType.PRO_VIDEO.name().equals(moduleName);
                        if (!moduleMatch) {
                            if (listener != null) {
                                listener.onShutter();
                            }
                        }
                    }
                });
            }
        }
    }

    public synchronized void release(boolean callback) {
        if (detector != null) {
            detector.stop(callback);
            detector = null;
        }
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * The listener is replaced even when a monitor is already running. A monitor that is not
     * recording after construction is stopped and dropped, so a later start tries again.
     */
    public void start(ShutterListener shutterListener) {
        ExecutorHelper.executeSingle(() -> {
            listener = shutterListener;
            if (detector != null) {
                return;
            }
            setSensitivity(CameraPrefs.getInstance().getVoiceControlSensitivity());
            detector = new AudioLevelMonitor(VolumeShutterController.this);
            if (detector.isRecording()) {
                detector.start();
            } else {
                detector.stop(true);
                detector = null;
            }
        });
    }

    /**
     * Higher sensitivity values give a lower threshold, so smaller level changes count; any other
     * string uses 240.
     */
    public void setSensitivity(String sensitivity) {
        switch (sensitivity) {
            case "-3":
                threshold = 420;
                break;
            case "-2":
                threshold = 340;
                break;
            case "-1":
                threshold = 280;
                break;
            case "1":
                threshold = 200;
                break;
            case "2":
                threshold = 140;
                break;
            case "3":
                threshold = 60;
                break;
            default:
                threshold = 240;
                break;
        }
    }

    public void resetCooldown() {
        lastTriggerTime = System.currentTimeMillis();
    }
}
