package com.prisario.gallery.base;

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
    public void setDNViewVisibility(int i) {
    }

    public void hideNavigationBar() {
        int decorViewVt = getDecorViewVt();
        // 4098 is HIDE_NAVIGATION (2) plus IMMERSIVE (4096); showNavigationBar clears both with
        // the mask -4099.
        setDecorViewVt(decorViewVt | 4098);
    }

    public void hideStatusBar() {
        int decorViewVt = getDecorViewVt();
        // 4 is SYSTEM_UI_FLAG_FULLSCREEN; showStatusBar clears it with -5.
        setDecorViewVt(decorViewVt | 4);
    }

    public void showNavigationBar() {
        int decorViewVt = getDecorViewVt();
        setDecorViewVt(decorViewVt & (-4099));
    }

    public void showStatusBar() {
        int decorViewVt = getDecorViewVt();
        setDecorViewVt(decorViewVt & (-5));
    }

    private int getDecorViewVt() {
        return getWindow().getDecorView().getSystemUiVisibility();
    }

    private void setDecorViewVt(int i) {
        getWindow().getDecorView().setSystemUiVisibility(i);
    }
}
