/*
 * Places a second photo, taken from the fragment arguments, as one movable BitmapSticker over the
 * activity's current bitmap. It offers opacity, cutout, feather and shadow menus, plus cropping
 * through CropActivity. After layout, onBindView fits the StickerView to the bitmap's aspect ratio
 * and then loads the photo with Glide. Open menus take the back press first. Saving renders the
 * sticker view at the bitmap's full size on an IO thread and passes the result to the activity on
 * the UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.editor.overlay.CutoutMenu;
import com.prisario.photoeditor.ui.editor.overlay.FilterMenu;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.crop.CropConfig;

import app.animation.CollectionUtils;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.view.sticker.Sticker;
import task.ThreadPools;

public class OverlayFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, OnSeekBarChangeListener {
    private Bitmap currentBitmap;
    private StickerView stickerView;
    private ImageView ivOriginal;
    private PhotoEditorActivity mActivity;
    private View layoutTitle, layoutOpacity;
    private CustomSeekBar seekBarOpacity;
    private TextView tvOpacitySize;
    private CutoutMenu cutoutMenu;
    private FilterMenu filterMenu;

    /**
     * Stores the photo under "photo", which onBindView reads. Without this argument, onBindView
     * leaves the screen at once.
     */
    public static OverlayFragment create(Photo photo) {
        OverlayFragment sticker = new OverlayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photo", photo);
        sticker.setArguments(bundle);
        return sticker;
    }

    /**
     * Commits or discards the pending cutout on the current bitmap sticker. It does nothing when
     * there is no current sticker.
     */
    private void saveCutout(boolean isSave) {
        BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
        if (bitmapSticker != null) {
            if (isSave) {
                bitmapSticker.applyCutout();
            } else {
                bitmapSticker.cancelCutout();
            }
            stickerView.invalidate();
        }
    }

    /**
     * Decodes the photo at no more than 640x640 with no disk caching. The processing indicator
     * stays up until the sticker is added, and a failed load closes the fragment.
     */
    private void addPhoto(final Photo photo) {
        mActivity.processing(true);
        Glide.with(this).asBitmap()
                .load(photo.getData())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(640, 640)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapSticker sticker = new BitmapSticker(mActivity, resource, photo.getData(), 0);
                        stickerView.addSticker(sticker);
                        mActivity.processing(false);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        mActivity.processing(false);
                        onBackPressed();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Assumes the overlay sticker is at index 0. The menu is created on first use and reused
     * afterwards, and the opacity bar is hidden while cutout is open.
     */
    private void showCutoutMenu(boolean isOpen) {
        stickerView.setCutout(isOpen);
        if (isOpen) {
            stickerView.setHandlingSticker(stickerView.getStickers().get(0));
            layoutOpacity.setVisibility(View.GONE);
        } else {
            layoutOpacity.setVisibility(View.VISIBLE);
        }
        if (cutoutMenu == null) {
            cutoutMenu = new CutoutMenu(mActivity, getRootView(), stickerView);
        }
        cutoutMenu.show(isOpen);
    }

    /**
     * The page index is forwarded only when opening: the feather button passes 100 and the shadow
     * button passes 105. Opening hides both the title bar and the opacity bar.
     */
    private void showFilterMenu(boolean isOpen, int pageIndex) {
        if (isOpen) {
            stickerView.setHandlingSticker(stickerView.getStickers().get(0));
            layoutTitle.setVisibility(View.GONE);
            layoutOpacity.setVisibility(View.GONE);
        } else {
            layoutTitle.setVisibility(View.VISIBLE);
            layoutOpacity.setVisibility(View.VISIBLE);
        }
        if (filterMenu == null) {
            filterMenu = new FilterMenu(mActivity, getRootView(), stickerView);
        }
        if (isOpen) {
            filterMenu.open(pageIndex);
        }
        filterMenu.show(isOpen);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_fragment_overlay;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 97 matches the one passed to CropActivity.openActivity. The cropped path
        // and crop config are written onto the current sticker, and refreshSticker then reloads
        // it.
        if (requestCode == 97 && Activity.RESULT_OK == resultCode && data != null) {
            if (stickerView.getCurrentBitmapSticker() != null) {
                String path = data.getStringExtra("key_crop_path");
                CropConfig config = data.getParcelableExtra("key_crop_config");
                BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
                bitmapSticker.setPath(path);
                bitmapSticker.setCropConfig(config);
                stickerView.refreshSticker(mActivity, bitmapSticker);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (PhotoEditorActivity) context;
    }

    /**
     * The cutout menu closes first and keeps its changes, so back counts as accepting the cutout.
     * Next, the filter menu may handle back itself, for example to leave an inner page, before it
     * is closed. Returning false lets the press leave the fragment.
     */
    @Override
    public boolean onBack() {
        if (cutoutMenu != null && cutoutMenu.isShow()) {
            saveCutout(true);
            showCutoutMenu(false);
            return true;
        }
        if (filterMenu != null && filterMenu.isShow()) {
            if (filterMenu.onBackPressed()) {
                return true;
            }
            showFilterMenu(false, 0);
            return true;
        }
        return false;
    }

    /**
     * Routes the press through onBack, so menus close before the fragment itself is left.
     */
    @Override
    public void onBackPressed() {
        if (onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.setOnTouchListener(this);
        currentBitmap = mActivity.getCurrentBitmap();
        final Photo photo = getArguments().getParcelable("photo");
        // Without a base bitmap or a photo there is nothing to overlay, so the fragment closes
        // before any views are wired.
        if (currentBitmap == null || photo == null) {
            onBackPressed();
            return;
        }
        layoutTitle = rootView.findViewById(R.id.layout_title);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save).setOnClickListener(this);
        stickerView = rootView.findViewById(R.id.sticker_view);
        ivOriginal = rootView.findViewById(R.id.iv_original);
        final FrameLayout container = rootView.findViewById(R.id.container);
        // Posted so the container has been measured. Example: a 1080x1500 container (0.72) with a
        // 1200x800 bitmap (1.5) gives a width of 1080 and a height of 1080/1.5 = 720.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                float parent = (float) container.getWidth() / (float) container.getHeight();
                float drawable = (float) currentBitmap.getWidth() / (float) currentBitmap.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                if (parent > drawable) {
                    params.height = container.getHeight();
                    params.width = (int) (container.getHeight() * drawable);
                } else {
                    params.width = container.getWidth();
                    params.height = (int) (container.getWidth() / drawable);
                }
                stickerView.setLayoutParams(params);
                ivOriginal.setImageBitmap(currentBitmap);
                // The photo is added only after the sticker view has its final size.
                addPhoto(photo);
            }
        });
        stickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (cutoutMenu != null && cutoutMenu.isShow()) {
                    showCutoutMenu(false);
                }
                if (filterMenu != null && filterMenu.isShow()) {
                    showFilterMenu(false, 0);
                }
                onBackPressed();
            }

            @Override
            public void onTouchEvent(MotionEvent e) {
                if (filterMenu != null && filterMenu.isShow()) {
                    filterMenu.onBackPressed();
                    showFilterMenu(false, 0);
                }
            }
        });

        layoutOpacity = rootView.findViewById(R.id.layout_opacity);
        seekBarOpacity = rootView.findViewById(R.id.seek_opacity);
        seekBarOpacity.setOnSeekBarChangeListener(this);
        tvOpacitySize = rootView.findViewById(R.id.tv_opacity_size);
        rootView.findViewById(R.id.btn_supper_crop).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cutout).setOnClickListener(this);
        rootView.findViewById(R.id.btn_feather).setOnClickListener(this);
        rootView.findViewById(R.id.btn_shadow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            if (cutoutMenu != null && cutoutMenu.isShow()) {
                saveCutout(false);
                showCutoutMenu(false);
            } else {
                onBackPressed();
            }
        } else if (id == R.id.btn_save) {
            if (cutoutMenu != null && cutoutMenu.isShow()) {
                saveCutout(true);
                showCutoutMenu(false);
            } else {
                // Clears the selection before the view is rendered into the output bitmap.
                stickerView.setHandlingSticker(null);
                mActivity.processing(true);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Scales the view up to the source resolution. For example, a 3000-wide
                        // bitmap with a 1080-wide view gives about 2.78, so the output keeps the
                        // original size.
                        float scale = (float) currentBitmap.getWidth() / (float) stickerView.getWidth();
                        final Bitmap bitmap = stickerView.createBitmap(scale, currentBitmap.getWidth(), currentBitmap.getHeight());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(bitmap);
                                onBackPressed();
                            }
                        });
                    }
                });
            }
        } else if (id == R.id.btn_supper_crop) {
            // Crops the first sticker and returns through onActivityResult with code 97.
            BitmapSticker bitmapSticker = (BitmapSticker) stickerView.getStickers().get(0);
            if (bitmapSticker != null) {
                CropActivity.openActivity(this, 97,
                        bitmapSticker.getPhotoData(), bitmapSticker.getPhotoConfig());
            }
        } else if (id == R.id.btn_cutout) {
            showCutoutMenu(true);
        } else if (id == R.id.btn_feather) {
            showFilterMenu(true, 100);
        } else if (id == R.id.btn_shadow) {
            showFilterMenu(true, 105);
        }

    }

    @Override
    public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
        // Does nothing until the sticker has been added.
        if (!CollectionUtils.isEmpty(stickerView.getStickers())) {
            tvOpacitySize.setText(String.valueOf(progress));
            float percent = progress;
            // Maps progress p to alpha p*255/100, so 60 gives 153.
            stickerView.getStickers().get(0).setAlpha((int) (percent * 255f / 100f));
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
    }

    /**
     * Consumes every touch on the root, so touches don't reach the screen underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
