/*
 * Reports whether an image finished loading, with no result attached.
 */
package com.prisario.gallery.module.crop;

/**
 * 本地图片加载监听器
 */
public interface ImageLoadListener {
    void onLoadSuccess();
    void onLoadFailed();
}
