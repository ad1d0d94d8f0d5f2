/*
 * Runs the crop screen. It wires the toolbar buttons and a horizontal list of preset ratios, then
 * loads the source bitmap off the UI thread through CropBitmapLoader, which hands off to
 * CropResultApplier to show it in the CropView. Ratio changes go through setCropRatio, which also
 * shows or hides the ratio-lock switch. Confirm crops and returns the bitmap plus a CropConfig to
 * the activity. Transform crops, keeps the result in cropBitmap and opens TransformFragment, whose
 * output comes back through setTransformBitmap.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogCropSize;
import com.prisario.photoeditor.entity.RatioEntity;
import com.mirezo.library.ClickUtil;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;
import task.ThreadPools;
import app.editor.EditorConfigs;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import java.util.List;

public class CropFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CropView.CropSizeChangeListener {
    PhotoEditorActivity mActivity;
    CropView cropView;
    private TextView mTvCropSize;
    ImageView mIvRatioSwitch;
    private RecyclerView rvRatio;
    List<RatioEntity> ratios;
    /**
     * Package-private so CropBitmapLoader can read and fill it from the IO thread; when it is
     * already set, the loader reuses it instead of asking the activity again.
     */
    Bitmap currentBitmap;
    private RatioEntity currentRatio;
    /**
     * Set once a transformed bitmap comes back; after that, confirm passes a null config to the
     * activity.
     */
    private boolean isTransform;
    /**
     * Holds the crop result while TransformFragment is open, exposed through getCropBitmap;
     * setTransformBitmap clears it.
     */
    private Bitmap cropBitmap;
    RatioAdapter ratioAdapter;

    /**
     * The config goes into the arguments bundle under the key that onBindView reads back; a null
     * config reaches the applier as nothing to restore.
     */
    public static CropFragment create(CropConfig config) {
        CropFragment fragment = new CropFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_crop_config", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment can only attach to a PhotoEditorActivity; any other host
        // throws ClassCastException here.
        mActivity = (PhotoEditorActivity) context;
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.fragmentCrop;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedState) {
        CropConfig cropConfig = getArguments().getParcelable("key_crop_config");
        rootView.setOnTouchListener(this);
        rootView.findViewById(ResourceIds.back).setOnClickListener(this);
        rootView.findViewById(ResourceIds.confirm).setOnClickListener(this);
        rootView.findViewById(ResourceIds.cropSize).setOnClickListener(this);
        mTvCropSize = rootView.findViewById(ResourceIds.cropSizeText);
        mIvRatioSwitch = rootView.findViewById(ResourceIds.ratioSwitch);
        mIvRatioSwitch.setOnClickListener(this);
        rootView.findViewById(ResourceIds.rotateRight).setOnClickListener(this);
        rootView.findViewById(ResourceIds.flipVertical).setOnClickListener(this);
        rootView.findViewById(ResourceIds.flipHorizontal).setOnClickListener(this);
        rootView.findViewById(ResourceIds.transform).setOnClickListener(this);
        ratios = EditorConfigs.getPresetRatioList(mActivity);
        rvRatio = rootView.findViewById(ResourceIds.ratioList);
        rvRatio.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter asks isSelected to draw its check marks; tapping the current ratio again
        // does nothing, while any other ratio animates the crop frame to it.
        ratioAdapter = new RatioAdapter(mActivity, ratios, new RatioAdapter.RatioCallback() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                return ratio.equals(currentRatio);
            }

            @Override
            public void onRatioSelected(RatioEntity ratio) {
                if (ratio.equals(currentRatio)) {
                    return;
                }
                setCropRatio(ratio, true);
            }
        });
        rvRatio.setAdapter(ratioAdapter);
        cropView = rootView.findViewById(ResourceIds.cropView);
        cropView.setOnCropSizeChangeListener(this);
        // The processing state stays on until CropResultApplier clears it on the UI thread after
        // the load.
        mActivity.processing(true);
        ThreadPools.getIoExecutor().execute(new CropBitmapLoader(this, cropConfig));
    }

    // Consume all touches so they do not pass through the fragment's root view.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds.back) {
            onBackPressed();
        } else if (viewId == ResourceIds.confirm) {
            // Taps during a crop-view animation are ignored, and onCropFailed is empty, so a
            // failed crop leaves the screen open.
            if (!cropView.isAnimationRunning()) {
                cropView.getCropResult(new CropView.CropResultCallback() {
                    @Override
                    public void onCropFailed() {
                    }

                    @Override
                    public void onCropped(final Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // The saved index is the current ratio's position in the preset list, or
                        // -1 if it is not in the list.
                        CropConfig config = new CropConfig(ratios.indexOf(currentRatio), cropInfo);
                        mActivity.onBitmapChanged(bitmap, false, true, isTransform ? null : config);
                        onBackPressed();
                    }
                });
            }
        } else if (viewId == ResourceIds.cropSize) {
            // The dialog opens only when ClickUtil allows the click; the width and height it
            // returns are applied to the crop view as a pixel size.
            if (ClickUtil.isClickAllowed()) {
                DialogCropSize dialogCropSize = new DialogCropSize(cropView);
                dialogCropSize.setListener(new DialogCropSize.CropSizeListener() {
                    @Override
                    public void onCropSizeSet(int width, int height) {
                        cropView.setCropPixelSize(width, height);
                    }
                });
                dialogCropSize.show(mActivity.getSupportFragmentManager(), DialogCropSize.class.getSimpleName());
            }
        } else if (viewId == ResourceIds.ratioSwitch) {
            // The switch's selected flag is flipped and passed straight to the crop view, so its
            // look matches the lock state.
            boolean lock = !mIvRatioSwitch.isSelected();
            mIvRatioSwitch.setSelected(lock);
            cropView.lockRatio(lock);
        } else if (viewId == ResourceIds.rotateRight) {
            cropView.rotateRight();
        } else if (viewId == ResourceIds.flipVertical) {
            cropView.flipVertical();
        } else if (viewId == ResourceIds.flipHorizontal) {
            cropView.flipHorizontal();
        } else if (viewId == ResourceIds.transform) {
            if (!cropView.isAnimationRunning()) {
                cropView.getCropResult(new CropView.CropResultCallback() {
                    @Override
                    public void onCropFailed() {
                    }

                    @Override
                    public void onCropped(final Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // Kept so TransformFragment can read it through getCropBitmap.
                        cropBitmap = bitmap;
                        mActivity.startFragment(new TransformFragment(CropFragment.this));
                    }
                });
            }
        }
    }

    @Override
    public void onCropSizeChange(int width, int height) {
        // For a 1080 by 720 pixel crop this shows "1080 x 720".
        mTvCropSize.setText(width + " x " + height);
    }

    public void setCropRatio(RatioEntity ratio, boolean animate) {
        currentRatio = ratio;
        // Position 1 is the free ratio: it shows the lock switch as unlocked and passes 0 to the
        // crop view. Every other ratio hides the switch and passes width divided by height.
        if (ratio.getPosition() == 1) {
            mIvRatioSwitch.setVisibility(View.VISIBLE);
            mIvRatioSwitch.setSelected(false);
            cropView.setCropRatio(0.0f, animate);
        } else {
            mIvRatioSwitch.setVisibility(View.GONE);
            cropView.setCropRatio(ratio.getWidth() / ratio.getHeight(), animate);
        }
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        cropView.setBitmap(currentBitmap);
        // Each new bitmap starts at the first preset ratio with no animation, and the adapter
        // redraws its check marks to match.
        setCropRatio(ratios.get(0), false);
        ratioAdapter.notifyCheckChanged();
    }

    public void setTransformBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        cropView.setBitmap(currentBitmap);
        setCropRatio(ratios.get(0), false);
        ratioAdapter.notifyCheckChanged();
        // From now on confirm sends no CropConfig, and the crop result held for the transform step
        // is dropped.
        isTransform = true;
        cropBitmap = null;
    }
}
