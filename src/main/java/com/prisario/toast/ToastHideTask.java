/*
 * Removes a toast text view from its parent when run; ToastHelper posts it with a delay to end the
 * toast's display.
 */
package com.prisario.toast;

import android.widget.TextView;

import com.mirezo.library.ViewUtils;

public class ToastHideTask implements Runnable {

    private final TextView textView;

    public ToastHideTask(TextView toastTextView) {
        this.textView = toastTextView;
    }

    @Override
    public void run() {
        ViewUtils.removeFromParent(textView);
    }
}
