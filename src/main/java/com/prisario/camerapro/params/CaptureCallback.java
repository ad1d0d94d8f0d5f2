/*
 * Callbacks through which capture code reports detected faces, focus changes with the focus region
 * and raw AF state, capture start, lock changes, and preview frames as bytes with their width and
 * height.
 */
package com.prisario.camerapro.params;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

public interface CaptureCallback {

    /**
     * 检测到面部
     */
    void onFacesDetected(Face[] faces);

    /**
     * 对焦发生变化了
     * @param isFocused 是否对焦完成
     */
    void onFocusChanged(boolean isFocused, Rect focusRegion, int afState);

    /**
     *  开始捕获
     */
    void onCaptureStarted();

    /**
     * 锁定状态发生变化
     */
    void onLockChanged(boolean isLocked);

    /**
     * 预览帧数据
     */
    void onPreviewFrame(byte[] data, int width, int height);
}
