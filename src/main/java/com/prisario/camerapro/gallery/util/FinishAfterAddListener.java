/*
 * After a copy finishes, marks the dialog's activity RESULT_OK and ends it when the listener asked
 * for that. Otherwise it does nothing.
 */
package com.prisario.camerapro.gallery.util;

import android.app.Activity;

import com.mirezo.library.AndroidUtil;

import app.gallery.util2.ImageOperations;

class FinishAfterAddListener implements ImageOperations.OperationCallback {
    final AddToResultListener listener;

    FinishAfterAddListener(AddToResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(boolean success) {
        if (listener.finishAfter) {
            listener.activity.setResult(Activity.RESULT_OK);
            AndroidUtil.end(listener.activity);
        }
    }
}
