/*
 * Shows a toast inside an activity's content FrameLayout by adding or reusing a text view and
 * removing it after a delay. show moves itself to the main thread, skips finishing or destroyed
 * activities, finds the view by id or creates it, applies the style, asks the location for layout
 * params, and then restarts a per-view hide task.
 */
package com.prisario.toast;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.SettingManager;
import task.ThreadPools;

public abstract class ToastHelper {

    /**
     * Only direct children of the layout are scanned, and any child with the given id must be a
     * ToastTextView; a new view gets the id plus a base text size and padding that the style may
     * override.
     */
    private static ToastTextView findOrCreateToastView(Activity activity, FrameLayout layout, int viewId) {
        ToastTextView toastTextView = null;
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            if (child.getId() == viewId) {
                toastTextView = (ToastTextView) child;
                break;
            }
        }
        if (toastTextView == null) {
            toastTextView = new ToastTextView(activity);
            {
                toastTextView.setId(viewId);
                toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                int horizontalPadding = DensityUtil.dp2px(activity, 12f);
                int verticalPadding = DensityUtil.dp2px(activity, 4f);
                toastTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
        }
        return toastTextView;
    }

    public static void show(ToastBuilder builder) {
        if (!ThreadPools.isMainThread()) {
            // Off the main thread the call is posted through SettingManager, and show runs again
            // from there.
            SettingManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    show(builder);
                }
            });
            return;
        }
        if (builder.getActivity().isFinishing()) {
            return;
        }
        if (builder.getActivity().isDestroyed()) {
            return;
        }
        View view = builder.getActivity().findViewById(android.R.id.content);
        if (!(view instanceof FrameLayout)) {
            return;
        }
        FrameLayout layout = (FrameLayout) view;
        ToastTextView toastTextView = findOrCreateToastView(builder.getActivity(), layout, builder.getViewId());
        toastTextView.setText(builder.getText());

        // The style runs before placement because the location measures the styled text to
        // position it.
        builder.getStyle().apply(toastTextView);

        FrameLayout.LayoutParams layoutParams = builder.getLocation().createLayoutParams(layout, toastTextView);
        // A view removed by its hide task is added again, while one still attached only gets new
        // params.
        if (toastTextView.getParent() == null) {
            layout.addView(toastTextView, layoutParams);
        } else {
            toastTextView.setLayoutParams(layoutParams);
        }
        // The view id doubles as the tag key for the hide task, giving one task per view.
        ToastHideTask task = (ToastHideTask) toastTextView.getTag(builder.getViewId());
        if (task == null) {
            task = new ToastHideTask(toastTextView);
            toastTextView.setTag(builder.getViewId(), task);
        }
        // Cancelling before reposting restarts the countdown, so a repeated show keeps the toast
        // up for the full duration from the latest call.
        toastTextView.removeCallbacks(task);
        toastTextView.postDelayed(task, builder.getDuration());
    }
}
