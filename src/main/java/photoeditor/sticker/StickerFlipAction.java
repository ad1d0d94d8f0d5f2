/*
 * On finger up, flips the view's current sticker; down and move do nothing.
 */
package photoeditor.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import com.prisario.photoeditor.view.sticker.StickerTouchListener;

public class StickerFlipAction implements StickerTouchListener {

    /**
     * Passed unchanged to StickerView.flip, which decides what each value means.
     */
    private int direction;

    public StickerFlipAction(int direction) {
        this.direction = direction;
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.flip(stickerView.getCurrentSticker(), this.direction);
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }
}
