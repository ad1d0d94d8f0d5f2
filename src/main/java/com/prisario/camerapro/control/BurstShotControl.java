/*
 * Starts a burst capture and holds the state its helper tasks share: shot counter, final index, a
 * pacing semaphore, the flip matrix, saved paths, and EXIF make and model. startBurst resets this
 * state and runs a BurstTask on the IO executor.
 */
package com.prisario.camerapro.control;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.exif.DataWriter;
import com.prisario.camerapro.exif.ExifTag;
import com.prisario.camerapro.utils.FileNameGenerator;
import com.prisario.camerapro.utils.ThreadUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;

import app.camera.CameraPrefs;
import app.camera.info.CameraManager;
import storage.SdcardStorage;

public class BurstShotControl {
    /**
     * Index of the shot in progress. It is written by the burst thread and read by the saving and
     * counter tasks.
     */
    volatile int currentShot = 0;
    int lastShot = 0;

    /**
     * Starts with no permits. The burst thread waits on it after each shot, and each saved frame
     * releases one.
     */
    Semaphore frameSemaphore = new Semaphore(0);
    CameraActivity activity;
    TextView counterView;
    Matrix matrix;
    Set<String> savedPaths;
    final DataWriter deviceQuirks;

    public BurstShotControl(CameraActivity activity, TextView counterView) {
        this.activity = activity;
        this.counterView = counterView;
        matrix = new Matrix();
        savedPaths = new HashSet<>();
        deviceQuirks = new DataWriter();
        ExifTag model = deviceQuirks.buildTag(DataWriter.TAG_MODEL, Build.MODEL);
        ExifTag make = deviceQuirks.buildTag(DataWriter.TAG_MAKE, Build.MANUFACTURER);
        if (model != null) {
            deviceQuirks.setTag(model);
        }
        if (make != null) {
            deviceQuirks.setTag(make);
        }
    }

    public boolean isCounterVisible() {
        return counterView.getVisibility() == View.VISIBLE;
    }

    public void startBurst(final View burstButton) {
        currentShot = 0;
        final boolean pausePreview = CameraPrefs.getInstance().isPreviewPauseEnabled();
        savedPaths.clear();
        // 19 is the index of the twentieth shot in BurstTask's 0 to 19 loop, kept if the button is
        // held throughout.
        final int numBurstImages = 19;
        lastShot = numBurstImages;
        matrix.reset();
        // Flips frames vertically, and also mirrors them horizontally when the camera is not the
        // back camera.
        matrix.setScale(1f, -1f);
        if (CameraManager.getInstance().isFrontCamera()) {
            matrix.postScale(-1, 1);
        }
        final String namePrefix = FileNameGenerator.formatName(FileNameGenerator.imageNameFormat, System.currentTimeMillis());
        final String directory = SdcardStorage.getStorageRoot().concat(File.separator);
        ThreadUtils.getIoExecutor().execute(new BurstTask(this,pausePreview, namePrefix, directory, burstButton));
    }

}
