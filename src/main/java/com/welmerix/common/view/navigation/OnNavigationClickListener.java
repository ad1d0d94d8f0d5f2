/*
 * Callback that receives the tab index of a clicked NavigationItem within its NavigationLayout.
 */
package com.welmerix.common.view.navigation;

public interface OnNavigationClickListener {

    public void onNavigationClick(int index);
}
