package com.prisario.photoeditor.view.sticker;

import android.view.MotionEvent;

/**
 * What a sticker handle does while a finger presses it: down, each move, then up.
 */
public interface StickerTouchListener {

    void onDown(StickerView stickerView, MotionEvent event);

    void onMove(StickerView stickerView, MotionEvent event);

    void onUp(StickerView stickerView, MotionEvent event);
}
