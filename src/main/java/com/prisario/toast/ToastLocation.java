/*
 * Decides where a toast goes by producing FrameLayout params for the content layout that will hold
 * its text view.
 */
package com.prisario.toast;

import android.widget.FrameLayout;
import android.widget.TextView;

public interface ToastLocation {

    FrameLayout.LayoutParams createLayoutParams(FrameLayout layout, TextView toastTextView);

}
