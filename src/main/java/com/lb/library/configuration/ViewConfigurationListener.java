package com.lb.library.configuration;

import android.content.res.Configuration;

/**
 * View 配置改变（包括屏幕配置改变导致的）实现该接口监听
 */
public interface ViewConfigurationListener {
    /**
     * 配置改变回调
     *
     * @param newConfig 新配置
     */
    void onViewConfigurationChanged(Configuration newConfig);
}
