package com.prisario.photoeditor.ui.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseDataLoader;

/**
 * Base of the editor's menus: a view inflated from getLayoutId() when a menu names one, the
 * background loading of BaseDataLoader, and the hooks a menu container calls while showing it.
 */
public abstract class BaseMenu extends BaseDataLoader {
    protected View view;

    public BaseMenu(AppCompatActivity activity) {
        super(activity);
        // Menus that draw into a view of the activity instead of their own return 0 and get no
        // view here.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            view = activity.getLayoutInflater().inflate(layoutId, null);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * Binds the inflated view; subclasses call it once their own fields are set.
     */
    public void initView() {
    }

    /**
     * The height the menu slides over; the measured height of its view unless a menu fixes one.
     */
    public int getHeight() {
        return view == null ? 0 : view.getHeight();
    }

    public boolean isOverlay() {
        return false;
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
