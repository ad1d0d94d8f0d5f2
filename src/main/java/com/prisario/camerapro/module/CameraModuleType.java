package com.prisario.camerapro.module;

/**
 * 相机界面类型
 *
 */
public enum CameraModuleType {
    TIME_LAPSE,//延时摄影
    PRO_VIDEO,//专业摄像
    NIGHT,//夜景模式
    PRO,//专业模式
    VIDEO, //摄像
    PHOTO, //拍照
    BEAUTY, //美颜
    SHORT_VIDEO,//短视频
    PANORAMA  //全景
}
