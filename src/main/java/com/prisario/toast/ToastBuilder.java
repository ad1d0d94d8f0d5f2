/*
 * Collects the settings ToastHelper.show needs: the activity, text, display time in milliseconds,
 * view id, placement and style. The getters for id, location and style create a default on first
 * call and keep it, so repeated calls return the same object.
 */
package com.prisario.toast;

import android.app.Activity;
import android.widget.Toast;

public class ToastBuilder {

    private int duration;
    private int viewId;
    private String text;
    private final Activity activity;
    private ToastLocation location;
    private ToastStyle style;

    public ToastBuilder(Activity activity) {
        this.activity = activity;
        // Default display time is 2000 ms.
        this.duration = 2000;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getDuration() {
        return duration;
    }

    public String getText() {
        return text;
    }

    public int getViewId() {
        // 0 means no id was chosen, so the shared ToastIds.tagId is used.
        if (viewId == 0) {
            viewId = ToastIds.tagId;
        }
        return viewId;
    }

    public ToastLocation getLocation() {
        if (location == null) {
            location = new DefaultToastLocation();
        }
        return location;
    }

    public ToastStyle getStyle() {
        if (style == null) {
            style = new DefaultToastStyle();
        }
        return style;
    }

    /**
     * LENGTH_LONG maps to 3000 ms and LENGTH_SHORT to 2000 ms; any other value is taken as
     * milliseconds, so raw times equal to those constants cannot be requested.
     */
    public ToastBuilder setDuration(int duration) {
        if (duration == Toast.LENGTH_LONG) {
            this.duration = 3000;
        } else if (duration == Toast.LENGTH_SHORT) {
            this.duration = 2000;
        } else {
            this.duration = duration;
        }
        return this;
    }

    public ToastBuilder setTextRes(int textRes) {
        // The string is resolved at once through the activity.
        this.text = activity.getString(textRes);
        return this;
    }

    public ToastBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ToastBuilder setLocation(ToastLocation location) {
        this.location = location;
        return this;
    }

    public ToastBuilder setStyle(ToastStyle style) {
        this.style = style;
        return this;
    }

}
