/*
 * A down resets the sticker scale, each move is forwarded to the view's zoom handler, and the up
 * reports the current sticker through onStickerTransformed.
 */
package photoeditor.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import com.prisario.photoeditor.view.sticker.StickerTouchListener;

public class StickerZoomAction implements StickerTouchListener {

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // The change is reported only when the view has an operation listener.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerTransformed(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        stickerView.onZoomStickerIconEvent(event);
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        stickerView.resetStickerScale();
    }
}
