/*
 * Lets the user straighten a bitmap and correct its perspective, then renders the result and hands
 * it back to where the bitmap came from: a crop fragment or one of two crop activities. The bitmap
 * is shown in a GuideImageView sized to fit its container. Three tabs (X perspective, rotation, Y
 * perspective) choose which matrix the seek bar drives, and a rotate gesture on the view also
 * drives rotation. Every change rebuilds one display matrix from the fit matrix, then the X
 * perspective, the rotation and the Y perspective, in that order. Confirm renders the view's image
 * at full bitmap size on an IO thread, delivers it on the UI thread, then leaves the screen.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.CropImageActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.editor.transform.GuideImageView;

import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceStrings;

import photo.editor.matrix.SafeMatrix;

import task.ThreadPools;

/**
 * The fragment is its own click, touch and seek-bar listener, so all input passes through the
 * methods below.
 */
public class TransformFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, CursorSeekBar.ProgressListener {
    /**
     * When set, it takes precedence over the hosting activity, both as the source of the input
     * bitmap and as the receiver of the result.
     */
    private CropFragment cropFragment;
    private BaseActivity mActivity;
    /**
     * Starts as the bitmap taken from the source and is replaced by the rendered result on
     * confirm.
     */
    private Bitmap mCurrentBitmap;

    private CursorSeekBar cursorSeekBar;
    private GuideImageView guideImageView;

    private TextView tvCurrentTransformAngle;
    private LinearLayout layoutX;
    private LinearLayout layoutY;
    private LinearLayout layoutRotate;

    /**
     * Fit-to-view scale, computed once the container is laid out; every composite starts from it.
     */
    private Matrix originalMatrix = new SafeMatrix();
    /**
     * Scratch matrix holding the composite sent to the view; it is reset from originalMatrix on
     * each change, so the three adjustment matrices never compound into one another.
     */
    private Matrix matrixTemp = new SafeMatrix();
    private Matrix rotateMatrix = new SafeMatrix();
    private Matrix perspectiveXMatrix = new SafeMatrix();
    private Matrix perspectiveYMatrix = new SafeMatrix();
    /**
     * Laid-out size of the guide view in pixels. It stays zero until the posted layout runnable
     * runs, and every pivot and corner point is taken from it.
     */
    private float guideViewWidth;

    private float guideViewHeight;
    /**
     * Last seek-bar value for each tab, so switching tabs can restore the bar to that tab's
     * position.
     */
    private float progressX;

    private float progressY;
    private float progressRotate;
    /**
     * Tab whose matrix the seek bar currently drives; it is compared by identity with the three
     * layouts.
     */
    private View currentSelectView;

    /**
     * No-argument form used when no crop fragment is given; the bitmap then comes from the hosting
     * activity.
     */
    public TransformFragment() {
    }

    public TransformFragment(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentTransform;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The later instanceof checks on this reference decide which crop screen supplies and
        // receives the bitmap.
        mActivity = (BaseActivity) context;
    }

    @Override
    protected void onBindView(final View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.setOnTouchListener(this);
        // Source order is the owning crop fragment first, then either crop activity.
        if (cropFragment != null) {
            mCurrentBitmap = cropFragment.getCropBitmap();
        } else if (mActivity instanceof CropActivity) {
            mCurrentBitmap = ((CropActivity) mActivity).getCropBitmap();
        } else if (mActivity instanceof CropImageActivity) {
            mCurrentBitmap = ((CropImageActivity) mActivity).getCropBitmap();
        }
        rootView.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btnConfirm).setOnClickListener(this);
        guideImageView = rootView.findViewById(ResourceIds.guideImageView);
        rootView.findViewById(ResourceIds.btnReset).setOnClickListener(this);
        tvCurrentTransformAngle = rootView.findViewById(ResourceIds.tvCurrentTransformAngle);
        cursorSeekBar = rootView.findViewById(ResourceIds.cursorSeekBar);
        cursorSeekBar.setListener(this);

        layoutX = rootView.findViewById(ResourceIds.layoutX);
        layoutX.setOnClickListener(this);
        ((ImageView) layoutX.findViewById(ResourceIds.itemIcon)).setImageResource(ResIdsTable.icTransformX);
        ((TextView) layoutX.findViewById(ResourceIds.itemText)).setText("X");

        layoutY = rootView.findViewById(ResourceIds.layoutY);
        layoutY.setOnClickListener(this);
        ((ImageView) layoutY.findViewById(ResourceIds.itemIcon)).setImageResource(ResIdsTable.icTransformY);
        ((TextView) layoutY.findViewById(ResourceIds.itemText)).setText("Y");

