package com.prisario.photoeditor.ui.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseMenu;

/**
 * Base for a bottom or overlay menu whose view is inflated once, in the constructor, from
 * getLayoutId().
 */
public abstract class MenuPanel extends BaseMenu {
    protected View view;

    public MenuPanel(AppCompatActivity activity) {
        super(activity);
        // getLayoutId() runs from the super constructor, so subclasses must not rely on their own
        // fields inside it.
        view = activity.getLayoutInflater().inflate(getLayoutId(), null);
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
