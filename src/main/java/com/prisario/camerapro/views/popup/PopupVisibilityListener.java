/*
 * Callback pair the resolution popups use to report being shown or hidden.
 */
package com.prisario.camerapro.views.popup;

public interface PopupVisibilityListener {

    void popupHide(boolean orientationRight);

    void popupShow(boolean orientationRight);
}
