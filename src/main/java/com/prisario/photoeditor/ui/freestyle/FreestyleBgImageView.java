/*
 * Background image overlay that lists paths given by the caller under a caller-supplied title, and
 * reports the caller's openIndex as the menu state on confirm, so one class can serve several
 * image lists. Tapping an image starts an asynchronous bitmap load into the parent view and
 * records its path and position. attach snapshots the background for restore on back or close, and
 * confirm keeps the change.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.mirezo.library.DensityUtil;

import java.util.List;

import listener.BackPressCallback;
import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import photo.glide.transform.BackgroundTarget;

public class FreestyleBgImageView implements View.OnClickListener, BackPressCallback {
    private FreestyleActivity mActivity;
    private FreestyleParentView freestyleParentView;
    private View mView;
    private BgParams resetBgParams;
    private boolean needReset;
    private BgImageAdapter bgImageAdapter;
    private List<String> mFilePaths;
    private int selectPosition = -1;
    private FreestyleBgMenu freestyleBgMenu;
    private int openIndex;

    /**
     * openIndex is not a list position: confirm passes it unchanged to freestyleBgMenu.setBgState.
     */
    public FreestyleBgImageView(FreestyleActivity activity, FreestyleParentView parentView, FreestyleBgMenu freestyleBgMenu, int openIndex, List<String> filePaths, String title) {
        this.mActivity = activity;
        this.freestyleParentView = parentView;
        this.freestyleBgMenu = freestyleBgMenu;
        this.openIndex = openIndex;
        mFilePaths = filePaths;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.bgImageView, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        mView.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        ((TextView) mView.findViewById(ResourceIds.titleText)).setText(title);
        RecyclerView recyclerView = mView.findViewById(ResourceIds.imageRecyclerView);
        int space = DensityUtil.dp2px(mActivity, 4.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.ImageSelectListener() {
            @Override
            public void onImageSelected(int position, String path) {
                // The bitmap arrives later through BackgroundTarget, but the path and position are
                // stored at once, so the selection mark and getImagePath change before the image
                // on screen does.
                ImageLoader.loadBitmap(mActivity, path, new BackgroundTarget(parentView));
                parentView.setImagePath(path);
                selectPosition = position;
            }

            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }
        });
        recyclerView.setAdapter(bgImageAdapter);
    }

    public void attach(FreestyleOverlayHolder parent) {
        parent.showOverlay(this, mView);
        // Snapshot taken before any preview so back can undo all taps made while open.
        resetBgParams = freestyleParentView.getBgParams();
        needReset = true;
        // indexOf gives -1 when the current bitmap's path is not in this list, for example a
        // picture from another list, so confirm then reports nothing unless an image is tapped.
        // For a background that is not a Bitmap, selectPosition keeps its earlier value.
        if (freestyleParentView.getBgObject() instanceof Bitmap) {
            selectPosition = mFilePaths.indexOf(freestyleParentView.getImagePath());
        }
    }

    @Override
    public void onBackPressed() {
        // Skipped after confirm; otherwise the background returns to its state at opening.
        if (needReset) {
            freestyleParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.closeButton) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.confirmButton) {
            // Cleared before the back call so the chosen image stays; openIndex is sent only when
            // a position in this list is selected.
            needReset = false;
            if (selectPosition >= 0) {
                freestyleBgMenu.setBgState(openIndex);
            }
            mActivity.onBackPressed();
        }
    }
}
