/*
 * Shows a popup row of aspect-ratio buttons (1:1, 4:3, 16:9 and the full_rate button) under a
 * tapped toolbar icon, for photos or for the short-video module. show() builds the content from
 * the current camera capabilities and saved preferences. It then places the popup and its arrow,
 * switches the anchor icon to its selected drawable, and rotates the rotatable children. onDismiss
 * switches the icon back and stores the time that canShow() checks. A click turns the button into
 * a ratio, saves either a short-video ratio or the widest matching picture size, and tells the
 * activity the resolution changed. show() must run before any click or dismissal, because
 * tappedView, camera2Info, cameraId, size and isShortVideoModule are all set there.
 */
package com.prisario.camerapro.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.camerapro.app.App;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;

import app.camera.CameraPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.ui.RotateListener;

public class PhotoResolutionView implements View.OnClickListener {
    private final PopupWindow mPopupWindow;
    private final CameraActivity mActivity;
    /**
     * Anchor icon passed to show(); both show() and onDismiss cast it to RotateImageView, so it
     * must be one.
     */
    private View tappedView;
    private CameraCapabilities camera2Info;
    private String cameraId;
    /**
     * Set on every dismissal; starts at 0, so canShow() is true before the first one.
     */
    private long dismissTime;
    /**
     * Aspect-ratio count from the capabilities at the last show(); a click when it is 1 only
     * dismisses.
     */
    private int size;
    private boolean isShortVideoModule;