        layoutRotate = rootView.findViewById(ResourceIds.layoutRotate);
        layoutRotate.setOnClickListener(this);
        ((ImageView) layoutRotate.findViewById(ResourceIds.itemIcon)).setImageResource(ResIdsTable.icTransformRotate);
        ((TextView) layoutRotate.findViewById(ResourceIds.itemText)).setText(mActivity.getString(ResourceStrings.rotate));

        // Rotation is the initial tab; passing null as the old view skips the un-highlighting
        // step.
        changeSelectView(null, layoutRotate);

        // Posted so it runs after layout, when the container has real dimensions to fit against.
        guideImageView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout frameLayout = rootView.findViewById(ResourceIds.guideContainer);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideImageView.getLayoutParams();
                float scale = 1.0f * mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight();
                float viewScale = 1.0f * frameLayout.getWidth() / frameLayout.getHeight();
                float animScale;
                // Example: a 4000x3000 bitmap (ratio 1.33) in a 1080x1200 container (ratio 0.9) is
                // relatively wider, so the view becomes 1080x810 and the bitmap is scaled by 0.27.
                if (scale > viewScale) {
                    layoutParams.width = frameLayout.getWidth();
                    layoutParams.height = (int) (frameLayout.getWidth() / scale);
                    animScale = 1.0f * layoutParams.width / mCurrentBitmap.getWidth();
                } else {
                    layoutParams.height = frameLayout.getHeight();
                    layoutParams.width = (int) (frameLayout.getHeight() * scale);
                    animScale = 1.0f * layoutParams.height / mCurrentBitmap.getHeight();
                }
                guideViewWidth = layoutParams.width;
                guideViewHeight = layoutParams.height;
                guideImageView.setLayoutParams(layoutParams);

                // Starts from the view's own transform and adds the fit scale, giving the base for
                // every later composite.
                Matrix temp = guideImageView.getMatrix();
                originalMatrix.set(temp);
                originalMatrix.postScale(animScale, animScale);
                guideImageView.setImageMatrix(originalMatrix);
                guideImageView.setShowGuide(true);

