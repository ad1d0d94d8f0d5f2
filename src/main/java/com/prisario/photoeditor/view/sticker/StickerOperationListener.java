package com.prisario.photoeditor.view.sticker;

import android.view.MotionEvent;

/**
 * Reports what happens to the stickers of a {@link StickerView}. Each screen overrides the
 * callbacks it reacts to.
 */
public interface StickerOperationListener {

    /** A sticker was added to the view. */
    default void onStickerAdded(Sticker sticker) {
    }

    /** A sticker was removed from the view. */
    default void onStickerDeleted(Sticker sticker) {
    }

    /** A finger went down on a sticker, which became the handling sticker. */
    default void onStickerSelected(Sticker sticker) {
    }

    /** A finger went down on a sticker, selected or not. */
    default void onStickerTouched(Sticker sticker) {
    }

    /** The sticker was double tapped or its edit handle was pressed. */
    default void onStickerEdit(Sticker sticker) {
    }

    /** The sticker was mirrored. */
    default void onStickerFlipped(Sticker sticker) {
    }

    /** A move, scale or rotate gesture starts on the sticker. */
    default void onStickerDragStart(Sticker sticker) {
    }

    /** A move, scale or rotate gesture on the sticker ended with the sticker changed. */
    default void onStickerTransformed(Sticker sticker) {
    }

    /** A finger went down where no sticker is. */
    default void onBlankAreaTouched(MotionEvent event) {
    }

    /** Any finger down on the view. */
    default void onTouchEvent(MotionEvent event) {
    }
}
