/*
 * A panel for choosing a background image from a horizontal list of file paths. A tap reported by
 * the adapter starts an asynchronous bitmap load. When the bitmap arrives, it is written with its
 * path into the shared MultiFitConfigure, and the activity redraws the background. attach must run
 * before the panel is used: it shows the view, snapshots the current background params and
 * recovers the highlighted item. Back restores that snapshot unless done has cleared needReset
 * first. When an item was chosen, done also passes openIndex to MultiFitBgView.setChangeType.
 */
package com.prisario.photoeditor.ui.multifit;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import listener.BackPressCallback;

import java.util.List;

public class MultiFitBgImageView implements View.OnClickListener, BackPressCallback {
    private MultiFitActivity mActivity;
    private final View mView;
    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;
    private int openIndex;

    private List<String> mFilePaths;
    private BgParams resetBgParams;
    /**
     * True from attach until done is pressed; while it is set, back puts resetBgParams back into
     * the configure.
     */
    private boolean needReset;
    /**
     * -1 means no item is highlighted, and done then leaves the change type alone.
     */
    private int selectPosition = -1;
    /**
     * Raised whenever back restores the snapshot, so loads requested before that are ignored.
     */
    private int loadGeneration;

    private BgImageAdapter bgImageAdapter;

    public MultiFitBgImageView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView,
                               int openIndex, List<String> filePaths, String title) {
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        this.openIndex = openIndex;
        this.mFilePaths = filePaths;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_multi_fit_bg_image_select, null);
        // Consume touches so they don't pass through to the views underneath
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_done).setOnClickListener(this);
        ((TextView) (mView.findViewById(R.id.tv_title))).setText(title);

        RecyclerView rvBg = mView.findViewById(R.id.rv_bg);
        int margin = DensityUtil.dp2px(mActivity, 4);
        rvBg.addItemDecoration(new SpacingDecoration(margin, true, false));
        rvBg.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.ImageSelectListener() {
            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }

            @Override
            public void onImageSelected(int position, String imagePath) {
                // Captures the counter at tap time. If back is pressed before the bitmap arrives,
                // the late result is dropped instead of overwriting the restored background: for
                // example, generation 0 is captured, back raises loadGeneration to 1, and the
                // callback sees 0 != 1 and returns.
                final int generation = loadGeneration;
                ImageLoader.loadBitmap(mActivity, imagePath, new CustomTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        // The raw-typed override forwards to the typed overload below by casting
                        // the resource to Bitmap.
                        onResourceReady((Bitmap) resource, transition);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> glideAnimation) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        multiFitConfigure.setImageBg(bitmap);
                        multiFitConfigure.setImagePath(imagePath);
                        mActivity.refreshBackground();
                    }
                });
                // Set at tap time, before the load finishes, so getSelectedPosition reports the
                // tapped item while the bitmap is still loading.
                selectPosition = position;
            }
        });
        rvBg.setAdapter(bgImageAdapter);
    }

    public void attach(MultiFitContainer multiFitContainer) {
        multiFitContainer.show(this, mView);
        // Taken on each attach, so back returns to the state the panel opened with, not to the
        // first one ever seen.
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;
        // The position is looked up only when the current background is a bitmap. indexOf gives -1
        // when the stored path is not in the list, which clears the highlight. For other
        // backgrounds selectPosition keeps its earlier value.
        if (multiFitConfigure.getBgObject() instanceof Bitmap) {
            selectPosition = mFilePaths.indexOf(multiFitConfigure.getImagePath());
        }
    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            // Raising the counter before restoring makes any load still in flight discard its
            // result.
            loadGeneration++;
            multiFitConfigure.setBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            mActivity.onBackPressed();
        } else if (id == R.id.iv_done) {
            // Cleared before going back so that, if this panel's onBackPressed runs during the
            // activity's back handling, the chosen image is kept rather than reset.
            needReset = false;
            if (selectPosition >= 0) {
                multiFitBgView.setChangeType(openIndex);
            }
            mActivity.onBackPressed();
        }
    }
}
