package com.prisario.photoeditor.view.collage;

/**
 * Gesture callbacks from the collage; onLayoutSelected and onLayoutSwapped receive the affected
 * item.
 */
public interface CollageOperateListener {
    void onActionStart();

    void onActionEnd();

    void onDoubleTap();

    void onAdjustEnd();

    void onLayoutSelected(CollageItem layout);

    void onLayoutSwapped(CollageItem layout);
}
