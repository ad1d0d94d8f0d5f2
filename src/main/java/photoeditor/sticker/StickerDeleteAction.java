/*
 * On finger up, removes the view's current sticker from the view; down and move do nothing.
 */
package photoeditor.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import com.prisario.photoeditor.view.sticker.StickerTouchListener;

public class StickerDeleteAction implements StickerTouchListener {

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.remove(stickerView.getCurrentSticker());
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }
}
