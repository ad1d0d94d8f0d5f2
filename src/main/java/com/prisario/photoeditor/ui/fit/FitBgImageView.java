/*
 * Runs an image-background chooser for a caller-supplied list of paths and a title, inside a
 * FitTwoLevelView. attach takes a snapshot of FitView's BgParams, arms a reset, and finds the
 * current image's position in the list. Tapping an image records its path in FitView right away
 * and starts an asynchronous bitmap load into FitView through a BackgroundTarget. Back restores
 * the snapshot. Confirm keeps the change and reports openIndex to the panel when a position is
 * selected.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;

import java.util.List;

import photo.glide.transform.BackgroundTarget;

public class FitBgImageView implements View.OnClickListener, listener.BackPressCallback {

    private PhotoEditorActivity mActivity;

    private FitView fitView;
    private FitBgPanel fitBgView;
    /**
     * This value is passed to the panel's setSelectedId when the choice is confirmed.
     */
    private int openIndex;

    private View mView;
    private BgImageAdapter bgImageAdapter;
    private List<String> mFilePaths;

    private int selectPosition = -1;
    private boolean needReset;
    private BgParams resetBgParams;

    public FitBgImageView(PhotoEditorActivity activity, FitView fitView, FitBgPanel fitBgView, int openIndex, List<String> paths, String title) {
        this.mActivity = activity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        this.openIndex = openIndex;
        // The caller's list is stored by reference and also given to the adapter.
        this.mFilePaths = paths;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.resE1, null);
        // Consumes every touch that reaches the root, so taps do not fall through to views behind
        // the panel.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mView.findViewById(ResourceIds.resIdLowerW).setBackgroundColor(0);
        mView.findViewById(ResourceIds.resIdUpperH0).setOnClickListener(this);
        mView.findViewById(ResourceIds.resIdUpperC4).setOnClickListener(this);
        ((TextView) mView.findViewById(ResourceIds.resIdLowerG2)).setText(title);

        RecyclerView rvImage = mView.findViewById(ResourceIds.resIdLowerL);
        int spacing = DensityUtil.dp2px(mActivity, 4f);
        rvImage.addItemDecoration(new SpacingDecoration(spacing, true, false));
        rvImage.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.ImageSelectListener() {

            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }

            @Override
            public void onImageSelected(int position, String path) {
                // The path is set immediately, while the bitmap arrives later through
                // BackgroundTarget, so for a short time FitView's path can run ahead of its
                // bitmap.
                ImageLoader.loadBitmap(mActivity, path, new BackgroundTarget(fitView));
                FitBgImageView.this.fitView.setImagePath(path);
                selectPosition = position;
            }
        });
        rvImage.setAdapter(bgImageAdapter);
    }

    public void attach(FitTwoLevelView fbtl) {
        fbtl.show(this, mView);
        resetBgParams = fitView.getBgParams();
        needReset = true;
        if (fitView.getBgObject() instanceof Bitmap) {
            // indexOf returns -1 when FitView's path is not in this list, which leaves the confirm
            // step without a selection. When the background is not a Bitmap, selectPosition keeps
            // its earlier value.
            selectPosition = mFilePaths.indexOf(fitView.getImagePath());
        }
    }

    @Override
    public void onBackPressed() {
        // Restores the snapshot unless confirm has cleared needReset.
        if (needReset) {
            fitView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.resIdUpperH0) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.resIdUpperC4) {
            // Cleared before going back, so the previewed image stays as the background.
            needReset = false;
            if (selectPosition >= 0) {
                fitBgView.setSelectedId(openIndex);
            }
            mActivity.onBackPressed();
        }
    }
}
