package com.prisario.photoeditor.ui.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One of the activity's menu containers: holds the current menu's view at the bottom edge and
 * moves it by its bottom margin, from minus its height (off the edge) to 0 (fully shown).
 */
class MenuContainer {
    private final FrameLayout container;
    private View menuView;
    boolean show;

    MenuContainer(FrameLayout container) {
        this.container = container;
    }

    void addView(View view, int height) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        params.bottomMargin = -height;
        container.addView(view, params);
        menuView = view;
    }

    void removeView() {
        if (menuView != null) {
            container.removeView(menuView);
            menuView = null;
        }
    }

    void setLayoutParams(int offset) {
        if (menuView == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menuView.getLayoutParams();
        params.bottomMargin = offset;
        menuView.setLayoutParams(params);
    }

    void show() {
        container.setVisibility(View.VISIBLE);
    }

    void hide() {
        container.setVisibility(View.GONE);
    }
}
