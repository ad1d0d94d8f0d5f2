package com.mirezo.library;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.LinkedList;
import java.util.List;

/**
 * View 相关工具类
 */
@SuppressWarnings({"unused"})
public abstract class ViewUtils {

    /**
     * View访问者模式接口
     */
    public interface ViewVisitor {
        /**
         * 访问元素，返回true停止对该分支的遍历，否则继续
         *
         * @param view          当前view元素
         * @param isViewGroup   是否为View Group
         * @return true停止对该分支的遍历，否则继续
         */
        boolean visit(View view, boolean isViewGroup);
    }

    /**
     * 开启拦截 Touch 事件
     *
     * @param view 需要拦截事件的 View
     * @param enabled 是否拦截
     */
    public static void setTouchInterceptEnabled(View view, boolean enabled) {
        // A listener that always returns true consumes every touch on the view. Passing null
        // removes it, which also removes any listener set elsewhere.
        view.setOnTouchListener(enabled ? (v, event) -> true : null);
    }

    /**
     * 当前是否为 RTL 语言
     *
     * @param view 任何一个 view
     * @return 是否为 RTL 语言
     */
    public static boolean isLayoutRtl(View view) {
        return View.LAYOUT_DIRECTION_RTL == view.getLayoutDirection();
    }

    /**
     * 直接判断自身的可见性，不考虑父控件
     *
     * @param view 需要判断的视图
     * @return 是否是 VISIBLE 状态
     */
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 遍历所有 View
     *
     * @param rootView    View树 根元素
     * @param viewVisitor view访问者，参考 {@link ViewVisitor}
     */
    public static void traverseViewTree(View rootView, ViewVisitor viewVisitor) {
        // Each child is inserted at index i, so the children go to the front in their own order.
        // The tree is therefore walked depth-first in preorder.
        List<View> views = new LinkedList<>();

        views.add(rootView);

        while (!views.isEmpty()) {
            View child = views.remove(0);
            if (child instanceof ViewGroup) {
                // Returning true skips this group's children. A leaf's return value is ignored.
                if (viewVisitor.visit(child, true)) {
                    continue;
                }
                ViewGroup group = (ViewGroup) child;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.add(i, group.getChildAt(i));
                }
            } else {
                viewVisitor.visit(child, false);
            }
        }
    }

    /**
     * 释放离开界面的 View 树：解除背景与图片 Drawable 对各 View 的回调引用，使其可被回收
     *
     * @param rootView View树 根元素，为 null 时不处理
     */
    public static void release(View rootView) {
        if (rootView == null) {
            return;
        }
        traverseViewTree(rootView, new ViewVisitor() {
            @Override
            public boolean visit(View view, boolean isViewGroup) {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
                    ((android.widget.ImageView) view).getDrawable().setCallback(null);
                }
                return false;
            }
        });
    }

    /**
     * 移除View
     *
     * @param view 需要从 ViewGroup 移除的 View
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    /**
     * 设置隐藏或显示
     *
     * @param view    要设置可见性的 View
     * @param gone    为 true 时设为 GONE，否则设为 VISIBLE
     */
    public static void setGoneOrVisible(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置隐藏或显示
     *
     * @param view    要设置可见性的 View
     * @param invisible 为 true 时设为 INVISIBLE，否则设为 VISIBLE
     */
    public static void setInvisibleOrVisible(View view, boolean invisible) {
        // True hides the view with INVISIBLE, which keeps its layout space; GONE does not.
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 设置背景
     *
     * @param view the View
     * @param background 背景 Drawable
     */
    public static void setViewBackground(final View view, Drawable background) {
        view.setBackground(background);
    }
}
