package com.prisario.camerapro.module.pro.photo;

import android.view.ViewGroup;

import com.prisario.camerapro.activity.CameraActivity;

/**
 * The pro photo mode as the camera screen creates it; ProPhotoPresenter does the work.
 */
public class ProPhotoModuleImpl extends ProPhotoPresenter {

    public ProPhotoModuleImpl(CameraActivity cameraActivity, ViewGroup moduleLayout) {
        super(cameraActivity, moduleLayout);
    }
}
