/*
 * Callbacks telling a listener that the camera, or a session identified by its id, was created.
 */
package com.prisario.camerapro.params;

public interface CameraListener {

    /**
     * 相机创建完成
     */
    void onCameraCreated();

    /**
     * 会话创建完成
     */
    void onSessionCreated(String sessionId);

}
