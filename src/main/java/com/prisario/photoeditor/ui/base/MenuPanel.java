package com.prisario.photoeditor.ui.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for a bottom or overlay menu whose view is inflated once, in the constructor, from
 * getLayoutId().
 */
public abstract class MenuPanel extends BaseMenu {

    public MenuPanel(AppCompatActivity activity) {
        // BaseMenu inflates the view from getLayoutId(), which runs from the super constructor,
        // so subclasses must not rely on their own fields inside it.
        super(activity);
    }

    protected abstract int getLayoutId();

    public abstract int getHeight();

    /**
     * Defaults: bottom container, animated, action bar hidden; subclasses override as needed.
     */
    public boolean isOverlay() {
        return false;
    }

    public boolean isAnimation() {
        return true;
    }

    public boolean isHideActionBar() {
        return true;
    }

    public View getView() {
        return view;
    }

    public void show() {
    }

    public void hide() {
    }

    public boolean onBackPressed() {
        return false;
    }
}