                guideImageView.setImageBitmap(mCurrentBitmap);
            }
        });
        guideImageView.setOnRotateListener(new GuideImageView.OnRotateListener() {
            @Override
            public void onRotate(float anglePresent) {
                // Gesture deltas add to the same rotation value the seek bar uses and are clamped
                // to plus or minus 25 degrees.
                progressRotate += anglePresent;
                if (progressRotate > 25) {
                    progressRotate = 25;
                } else if (progressRotate < -25) {
                    progressRotate = -25;
                }
                // Moves the highlight to the rotation tab so the seek bar shows the value the
                // gesture produced.
                changeSelectView(currentSelectView, layoutRotate);
                cursorSeekBar.setProgress(progressRotate, false);
                rotateMatrix.setRotate(progressRotate, guideViewWidth / 2, guideViewHeight / 2);
                double tan = Math.tan(Math.abs(progressRotate * Math.PI / 180));
                double sin = Math.sin(Math.abs(progressRotate * Math.PI / 180));
                double cos = Math.cos(Math.abs(progressRotate * Math.PI / 180));
                // Zoom that keeps the rotated image covering the whole view, computed exactly as
                // in onProgressChanged.
                float scale;
                //保证在内部,计算缩放倍数
                if (guideViewWidth >= guideViewHeight) {
                    double longL = tan * guideViewHeight;
                    double shortL = guideViewHeight / cos;
                    scale = (float) (((guideViewWidth - longL) * sin + shortL) / guideViewHeight);
                } else {
                    double longL = tan * guideViewWidth;
                    double shortL = guideViewWidth / cos;
                    scale = (float) (((guideViewHeight - longL) * sin + shortL) / guideViewWidth);
                }
                rotateMatrix.postScale(scale, scale, guideViewWidth / 2, guideViewHeight / 2);
                // Fixed order: fit, X perspective, rotation, Y perspective. The reset and seek-bar
                // paths use the same order, so the image does not jump between them.
                matrixTemp.set(originalMatrix);
                matrixTemp.postConcat(perspectiveXMatrix);
                matrixTemp.postConcat(rotateMatrix);
                matrixTemp.postConcat(perspectiveYMatrix);
                guideImageView.setImageMatrix(matrixTemp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btnBack) {
            onBackPressed();
        } else if (id == ResourceIds.btnConfirm) {
            // Shows the busy state before rendering starts; it is cleared on the UI thread once
            // the result is back.
            mActivity.processing(true);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Ratio of bitmap width to view width maps the on-screen transform back to
                    // full resolution, e.g. 4000 / 1080 is about 3.7.
                    float scale = mCurrentBitmap.getWidth() / (float) guideImageView.getWidth();
                    // Runs on the IO thread. mCurrentBitmap is overwritten here and read again
                    // only inside the UI-thread runnable posted after it.
                    mCurrentBitmap = guideImageView.createBitmap(scale, mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            // The result goes back through the same fragment-first precedence used
                            // to obtain the bitmap.
                            if (cropFragment != null) {
                                cropFragment.setTransformBitmap(mCurrentBitmap);
                            } else if (mActivity instanceof CropActivity) {
                                ((CropActivity) mActivity).setTransformBitmap(mCurrentBitmap);
                            } else if (mActivity instanceof CropImageActivity) {
                                ((CropImageActivity) mActivity).setTransformBitmap(mCurrentBitmap);
                            }
                            // Leaves the screen only after the result has been delivered.
                            onBackPressed();
                        }
                    });
                }
            });
        } else if (id == ResourceIds.btnReset) {
            // Only the selected tab's matrix is cleared; the other two adjustments stay in the
            // rebuilt composite.
            if (currentSelectView == layoutX) {
                perspectiveXMatrix.reset();
            }
            if (currentSelectView == layoutY) {
                perspectiveYMatrix.reset();
            }
            if (currentSelectView == layoutRotate) {
                rotateMatrix.reset();
            }
            matrixTemp.set(originalMatrix);
            matrixTemp.postConcat(perspectiveXMatrix);
            matrixTemp.postConcat(rotateMatrix);
            matrixTemp.postConcat(perspectiveYMatrix);
            guideImageView.setImageMatrix(matrixTemp);

            cursorSeekBar.setProgress(0, false);
        } else if (id == ResourceIds.layoutX) {
            // Re-selecting the current tab does nothing, so its seek-bar position is not
            // overwritten.
            if (currentSelectView != layoutX) {
                changeSelectView(currentSelectView, layoutX);
                cursorSeekBar.setProgress(progressX, false);
            }
        } else if (id == ResourceIds.layoutY) {
            if (currentSelectView != layoutY) {
                changeSelectView(currentSelectView, layoutY);
                cursorSeekBar.setProgress(progressY, false);
            }
        } else if (id == ResourceIds.layoutRotate) {
            if (currentSelectView != layoutRotate) {
                changeSelectView(currentSelectView, layoutRotate);
                cursorSeekBar.setProgress(progressRotate, false);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true makes the root consume every touch that reaches it.
        return true;
    }

    @Override
    public void onProgressChanged(CursorSeekBar cursorSeekBar, float progress, boolean fromUser) {
        // The label truncates to whole degrees, e.g. 12.7 shows as 12°.
        tvCurrentTransformAngle.setText((int) progress + "°");
        // Only the block for the selected tab runs. Each block replaces its own matrix and
        // rebuilds the composite from the fit matrix.
        if (currentSelectView == layoutX) {
            progressX = progress;
            double tan = Math.tan(Math.abs(progress * Math.PI / 180));
            // h is how far the right or left edge is pushed outward, reaching half the view width
            // at 25. Example: width 1080 at 10 gives h = 216 and a vertical spread of (1080 + 216)
            // * tan 10°, about 228.
            float h = Math.abs(progress / 25 * guideViewWidth * 0.5f);
            float bottomTranslate = (float) ((guideViewWidth + h) * tan);
            // Corners are given in pairs as top-left, top-right, bottom-left, bottom-right, in the
            // same order as the destination array.
            float[] srcPoint = new float[]{0, 0, guideViewWidth, 0, 0, guideViewHeight, guideViewWidth, guideViewHeight};
            float[] distPoint;
            // Positive values push the right edge outward and make it taller while the left edge
            // stays fixed; negative values do the same to the left edge.
            if (progress >= 0) {
                distPoint = new float[]{0, 0, guideViewWidth + h, -bottomTranslate, 0, guideViewHeight, guideViewWidth + h, guideViewHeight + bottomTranslate};
            } else {
                distPoint = new float[]{-h, -bottomTranslate, guideViewWidth, 0, -h, guideViewHeight + bottomTranslate, guideViewWidth, guideViewHeight};
            }
            matrixTemp.set(originalMatrix);
            // Four point pairs define a full perspective mapping from the view rectangle onto the
            // stretched quad.
            perspectiveXMatrix.setPolyToPoly(srcPoint, 0, distPoint, 0, 4);
            matrixTemp.postConcat(perspectiveXMatrix);
            matrixTemp.postConcat(rotateMatrix);
            matrixTemp.postConcat(perspectiveYMatrix);
            guideImageView.setImageMatrix(matrixTemp);
        }
        if (currentSelectView == layoutRotate) {
            progressRotate = progress;
            rotateMatrix.setRotate(progress, guideViewWidth / 2, guideViewHeight / 2);
            double tan = Math.tan(Math.abs(progress * Math.PI / 180));
            double sin = Math.sin(Math.abs(progress * Math.PI / 180));
            double cos = Math.cos(Math.abs(progress * Math.PI / 180));
            // For width W >= height H this reduces to (W sin + H cos) / H, the zoom that keeps the
            // view's corners inside the rotated image. Example: 1080x810 at 10 degrees gives (1080
            // * 0.174 + 810 * 0.985) / 810, about 1.22; at 0 degrees it is exactly 1.
            float scale;
            //保证在内部,计算缩放倍数
            if (guideViewWidth >= guideViewHeight) {
                double longL = tan * guideViewHeight;
                double shortL = guideViewHeight / cos;
                scale = (float) (((guideViewWidth - longL) * sin + shortL) / guideViewHeight);
            } else {
                double longL = tan * guideViewWidth;
                double shortL = guideViewWidth / cos;
                scale = (float) (((guideViewHeight - longL) * sin + shortL) / guideViewWidth);
            }
            // Scaling about the same centre used for the rotation keeps that point fixed, so the
            // image grows evenly on all sides.
            rotateMatrix.postScale(scale, scale, guideViewWidth / 2, guideViewHeight / 2);
            matrixTemp.set(originalMatrix);
            matrixTemp.postConcat(perspectiveXMatrix);
            matrixTemp.postConcat(rotateMatrix);
            matrixTemp.postConcat(perspectiveYMatrix);
            guideImageView.setImageMatrix(matrixTemp);
        }
        if (currentSelectView == layoutY) {
            progressY = progress;
            double tan = Math.tan(Math.abs(progress * Math.PI / 180));
            // Same construction turned through 90 degrees: w is how far the top or bottom edge is
            // pushed out, reaching half the view height at 25.
            float w = Math.abs(progress / 25 * guideViewHeight * 0.5f);
            float rightTranslate = (float) ((guideViewHeight + w) * tan);
            float[] srcPoint = new float[]{0, 0, guideViewWidth, 0, 0, guideViewHeight, guideViewWidth, guideViewHeight};
            float[] distPoint;
            // Positive values widen and lift the top edge while the bottom stays fixed; negative
            // values widen and lower the bottom edge.
            if (progress >= 0) {
                distPoint = new float[]{-rightTranslate, -w, guideViewWidth + rightTranslate, -w, 0, guideViewHeight, guideViewWidth, guideViewHeight};
            } else {
                distPoint = new float[]{0, 0, guideViewWidth, 0, -rightTranslate, guideViewHeight + w, guideViewWidth + rightTranslate, guideViewHeight + w};
            }
            matrixTemp.set(originalMatrix);
            perspectiveYMatrix.setPolyToPoly(srcPoint, 0, distPoint, 0, 4);
            matrixTemp.postConcat(perspectiveXMatrix);
            matrixTemp.postConcat(rotateMatrix);
            matrixTemp.postConcat(perspectiveYMatrix);
            guideImageView.setImageMatrix(matrixTemp);
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar cursorSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar cursorSeekBar) {

    }

    /**
     * Highlights the chosen tab and records it as the one the seek bar drives.
     */
    public void changeSelectView(View oldView, View newView) {
        // A multiplier of zero plus an added colour replaces the icon's RGB with that colour and
        // keeps its alpha, so the icon becomes a flat white or selected-colour shape.
        if (oldView != null) {
            ((ImageView) oldView.findViewById(ResourceIds.itemIcon)).setColorFilter(new LightingColorFilter(0x00000000, Color.WHITE));
            ((TextView) oldView.findViewById(ResourceIds.itemText)).setTextColor(Color.WHITE);
        }
        if (newView != null) {
            ((ImageView) newView.findViewById(ResourceIds.itemIcon)).setColorFilter(new LightingColorFilter(0x00000000, ContextCompat.getColor(mActivity, ColorRes.selectedColor)));
            ((TextView) newView.findViewById(ResourceIds.itemText)).setTextColor(ContextCompat.getColor(mActivity, ColorRes.selectedColor));
        }
        // Set last, so callers that pass currentSelectView as the old view have the previous tab
        // un-highlighted first.
        currentSelectView = newView;
    }

}
