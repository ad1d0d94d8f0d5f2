/*
 * Holds the default id that ToastBuilder gives the toast view, which ToastHelper also uses as the
 * hide-task tag key.
 */
package com.prisario.toast;

public abstract class ToastIds {

    public final static int tagId = 2131296697;

}
