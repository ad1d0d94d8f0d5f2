/*
 * Runs the frame-editing screen for a chosen style border, shown inside a FitThreeLevelView
 * through attach. setFrameEntity decodes the border and mask images for an item and sizes a
 * transparent frame to the border's aspect ratio inside its parent. It then hands the photo,
 * border and mask to BorderView. The flip buttons act on BorderView directly. When the third level
 * is dismissed, onBackPressed renders BorderView to a bitmap on an IO thread and gives the result
 * to FitView on the UI thread.
 */
package com.prisario.photoeditor.ui.fit;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import photo.editor.model.ItemInfo;
import listener.BackPressCallback;
import task.ThreadPools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.TransparentFrameLayout;
import com.prisario.photoeditor.view.editor.fit.BorderView;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.io.File;

public class FitFrameEditView implements BackPressCallback, View.OnClickListener {
    private PhotoEditorActivity mActivity;
    private View mFrameEditView;
    private FitView fitView;
    /**
     * The last entity loaded; passing an equal entity again skips decoding and only shows the
     * frame.
     */
    private ItemInfo mBorderEntity;
    private BorderView borderView;
    private TransparentFrameLayout transparentFrameLayout;
    private FrameLayout layoutFrameEditParent;

    public FitFrameEditView(PhotoEditorActivity activity, FitView fitView) {
        this.mActivity = activity;
        this.fitView = fitView;
        mFrameEditView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_fit_frame_edit, null);
        layoutFrameEditParent = mFrameEditView.findViewById(ResourceIds.layout_frame_edit_parent);
        transparentFrameLayout = mFrameEditView.findViewById(ResourceIds.transparent_frame_layout);
        borderView = mFrameEditView.findViewById(ResourceIds.border_view);
        mFrameEditView.findViewById(ResourceIds.vertical_flip).setOnClickListener(this);
        mFrameEditView.findViewById(ResourceIds.horizontal_flip).setOnClickListener(this);
        mFrameEditView.findViewById(ResourceIds.back).setOnClickListener(this);
    }

    public void attach(FitThreeLevelView fitThreeView) {
        fitThreeView.show(this, mFrameEditView);
        // The frame stays hidden until setFrameEntity has sized it and supplied bitmaps, so no
        // empty frame appears.
        transparentFrameLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The busy state is shown before the background render and cleared on the UI thread
        // together with applying the result.
        mActivity.processing(true);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // createBitmap runs on the IO executor, while the FitView update below is posted
                // back to the UI thread.
                Bitmap bitmap = borderView.createBitmap();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        fitView.setOriginalBitmap(bitmap, false);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.vertical_flip) {
            borderView.verticalFlip();
        } else if (id == ResourceIds.horizontal_flip) {
            borderView.horizontalFlip();
        } else if (id == ResourceIds.back) {
            // The back button goes through the activity's back handling rather than calling this
            // class's onBackPressed directly.
            mActivity.onBackPressed();
        }
    }

    public void setFrameEntity(ItemInfo entity) {
        if (mBorderEntity != null && mBorderEntity.equals(entity)) {
            transparentFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mBorderEntity = entity;
            // Posting to borderView defers the work until after layout, so the parent's getWidth
            // and getHeight report measured sizes.
            borderView.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap border = BitmapFactory.decodeFile(mBorderEntity.getDateText() + File.separator + mBorderEntity.getThumbPath());
                    Bitmap mask = BitmapFactory.decodeFile(mBorderEntity.getDateText() + File.separator + mBorderEntity.getDisplayName());
                    Bitmap background = mActivity.getCurrentBitmap();
                    int layoutParentWidth = layoutFrameEditParent.getWidth();
                    int layoutParentHeight = layoutFrameEditParent.getHeight();
                    int bitmapWidth = border.getWidth();
                    int bitmapHeight = border.getHeight();
                    float layoutParentRatio = (float) layoutParentWidth / (float) layoutParentHeight;
                    float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;
                    int realWidth = layoutParentWidth;
                    int realHeight = layoutParentHeight;
                    // The frame fits inside the parent at the border's ratio. A 1080x1200 parent
                    // (ratio 0.9) with a 1000x500 border (ratio 2.0) keeps width 1080 and gets
                    // height 1080/2 = 540. A 1080x600 parent (ratio 1.8) with an 800x800 border
                    // (ratio 1.0) keeps height 600 and gets width 600.
                    if (layoutParentRatio >= bitmapRatio) {
                        realWidth = (int) ((float) layoutParentHeight * bitmapRatio);
                    } else {
                        realHeight = (int) ((float) layoutParentWidth / bitmapRatio);
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transparentFrameLayout.getLayoutParams();
                    layoutParams.width = realWidth;
                    layoutParams.height = realHeight;
                    transparentFrameLayout.setLayoutParams(layoutParams);
                    borderView.setBitmaps(background, border, mask);
                    transparentFrameLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
