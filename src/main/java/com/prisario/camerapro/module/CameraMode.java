/*
 * Camera modes the app can switch between; BeautyModule reports BEAUTY by its name.
 */
package com.prisario.camerapro.module;

public enum CameraMode {
    TIME_LAPSE,
    PRO_VIDEO,
    NIGHT,
    PRO,
    VIDEO,
    PHOTO,
    BEAUTY,
    SHORT_VIDEO,
    PANORAMA;

}
