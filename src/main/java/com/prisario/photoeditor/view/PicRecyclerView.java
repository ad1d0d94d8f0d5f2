package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.sticker.Sticker;
import com.prisario.photoeditor.view.sticker.StickerView;

/**
 * The list of photos being sewn together. The stickers laid over it move with the list as it
 * scrolls, so each stays on the part of the photo where it was put.
 */
public class PicRecyclerView extends RecyclerView {

    private StickerView stickerView;

    public PicRecyclerView(Context context) {
        super(context);
    }

    public PicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (stickerView == null || (dx == 0 && dy == 0)) {
            return;
        }
        for (Sticker sticker : stickerView.getStickers()) {
            sticker.getMatrix().postTranslate(-dx, -dy);
        }
        stickerView.invalidate();
    }
}
