/*
 * Detects the soft keyboard opening and closing by comparing the height of the window's visible
 * display frame on each global layout pass of the decor view. register creates the single static
 * instance and attaches its layout listener. unregister detaches that listener and clears the
 * instance, so the two should be paired for the same activity.
 */
package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {
    /**
     * Only one instance is held; each register replaces this reference.
     */
    private static SoftKeyBoardListener instance;
    /**
     * Visible height at the last stored change; 0 until the first layout pass records a starting
     * height.
     */
    private int lastHeight;
    private OnKeyboardChangeListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private SoftKeyBoardListener(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        final Rect visibleFrame = new Rect();

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int height = visibleFrame.height();
                // Only a change of more than 200 px in the visible height is reported
                if (lastHeight != 0) {
                    if (lastHeight == height) {
                        return;
                    } else if (lastHeight - height > 200) {
                        // The visible frame shrank: the keyboard came up.
                        if (listener != null) {
                            // With lastHeight 1800 and height 1000 this reports 800, then falls
                            // through to store 1000 as the new lastHeight.
                            listener.onKeyboardShown(lastHeight - height);
                        }
                    } else if (height - lastHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardHidden(height - lastHeight);
                        }
                        lastHeight = height;
                        return;
                    } else {
                        // Changes of 200 px or less don't update lastHeight. For example, 1800
                        // then 1650 then 1550 reports shown(250) on the third pass.
                        return;
                    }
                }
                // Reached on the first pass and after a shown report.
                lastHeight = height;
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void unregister(Activity activity) {
        if (instance != null) {
            // The activity passed here should be the one given to register, since the listener is
            // removed from its decor view.
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(instance.layoutListener);
            instance = null;
        }
    }

    public static void register(Activity activity, OnKeyboardChangeListener listener) {
        instance = new SoftKeyBoardListener(activity);
        instance.setListener(listener);
    }

    private void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
