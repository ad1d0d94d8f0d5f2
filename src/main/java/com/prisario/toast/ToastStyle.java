/*
 * Applies visual settings to a toast text view before it is placed.
 */
package com.prisario.toast;

import android.widget.TextView;

public interface ToastStyle {


    void apply(TextView toastTextView);

}
