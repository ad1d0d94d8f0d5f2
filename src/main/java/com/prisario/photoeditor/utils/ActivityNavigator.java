/*
 * Opens the screens the editors hand a photo to and wait on: the cutout and mosaic screens and
 * the system picker for one or more images. The crop screen opens through CropActivity.openActivity.
 */
package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.prisario.photoeditor.activity.CutoutActivity;
import com.prisario.photoeditor.activity.MosaicActivity;

public class ActivityNavigator {

    private static final String GOOGLE_PHOTOS = "com.google.android.apps.photos";

    /**
     * type is CutoutActivity.TYPE_CUTOUT_IMAGE or TYPE_CUTOUT_STICKER; the result carries the
     * cut-out image's path under CutoutActivity.CUTOUT_PATH.
     */
    public static void openCutout(Activity activity, String path, int type, int requestCode) {
        Intent intent = new Intent(activity, CutoutActivity.class);
        intent.putExtra(CutoutActivity.CUTOUT_PATH, path);
        intent.putExtra(CutoutActivity.CUTOUT_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The fragment form, so the result comes back to the fragment.
     */
    public static void openCutout(Fragment fragment, String path, int type, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CutoutActivity.class);
        intent.putExtra(CutoutActivity.CUTOUT_PATH, path);
        intent.putExtra(CutoutActivity.CUTOUT_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The result carries the painted image's path under MosaicActivity.MOSAIC_PATH.
     */
    public static void openMosaic(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, MosaicActivity.class);
        intent.putExtra(MosaicActivity.MOSAIC_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked image comes back as the result's data URI.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The system's picker for images; with multiple set the user may pick several, which come back
     * as the result's clip data, a single one as its data URI.
     */
    public static void pickImages(Activity activity, int requestCode, boolean multiple) {
        activity.startActivityForResult(contentIntent(multiple), requestCode);
    }

    /**
     * The same pick, answered by Google Photos (the picker offers it as an album when installed).
     */
    public static void pickGooglePhotos(Activity activity, int requestCode, boolean multiple) {
        Intent intent = contentIntent(multiple);
        intent.setPackage(GOOGLE_PHOTOS);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent contentIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }
}
