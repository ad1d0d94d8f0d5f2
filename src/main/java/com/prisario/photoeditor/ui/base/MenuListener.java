/*
 * Callbacks MenuController fires after it shows or hides a panel.
 */
package com.prisario.photoeditor.ui.base;

public interface MenuListener {
    void onMenuShown(MenuPanel menu);

    void onMenuHidden(MenuPanel menu);
}
