/*
 * Declares the calls a camera screen mode answers: capture start and stop, shutter keys, preview
 * and camera opening, lifecycle and back-key handling, UI rotation, settings and level changes,
 * and saving parameters. BeautyModule implements it, and there getModeName returns the BEAUTY name
 * from CameraModuleType.
 */
package com.prisario.camerapro.module;

import android.view.View;

import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SettingChangedValues;

import filter.ImageFilter;

public interface CameraModule {

    void startCapture();

    void onShutterKey(int keyCode);

    void setOverlayEnabled(boolean enable);

    //show camera preview
    void showPreview();

    void openCamera2();

    void onOrientationChanged(int oldRotation);

    void onPause();

    boolean onBackPressed();

    void close();

    void rotateUi(int rotation, boolean animation);

    boolean onBurstCheck(View v);

    ImageFilter getFilter();

    void takeBlurShot(Runnable callback);

    void saveParams();

    void stopCapture();

    CameraViewLayoutInfo getLayoutInfo();

    void onSettingChanged(SettingChangedValues changedValues);

    void openSleep();

    void updateShutterMode();

    void resumeCamera();

    String getModeName();

    void onLevelChanged(float rotationX, float rotationY);

}
