/*
 * On finger up, toggles the view's sticker stretch setting through switchStickerStretch; down and
 * move do nothing.
 */
package photoeditor.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import com.prisario.photoeditor.view.sticker.StickerTouchListener;

public class StickerToggleStretchAction implements StickerTouchListener {

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.switchStickerStretch();
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }
}
