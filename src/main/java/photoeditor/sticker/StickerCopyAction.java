/*
 * On finger up, duplicates the view's current sticker and adds the duplicate through
 * addCopySticker. Down and move do nothing. Only drawable and text stickers are copied; any other
 * type, or no current sticker, leaves the view unchanged.
 */
package photoeditor.sticker;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.prisario.base.activity.BActivity;
import com.prisario.photoeditor.view.sticker.DrawableSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;

import app.editor.EditorUtils;
import com.prisario.photoeditor.view.sticker.Sticker;
import com.prisario.photoeditor.view.sticker.StickerTouchListener;

public class StickerCopyAction implements StickerTouchListener {

    private BActivity activity;

    public StickerCopyAction(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // With 25 or more stickers the limit dialog is shown and nothing is copied. For example,
        // 24 stickers allow one copy, which brings the count to 25.
        if (stickerView.getStickerCount() >= 25) {
            EditorUtils.showLimitDialog(activity);
            return;
        }
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker instanceof DrawableSticker) {
            // The copy is given the same Drawable object and icon resource as the original; no new
            // drawable is made here.
            Sticker copy = new DrawableSticker(
                    (Drawable) currentSticker.getDrawable(),
                    ((DrawableSticker) currentSticker).getIconRes());
            copy.setMatrix(currentSticker.getMatrix());
            copy.setOffsetX(currentSticker.getOffsetX());
            copy.setOffsetY(currentSticker.getOffsetY());
            stickerView.addCopySticker(copy);
        } else if (currentSticker instanceof TextSticker) {
            // The text copy receives only the text, matrix and offsets set below.
            TextSticker copy = new TextSticker(activity, 0);
            copy.setText(((TextSticker) currentSticker).getText());
            copy.setMatrix(currentSticker.getMatrix());
            copy.setOffsetX(currentSticker.getOffsetX());
            copy.setOffsetY(currentSticker.getOffsetY());
            stickerView.addCopySticker(copy);
        }
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }
}
