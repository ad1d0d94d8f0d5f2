/*
 * On finger up, opens editing for the current sticker. Inside one of the four editor activities it
 * calls that activity's showEditLayout. In any other activity it passes the current sticker to the
 * view's operation listener. Down and move do nothing.
 */
package photoeditor.sticker;

import android.view.MotionEvent;

import com.prisario.base.activity.BActivity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import com.prisario.photoeditor.view.sticker.StickerTouchListener;

public class StickerEditAction implements StickerTouchListener {

    private BActivity activity;

    public StickerEditAction(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // The instanceof checks run in order and the first match wins, so an activity matching
        // more than one type gets the earlier branch.
        if (activity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) activity).showEditLayout();
        } else if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).showEditLayout();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).showEditLayout();
        } else if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).showEditLayout();
        } else {
            // Reached only when the activity is none of the four types checked above.
            stickerView.getOnStickerOperationListener().onStickerEdit(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }
}
