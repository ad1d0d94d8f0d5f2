package com.prisario.toast;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The view a toast is drawn in, laid over the activity's content.
 */
public class ToastTextView extends AppCompatTextView {

    public ToastTextView(Context context) {
        super(context);
    }
}
