package com.prisario.adv.base;

import android.app.Activity;

/**
 * 可以绑定展示在activity上的view
 */
public interface ActivityShowable {
    /**
     * 展示view
     *
     * @param activity 目标界面
     * @return 展示结果
     */
    boolean showOn(Activity activity);
}
