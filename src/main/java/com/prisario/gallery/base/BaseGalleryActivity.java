/*
 * Gallery activity base that implements WindowHost with the banner and navigation hiding both
 * turned off. It adds helpers that hide or show the status bar and navigation bar by setting or
 * clearing system-UI flags on the decor view. Each helper reads the current flags and changes only
 * its own bits, so the calls combine. For example, hideStatusBar followed by hideNavigationBar
 * leaves FULLSCREEN, HIDE_NAVIGATION and IMMERSIVE_STICKY all set.
 */
package com.prisario.gallery.base;

import android.view.View;

import app.window.WindowHost;

public abstract class BaseGalleryActivity extends BaseActivity implements WindowHost {
    @Override
    public boolean isBannerEnable() {
        return false;
    }

    @Override
    public boolean isNavigationHide() {
        return false;
    }

    @Override
    public void setDNViewVisibility(int visibility) {
    }

    public void hideNavigationBar() {
        int systemUiVisibility = getDecorSystemUiVisibility();
        // showNavigationBar clears both flags again.
        setDecorSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void hideStatusBar() {
        int systemUiVisibility = getDecorSystemUiVisibility();
        // showStatusBar clears the flag again.
        setDecorSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showNavigationBar() {
        int systemUiVisibility = getDecorSystemUiVisibility();
        setDecorSystemUiVisibility(systemUiVisibility & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }

    public void showStatusBar() {
        int systemUiVisibility = getDecorSystemUiVisibility();
        setDecorSystemUiVisibility(systemUiVisibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Both helpers work on the window's decor view, so they are valid only once the window exists.
     */
    private int getDecorSystemUiVisibility() {
        return getWindow().getDecorView().getSystemUiVisibility();
    }

    private void setDecorSystemUiVisibility(int visibility) {
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
}