    public PhotoResolutionView(CameraActivity activity) {
        mActivity = activity;
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to its content row.
        mPopupWindow.setWidth(-2);
        mPopupWindow.setHeight(-2);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reverts the anchor icon from its selected drawable to the plain one; any other
                // drawable is left unchanged.
                RotateImageView rotateImageView = (RotateImageView) tappedView;
                int index = rotateImageView.getResId();
                if (index == R.drawable.vector_resolution1x1_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution1x1);
                } else if (index == R.drawable.vector_resolution4x3_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution4x3);
                } else if (index == R.drawable.vector_resolution16x9_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution16x9);
                } else if (index == R.drawable.vector_resolution_full_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_full);
                }
                // With this stamp, canShow() returns false for 200 ms, so a tap on the anchor that
                // also dismissed the popup by touching outside does not reopen it at once.
                PhotoResolutionView.this.dismissTime = System.currentTimeMillis();
            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the popup handle the touch normally and only reports
                // activity to the host.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mActivity.onUserInteraction();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Caches the capabilities and camera id in fields that onClick uses later; a ratio button is
     * shown and clickable only when the camera supports that ratio.
     */
    private View createContentView() {
        View root = LayoutInflater.from(this.mActivity).inflate(R.layout.photo_resolution_view, null);
        camera2Info = CameraManager.getInstance().getCapabilities();
        cameraId = CameraManager.getInstance().getCameraId();
        AppCompatImageView rateFull = root.findViewById(R.id.full_rate);
        AppCompatImageView rate16 = root.findViewById(R.id.rate_16_9);
        AppCompatImageView rate43 = root.findViewById(R.id.rate_4_3);
        AppCompatImageView rate11 = root.findViewById(R.id.rate_1_1);
        if (camera2Info.isSquareRatioSupported()) {
            rate11.setVisibility(View.VISIBLE);
            rate11.setOnClickListener(this);
        }
        if (camera2Info.is16to9RatioSupported()) {
            rate16.setVisibility(View.VISIBLE);
            rate16.setOnClickListener(this);
        }
        if (camera2Info.is4to3RatioSupported()) {
            rate43.setVisibility(View.VISIBLE);
            rate43.setOnClickListener(this);
        }
        if (camera2Info.isOtherRatioSupported()) {
            rateFull.setVisibility(View.VISIBLE);
            rateFull.setOnClickListener(this);
        }
        float resolutionRatio;
        // Short video keeps a stored ratio, while photo mode derives the ratio from the saved
        // picture size.
        isShortVideoModule = CameraModuleType.SHORT_VIDEO.name().equals(CameraPrefs.getInstance().getModuleName());
        if (isShortVideoModule) {
            resolutionRatio = CameraPrefs.getInstance().getShortVideoResolution(cameraId);
        } else {
            Size photoSize = CameraPrefs.getInstance().getPhotoSize(cameraId, false);
            resolutionRatio = photoSize.getWidth() / (float) photoSize.getHeight();
        }
        // Exact float comparison: 4000x3000 gives 1.3333334f, equal to 4/3f, and 1920x1080 equals
        // 16/9f, but 1920x1088 matches neither and falls to the full button. Exactly one button is
        // marked, even when that button is hidden.
        if (resolutionRatio == 1) {
            rate11.setImageResource(R.drawable.vector_resolution1x1_selected);
            rate11.setSelected(true);
        } else if (resolutionRatio == 16 / 9f) {
            rate16.setImageResource(R.drawable.vector_resolution16x9_selected);
            rate16.setSelected(true);
        } else if (resolutionRatio == 4 / 3f) {
            rate43.setImageResource(R.drawable.vector_resolution4x3_selected);
            rate43.setSelected(true);
        } else {
            rateFull.setImageResource(R.drawable.vector_resolution_full_selected);
            rateFull.setSelected(true);
        }
        return root;
    }

    /**
     * Depth-first walk; a RotateListener child is rotated as a whole and its children are not
     * visited.
     */
    private void traversalViewGroup(ViewGroup viewGroup, int orientation, boolean animation) {
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof RotateListener) {
                    ((RotateListener) childAt).uiRotate(orientation, animation);
                } else if (childAt instanceof ViewGroup) {
                    traversalViewGroup((ViewGroup) childAt, orientation, animation);
                }
            }
        }
    }

    /**
     * True only when more than 200 ms have passed since the last dismissal.
     */
    public boolean canShow() {
        return System.currentTimeMillis() - dismissTime > 200;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * true gives START|TOP and false gives END|TOP; show() passes isRtl or its negation to pick
     * the edge the x offset is measured from.
     */
    protected int getGravity(boolean topOrBottom) {
        return topOrBottom ? Gravity.START | Gravity.TOP : Gravity.END | Gravity.TOP;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        // Dismissing first lets onDismiss restore the anchor icon before the settings change.
        mPopupWindow.dismiss();
        if (size == 1) {
            return;
        }
        // The button already marked as current is ignored.
        if (!view.isSelected()) {
            float ratio;
            int viewId = view.getId();
            if (viewId == R.id.rate_1_1) {
                ratio = 1;
            } else if (viewId == R.id.rate_4_3) {
                ratio = 4 / 3f;
            } else if (viewId == R.id.rate_16_9) {
                ratio = 16 / 9f;
            } else {// full
                // 2 marks the full_rate button; it is resolved differently for each module below.
                ratio = 2;
            }
            if (isShortVideoModule) {
                if (ratio == 2) {
                    // For example, a 2400x1080 display gives a stored ratio of about 2.222.
                    ratio = App.displayHeight / (float) App.displayWidth;
                }
                CameraPrefs.getInstance().setShortVideoResolution(ratio, cameraId);
            } else {
                List<Size> sizes = camera2Info.getPictureSizes();
                List<Size> temp = new ArrayList<>();

                for (Size size : sizes) {
                    float sizeRatio = size.getWidth() / (float) size.getHeight();
                    // The full button takes any picture size wider than 1.8:1; the other buttons
                    // need an exact float match with their ratio.
                    if (ratio == 2 ? sizeRatio > 1.8f : sizeRatio == ratio) {
                        temp.add(size);
                    }
                }
                // Sorts by width, largest first, so get(0) picks the widest size for the chosen
                // ratio.
                Collections.sort(temp, new Comparator<Size>() {
                    @Override
                    public int compare(Size size, Size t1) {
                        return t1.getWidth() - size.getWidth();
                    }
                });
                Size photoSize = temp.get(0);
                CameraPrefs.getInstance().savePhotoSize(photoSize.getWidth(), photoSize.getHeight(), cameraId, true);
            }
            SettingChangedValues values = new SettingChangedValues();
            values.resolutionChanged = true;
            mActivity.onSettingChanged(values);
        }
    }

    /**
     * tappedView must be set before the popup can be dismissed, because onDismiss reads it.
     */
    public void show(View view) {
        tappedView = view;
        View contentView = createContentView();
        size = camera2Info.getAspectRatioCount();
        if (size > 0) {
            mPopupWindow.setContentView(contentView);
            int iconSize = mActivity.getResources().getDimensionPixelSize(R.dimen.icon_size);
            // Icon size plus 8dp for each ratio, plus 16dp. With a 48px icon at density 3 and 3
            // ratios: 48*3 + 24*3 + 48 = 264px.
            int totalWidth = iconSize * size + DensityUtil.dpToPx(mActivity, 8.0F) * size + DensityUtil.dpToPx(mActivity, 16.0F);
            boolean isRtl = ThreadPool.isRtl(this.mActivity);
            // Horizontal centre of the anchor in its parent's coordinates, mirrored under RTL so
            // it always counts from the start edge.
            int anchorX = (view.getLeft() + view.getRight()) / 2;
            if (isRtl) {
                anchorX = App.displayWidth - anchorX;
            }
            int offsetY = DensityUtil.dpToPx(mActivity, 12.0F);
            View parent = (View) view.getParent();
            // Despite the name, this is the parent's height, used as the vertical offset so the
            // popup opens 12dp below the parent bar.
            int offX = parent.getHeight();
            ImageView arrow = contentView.findViewById(R.id.arrow);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            // When half the popup fits before the anchor, the popup is centred on it. In LTR, with
            // gravity END and x = 1080 - 300 - 132 = 648 from the right edge, a 264px popup spans
            // 168..432 around an anchor at 300. Otherwise the popup is pinned to the start edge
            // and the arrow is moved by its margin to sit under the anchor.
            boolean showCenter = totalWidth / 2 < anchorX;
            if (showCenter) {
                mPopupWindow.showAtLocation(parent, getGravity(isRtl), App.displayWidth - anchorX - totalWidth / 2, offX + offsetY);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                mPopupWindow.showAtLocation(parent, getGravity(!isRtl), 0, offX + offsetY);
                lp.setMarginStart(anchorX - arrow.getDrawable().getIntrinsicWidth() / 2);
            }
            arrow.setLayoutParams(lp);

            RotateImageView rotateImageView = (RotateImageView) tappedView;
            int index = rotateImageView.getResId();
            if (index == R.drawable.vector_resolution1x1) {
                rotateImageView.setImageResource(R.drawable.vector_resolution1x1_selected);
            } else if (index == R.drawable.vector_resolution4x3) {
                rotateImageView.setImageResource(R.drawable.vector_resolution4x3_selected);
            } else if (index == R.drawable.vector_resolution16x9) {
                rotateImageView.setImageResource(R.drawable.vector_resolution16x9_selected);
            } else if (index == R.drawable.vector_resolution_full) {
                rotateImageView.setImageResource(R.drawable.vector_resolution_full_selected);
            }
        }
        // Runs even when there are no ratios; uiRotate then acts only if the popup is already
        // showing.
        uiRotate((int) view.getRotation(), false);
    }

    /**
     * Applies the orientation only while the popup is visible; show() calls it right after
     * showing.
     */
    public void uiRotate(int orientation, boolean animation) {
        if (mPopupWindow.isShowing()) {
            traversalViewGroup((ViewGroup) mPopupWindow.getContentView(), orientation, animation);
        }
    }
}
