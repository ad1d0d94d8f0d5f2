package com.prisario.gallery.module.crop;

import android.graphics.Bitmap;

/**
 * 单张图片裁剪结果监听器 （回调是否在主线程取决于 AsyncTask）
 */
public interface CropResultListener {

    /**
     * @param bitmap 裁剪后的图片
     */
    void onSuccess(Bitmap bitmap);

    /**
     * 裁剪失败
     */
    void onFailed();
}
