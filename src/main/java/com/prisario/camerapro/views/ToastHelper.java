package com.prisario.camerapro.views;

import android.app.Activity;

import com.prisario.toast.ToastBuilder;

/**
 * Short in-screen tips of the camera screens, shown in the activity's own content view.
 */
public abstract class ToastHelper {

    public static void show(Activity activity, int textRes) {
        com.prisario.toast.ToastHelper.show(new ToastBuilder(activity).setTextRes(textRes));
    }
}
