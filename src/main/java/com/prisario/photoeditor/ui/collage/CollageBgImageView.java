/*
 * Shows a titled row of background images from the given file paths and applies a tapped one to
 * CollageParentView at once, loading the bitmap through a BackgroundTarget and storing the path.
 * attach snapshots BgParams and sets needReset, and onBackPressed restores that snapshot unless
 * confirm cleared needReset. Both buttons leave through the activity's onBackPressed. On confirm
 * with an image selected, the background menu is switched to the openIndex passed in by the
 * caller.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import com.prisario.photoeditor.utils.ImageLoader;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.mirezo.library.DensityUtil;

import photo.glide.transform.BackgroundTarget;
import listener.BackPressCallback;

import java.util.List;

public class CollageBgImageView implements View.OnClickListener, BackPressCallback {
    private CollageActivity mActivity;
    private View mView;
    private CollageParentView collageParentView;
    private CollageBgMenu collageBgMenu;
    private BgParams resetBgParams;
    private boolean needReset;
    private List<String> mFilePaths;
    /**
     * Mode value handed to collageBgMenu on confirm.
     */
    private int openIndex;
    /**
     * -1 when no listed image is selected; indexOf also yields -1 when the current image path is
     * not among mFilePaths.
     */
    private int selectPosition = -1;
    private BgImageAdapter bgImageAdapter;

    public CollageBgImageView(CollageActivity activity, CollageParentView collageParentView, CollageBgMenu collageBgMenu, int openIndex, List<String> filePaths, String title) {
        this.mActivity = activity;
        this.collageParentView = collageParentView;
        this.collageBgMenu = collageBgMenu;
        this.openIndex = openIndex;
        this.mFilePaths = filePaths;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.collageBgImageView, null);
        // Consume touches so they do not reach the views underneath
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        mView.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        ((TextView) mView.findViewById(ResourceIds.titleText)).setText(title);
        RecyclerView recyclerView = mView.findViewById(ResourceIds.imageRecyclerView);
        int padding = DensityUtil.dpToPx(mActivity, 4.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(padding, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.ImageSelectListener() {
            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }

            @Override
            public void onImageSelected(int position, String imagePath) {
                // The path and position are recorded right away, while the bitmap reaches the
                // parent view later through the BackgroundTarget.
                ImageLoader.loadBitmap(mActivity, imagePath, new BackgroundTarget(collageParentView));
                collageParentView.setImagePath(imagePath);
                selectPosition = position;
            }
        });
        recyclerView.setAdapter(bgImageAdapter);

    }

    public void attach(CollageMenuContainer collageMenuContainer) {
        collageMenuContainer.attachView(this, mView);
        // Taken on every attach, before any tap, so cancelling returns to the background the panel
        // opened with.
        resetBgParams = collageParentView.getBgParams();
        needReset = true;
        // selectPosition is refreshed only for a bitmap background; otherwise it keeps the value
        // from earlier use of this panel.
        if (collageParentView.getBgObject() instanceof Bitmap) {
            selectPosition = mFilePaths.indexOf(collageParentView.getImagePath());
        }
    }

    @Override
    public void onBackPressed() {
        // Skipped after confirm, so the previewed image stays.
        if (needReset) {
            collageParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.cancelButton) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.confirmButton) {
            // Cleared before onBackPressed so the restore is skipped.
            needReset = false;
            // The menu mode changes only when an image from this list is selected.
            if (selectPosition >= 0) {
                collageBgMenu.setMode(openIndex);
            }
            mActivity.onBackPressed();
        }
    }


}
