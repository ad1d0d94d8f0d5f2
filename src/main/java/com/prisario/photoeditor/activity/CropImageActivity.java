/*
 * Lets the user crop one image: the picture at the path in the incoming EditorParams is decoded
 * off the main thread at a bounded size and handed to CropView. Then the ratio list, ratio lock,
 * rotate, flip and exact-size dialog all act on that view. Save or confirm asks CropView for the
 * cropped bitmap, hands it to the caller's save delegate or to a queued BitmapSaveTask, and then
 * opens sharing. The transform button stores a crop in cropBitmap before starting
 * TransformFragment, and setTransformBitmap later swaps the result back in. currentRatio is shared
 * by the adapter callbacks and setCropRatio, which keep it in sync.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogCropSize;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.TransformFragment;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.ISaveDelegate;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.ScreenUtils;
import com.welmerix.crop.CropView;

import java.io.IOException;
import java.util.List;

import app.editor.EditorConfigs;
import app.media.PhotoUtils;
import com.prisario.photoeditor.utils.ConfigManager;
import task.ThreadPools;

public class CropImageActivity extends BaseEditorActivity implements View.OnClickListener, CropView.CropSizeChangeListener {

    /**
     * Read once from the launching intent in bindView; the save and share steps read their
     * delegates, path and options from it.
     */
    private EditorParams editorParams;

    private TextView mTvCropSize;
    private ImageView mIvRatioSwitch;
    private CropView cropView;

    private List<RatioEntity> ratios;
    private RecyclerView rvRatio;
    private RatioAdapter ratioAdapter;

    /**
     * Source path from the params' URI or plain path; used both for decoding and for choosing the
     * saved file format.
     */
    private String mOriginalPath, mCurrentPath;

    /**
     * The ratio last applied through setCropRatio; the adapter highlights the entry equal to it
     * and ignores taps on it.
     */
    private RatioEntity currentRatio;

    private Bitmap currentBitmap;
    /**
     * The crop captured when the transform button is pressed, exposed through getCropBitmap;
     * setTransformBitmap clears it to null.
     */
    private Bitmap cropBitmap;
    private boolean isTransform;

    /**
     * Runs on a background executor and blocks on Glide's get(), so it must not be called on the
     * UI thread; any decode failure returns null.
     */
    private Bitmap loadOriginalBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width;
        int height;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
            // For 90 or 270 degree EXIF rotation the stored width and height are swapped, so a
            // 4000x3000 file tagged ROTATE_90 is treated as 3000 wide and 4000 tall. If EXIF can't
            // be read, the stored sizes are used as they are.
            if (rotate == ExifInterface.ORIENTATION_ROTATE_90 || rotate == ExifInterface.ORIENTATION_ROTATE_270) {
                width = options.outHeight;
                height = options.outWidth;
            } else {
                width = options.outWidth;
                height = options.outHeight;
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            width = options.outWidth;
            height = options.outHeight;
        }
        int maxCompress = ConfigManager.getInstance().getMaxBitmapSize();
        // The bound is the smaller of the configured maximum and the screen width.
        int maxSize = Math.min(maxCompress, ScreenUtils.getScreenWidth(this));
        int targetW, targetH;
        // Only the longer side gets a real target and the other is set to 1; a square image counts
        // as portrait, because 1 is not greater than 1. For example, with maxSize 1080, an 800x600
        // image gets 1080 by 1, while a 3000x4000 image exceeds maxSize and gets 1 by min(4000,
        // maxCompress). Once the image is larger than maxSize, the screen size no longer limits
        // the target, only maxCompress does.
        if (Math.max(width, height) <= maxSize) {
            if (width / (float) height > 1) {
                targetW = maxSize;
                targetH = 1;
            } else {
                targetW = 1;
                targetH = maxSize;
            }
        } else if (width / (float) height > 1) {
            targetW = Math.min(width, maxCompress);
            targetH = 1;
        } else {
            targetW = 1;
            targetH = Math.min(height, maxCompress);
        }
        try {
            return Glide.with(this).asBitmap().load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888).override(targetW, targetH).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts the activity for a result with the params as a parcelable extra and no transition
     * animation.
     */
    public static void openActivity(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(EditorParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {

        // Without params there is nothing to edit, so the activity closes at once.
        editorParams = (EditorParams) getIntent().getParcelableExtra(EditorParams.EXTRA_PARAMS);
        if (editorParams == null) {
            finish();
            return;
        }
        // Without a photo path both paths stay null and the background load is left to fail.
        if (editorParams.getPhotoPath() != null) {
            mOriginalPath = editorParams.getPhotoPath();
            mCurrentPath = editorParams.getPhotoPath();
        }

        findViewById(ResourceIds.backButton).setOnClickListener(this);
        findViewById(ResourceIds.saveButton).setOnClickListener(this);
        findViewById(ResourceIds.confirmButton).setOnClickListener(this);

        // Only one of the two save buttons is shown, depending on the save mode
        findViewById(ResourceIds.saveButton).setVisibility(editorParams.getSaveMode() == 0 ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds.confirmButton).setVisibility(editorParams.getSaveMode() == 1 ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds.cropSizeButton).setOnClickListener(this);
        mTvCropSize = findViewById(ResourceIds.cropSizeText);

        mIvRatioSwitch = findViewById(ResourceIds.ratioSwitchButton);
        mIvRatioSwitch.setOnClickListener(this);
        findViewById(ResourceIds.rotateButton).setOnClickListener(this);
        findViewById(ResourceIds.flipVerticalButton).setOnClickListener(this);
        findViewById(ResourceIds.flipHorizontalButton).setOnClickListener(this);
        findViewById(ResourceIds.transformButton).setOnClickListener(this);

        ratios = EditorConfigs.getPresetRatioList(this);
        rvRatio = findViewById(ResourceIds.ratioRecyclerView);
        rvRatio.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Selection state comes from currentRatio rather than from the adapter itself; re-tapping
        // the active ratio is a no-op, and a new one is applied with animation.
        ratioAdapter = new RatioAdapter(this, ratios, new RatioAdapter.RatioCallback() {
            @Override
            public boolean isSelected(RatioEntity entity) {
                return entity.equals(currentRatio);
            }

            @Override
            public void onRatioSelected(RatioEntity entity) {
                if (entity.equals(currentRatio)) {
                    return;
                }
                setCropRatio(entity, true);
            }
        });
        rvRatio.setAdapter(ratioAdapter);

        cropView = findViewById(ResourceIds.cropView);
        cropView.setOnCropSizeChangeListener(this);

        // The busy indicator stays on until the background decode posts back to the UI thread. If
        // the decode returns null the activity finishes; otherwise the first ratio is applied
        // through setCurrentBitmap.
        processing(true);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap originalBitmap = loadOriginalBitmap(mOriginalPath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processing(false);
                        if (originalBitmap == null) {
                            finish();
                            return;
                        }
                        setCurrentBitmap(originalBitmap);
                    }
                });
            }
        });
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    @Override
    protected int getLayoutId() {
        return PrimaryResourceIds.activityCropImage;
    }

    @Override
    public void onBackPressed() {
        // A fragment in the container, such as the transform screen, gets the back press first. If
        // its onBack does not consume it, the fragment is removed instead of closing the activity.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        if (fragment != null) {
            if (fragment.onBack()) {
                return;
            }
            removeFragment(fragment);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.backButton) {
            onBackPressed();
        } else if (id == ResourceIds.saveButton || id == ResourceIds.confirmButton) {
            // Clicks are ignored while CropView is animating a rotation, flip or ratio change, so
            // the crop is taken from a settled state.
            if (!cropView.isAnimationRunning()) {
                processing(true);
                cropView.getCropResult(new CropView.CropResultCallback() {
                    @Override
                    public void onCropFailed() {
                        processing(false);
                    }

                    @Override
                    public void onCropped(final Bitmap bitmap, CropView.CropInfo cropInfo) {
                        processing(false);
                        BitmapProvider bitmapSupplier = new BitmapProvider() {
                            @Override
                            public Bitmap getBitmap() {
                                return bitmap;
                            }
                        };
                        // A caller-supplied save delegate replaces the built-in save; otherwise a
                        // task is queued with the configured path and option, and with the format
                        // of the original file.
                        ISaveDelegate saveDelegate = editorParams.getSaveDelegate();
                        if (saveDelegate != null) {
                            saveDelegate.save(CropImageActivity.this, bitmapSupplier);
                        } else {
                            SaveTask saveTask = new BitmapSaveTask(bitmapSupplier, editorParams.getSavePath(), PhotoUtils.resolveExtension(mOriginalPath));
                            saveTask.setListener(editorParams.getSaveListener());
                            PhotoSaveManager.getInstance().start(saveTask);
                        }
                        // Sharing always follows saving; a share delegate may run the runnable
                        // that opens ShareActivity, otherwise it runs directly.
                        IGoShareDelegate goShareDelegate = editorParams.getShareDelegate();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                ShareActivity.openActivity(CropImageActivity.this);
                            }
                        };
                        if (goShareDelegate != null) {
                            goShareDelegate.goShare(CropImageActivity.this, runnable);
                        } else {
                            runnable.run();
                        }
                    }
                });
            }
        } else if (id == ResourceIds.cropSizeButton) {
            // ClickUtil throttles repeated taps so the size dialog is not opened twice.
            if (!ClickUtil.isClickable()) {
                return;
            }
            DialogCropSize dialogCropSize = new DialogCropSize(cropView);
            dialogCropSize.setListener(new DialogCropSize.CropSizeListener() {
                @Override
                public void onCropSizeSet(int width, int height) {
                    // The dialog reports pixel dimensions, which CropView applies directly as the
                    // crop size.
                    cropView.setCropPixelSize(width, height);
                }
            });
            dialogCropSize.show(getSupportFragmentManager(), DialogCropSize.class.getSimpleName());
        } else if (id == ResourceIds.ratioSwitchButton) {
            // Toggles the switch's selected state and locks or unlocks the free crop ratio to
            // match.
            boolean isSelected = !mIvRatioSwitch.isSelected();
            mIvRatioSwitch.setSelected(isSelected);
            cropView.lockRatio(isSelected);
        } else if (id == ResourceIds.rotateButton) {
            cropView.rotateRight();
        } else if (id == ResourceIds.flipVerticalButton) {
            cropView.flipVertical();
        } else if (id == ResourceIds.flipHorizontalButton) {
            cropView.flipHorizontal();
        } else if (id == ResourceIds.transformButton) {
            if (cropView.isAnimationRunning()) {
                return;
            }
            cropView.getCropResult(new CropView.CropResultCallback() {
                @Override
                public void onCropFailed() {

                }

                @Override
                public void onCropped(Bitmap bitmap, CropView.CropInfo cropInfo) {
                    // The crop is stored before the fragment starts so that it can be reached
                    // through getCropBitmap.
                    cropBitmap = bitmap;
                    startFragment(new TransformFragment());
                }
            });
        }
    }

    @Override
    public void onCropSizeChange(int width, int height) {
        // Called by CropView whenever the crop rectangle changes, shown as for example "1080 x
        // 720".
        mTvCropSize.setText(width + " x " + height);
    }

    public void setCropRatio(RatioEntity currentRatio, boolean animate) {
        this.currentRatio = currentRatio;
        // Position 1 is the free ratio: it passes 0 to CropView and shows the lock switch, reset
        // to unlocked. Any other entry hides the switch and passes width over height, for example
        // 16:9 giving about 1.78.
        if (currentRatio.getPosition() == 1) {
            mIvRatioSwitch.setVisibility(View.VISIBLE);
            mIvRatioSwitch.setSelected(false);
            cropView.setCropRatio(0f, animate);
        } else {
            mIvRatioSwitch.setVisibility(View.GONE);
            cropView.setCropRatio(currentRatio.getWidth() / currentRatio.getHeight(), animate);
        }
    }

    /**
     * A new bitmap always resets the crop to the first ratio without animation;
     * notifyDataSetChanged refreshes the highlight, since currentRatio changed without an adapter
     * click.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
        cropView.setBitmap(bitmap);
        setCropRatio(ratios.get(0), false);
        ratioAdapter.notifyDataSetChanged();
    }

    /**
     * Same reset as setCurrentBitmap for a bitmap coming back from the transform step; it also
     * drops the crop that was captured for that step.
     */
    public void setTransformBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
        cropView.setBitmap(bitmap);
        setCropRatio(ratios.get(0), false);
        ratioAdapter.notifyDataSetChanged();
        isTransform = true;
        cropBitmap = null;
    }
}
