/*
 * Shows a popup row of aspect-ratio icons under a tapped toolbar icon and saves the ratio the user
 * picks. show builds the content through createContentView, which reads the current camera's
 * capabilities and saved preferences to decide which icons appear and which one looks selected.
 * show then positions the window and swaps the anchor icon to its selected drawable, and
 * dismissing swaps it back. onClick maps the clicked icon to a ratio, saves either a short-video
 * ratio or the widest matching photo size, and notifies the activity. The capabilities, camera id,
 * ratio count and module flag are set during show and read later by onClick, so show must run
 * before any click.
 */
package com.prisario.camerapro.views.popup;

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

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.camera.CameraPrefs;
import app.ui.RotateListener;

import photo.hd.video.beauty.camera.R;

public class PhotoResolutionView implements View.OnClickListener {
    private final CameraActivity mActivity;
    private final PopupWindow mPopupWindow;
    /**
     * Anchor icon from the last show call; both show and the dismiss listener cast it to
     * RotateImageView to swap its drawable.
     */
    private View tappedView;
    private final PopupVisibilityListener popupWindowVisibleListener;
    private String cameraId;
    /**
     * Recomputed on each content build from the saved module name; decides whether onClick writes
     * a short-video ratio or a photo size.
     */
    private boolean isShortVideoModule;
    /**
     * Number of aspect ratios the camera reports, set in show; onClick saves nothing when it is 1,
     * since there is no other ratio to pick.
     */
    private int size;
    /**
     * Capabilities fetched in createContentView and reused by show and onClick.
     */
    private CameraCapabilities camera2Info;

    public PhotoResolutionView(CameraActivity cameraActivity, final PopupVisibilityListener popupWindowVisibleListener) {
        this.mActivity = cameraActivity;
        this.popupWindowVisibleListener = popupWindowVisibleListener;
        PopupWindow popupWindow = new PopupWindow(cameraActivity);
        this.mPopupWindow = popupWindow;
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window sizes itself to the inflated
        // row.
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs whenever the popup closes, including outside touches and the dismiss in
                // onClick. It reports the hide and restores the anchor's unselected drawable,
                // reversing the swap made in show.
                popupWindowVisibleListener.popupHide(false);
                RotateImageView rotateImageView = (RotateImageView) tappedView;
                int resId = rotateImageView.getResId();
                if (resId == R.drawable.vector_resolution1x1_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution1x1);
                } else if (resId == R.drawable.vector_resolution4x3_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution4x3);
                } else if (resId == R.drawable.vector_resolution16x9_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution16x9);
                } else if (resId == R.drawable.vector_resolution_full_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_full);
                }
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each new touch counts as user activity for the
                // activity. Returning false lets the popup handle the event as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mActivity.onUserInteraction();
                }
                return false;
            }
        });
    }

    /**
     * Inflates a new row on each call and refreshes camera2Info and cameraId as side effects that
     * show and onClick depend on.
     */
    private View createContentView() {
        View contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.photo_resolution_view, null);
        camera2Info = CameraManager.getInstance().getCapabilities();
        this.cameraId = CameraManager.getInstance().getCameraId();
        AppCompatImageView fullRate = contentView.findViewById(R.id.full_rate);
        AppCompatImageView rate_16_9 = contentView.findViewById(R.id.rate_16_9);
        AppCompatImageView rate_4_3 = contentView.findViewById(R.id.rate_4_3);
        AppCompatImageView rate_1_1 = contentView.findViewById(R.id.rate_1_1);
        // Only supported ratios become visible and clickable, so a click can only come from one
        // of them.
        if (camera2Info.isSquareRatioSupported()) {
            rate_1_1.setVisibility(View.VISIBLE);
            rate_1_1.setOnClickListener(this);
        }
        if (camera2Info.is16to9RatioSupported()) {
            rate_16_9.setVisibility(View.VISIBLE);
            rate_16_9.setOnClickListener(this);
        }
        if (camera2Info.is4to3RatioSupported()) {
            rate_4_3.setVisibility(View.VISIBLE);
            rate_4_3.setOnClickListener(this);
        }
        if (camera2Info.isOtherRatioSupported()) {
            fullRate.setVisibility(View.VISIBLE);
            fullRate.setOnClickListener(this);
        }
        // The current ratio comes from the stored short-video ratio or, for photos, from the saved
        // photo size's width divided by its height.
        float rate = 0;
        isShortVideoModule = CameraModuleType.SHORT_VIDEO.name().equals(CameraPrefs.getInstance().getModuleName());
        if (isShortVideoModule) {
            rate = CameraPrefs.getInstance().getShortVideoResolution(cameraId);
        } else {
            Size size = CameraPrefs.getInstance().getPhotoSize(cameraId, false);
            rate = (float) size.getWidth() / size.getHeight();
        }
        // Matching uses exact float equality. A saved 1920x1080 size gives 1920f/1080f =
        // 1.7777778f and selects 16:9, while any ratio other than 1:1, 16:9 or 4:3 selects the
        // full icon. Marking the view selected makes onClick ignore a tap on the current ratio.
        if (rate == 1.0f) {
            rate_1_1.setImageResource(R.drawable.vector_resolution1x1_selected);
            rate_1_1.setSelected(true);
        } else if (rate == 1.7777778f) {
            rate_16_9.setImageResource(R.drawable.vector_resolution16x9_selected);
            rate_16_9.setSelected(true);
        } else if (rate == 1.3333334f) {
            rate_4_3.setImageResource(R.drawable.vector_resolution4x3_selected);
            rate_4_3.setSelected(true);
        } else {
            fullRate.setImageResource(R.drawable.vector_resolution_full_selected);
            fullRate.setSelected(true);
        }
        return contentView;
    }

    /**
     * Keeps the sizes whose width/height equals rate exactly. The value 2.0f is the full marker
     * from onClick and instead keeps sizes wider than 1.8, so 2400x1080 (about 2.22) passes but
     * 1920x1080 (about 1.78) does not. The result is empty when nothing matches.
     */
    private static ArrayList<Size> getSizes(List<Size> sizes, float rate) {
        ArrayList matches = new ArrayList();
        Iterator<Size> it = sizes.iterator();
        while (it.hasNext()) {
            Size size = it.next();
            float ratio = ((float) size.getWidth()) / (float) size.getHeight();
            if (rate == 2.0f) {
                // "full" accepts every ratio wider than 1.8
                if (ratio > 1.8f) {
                    matches.add(size);
                }
            } else if (ratio == rate) {
                matches.add(size);
            }
        }
        return matches;
    }

    /**
     * Walks the view tree depth first. A child implementing RotateListener is rotated and its own
     * children are not visited; any other ViewGroup is searched recursively.
     */
    private void traversalViewGroup(ViewGroup viewGroup, int rotation, boolean animate) {
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childAt = viewGroup.getChildAt(index);
                if (childAt instanceof RotateListener) {
                    ((RotateListener) childAt).uiRotate(rotation, animate);
                } else if (childAt instanceof ViewGroup) {
                    traversalViewGroup((ViewGroup) childAt, rotation, animate);
                }
            }
        }
    }

    public void dismiss() {
        this.mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return this.mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The popup closes on every click before the early exit, so tapping the already selected
        // ratio, or the only ratio, just dismisses it.
        this.mPopupWindow.dismiss();
        if (this.size == 1 || v.isSelected()) {
            return;
        }
        int id = v.getId();
        // 2.0f stands for the full icon and is the fallback for any id other than the three fixed
        // ratios.
        float rate = 2.0f;
        if (id == R.id.rate_1_1) {
            rate = 1.0f;
        } else if (id == R.id.rate_4_3) {
            rate = 1.3333334f;
        } else if (id == R.id.rate_16_9) {
            rate = 1.7777778f;
        }
        if (isShortVideoModule) {
            if (rate == 2.0f) {
                // For short video, the full choice becomes the screen's height/width ratio, e.g.
                // 2340/1080 ≈ 2.1667.
                rate = ((float) App.displayHeight) / ((float) App.displayWidth);
            }
            CameraPrefs.getInstance().setShortVideoResolution(rate, cameraId);
        } else {
            // Candidates are the preview sizes from capabilities. A null list skips saving, but
            // the activity is still notified below.
            List<Size> pictureSizes = camera2Info.getPreviewSizes();
            if (pictureSizes != null) {
                ArrayList<Size> sizes = getSizes(pictureSizes, rate);
                // largest width first
                Collections.sort(sizes, new Comparator<Size>() {
                    @Override
                    public int compare(Size size, Size other) {
                        return other.getWidth() - size.getWidth();
                    }
                });
                // The chosen ratio may have no exactly matching size, so the list can be empty.
                if (!sizes.isEmpty()) {
                    Size size = sizes.get(0);
                    // The widest size of the chosen ratio is stored for this camera.
                    CameraPrefs.getInstance().savePhotoSize(size.getWidth(), size.getHeight(), this.cameraId, true);
                }
            }
        }
        // gridChanged is set so the activity reacts to the new ratio through onSettingChanged;
        // this step runs for both modules.
        SettingChangedValues settingChangedValues = new SettingChangedValues();
        settingChangedValues.gridChanged = true;
        this.mActivity.onSettingChanged(settingChangedValues);
    }

    /**
     * The content is built first because that call fills camera2Info, which the next line reads.
     * When the camera reports no ratios, the popup is not shown and only the rotation call runs,
     * which does nothing while the window is hidden.
     */
    public void show(View view) {
        this.tappedView = view;
        View createContentView = createContentView();
        this.size = camera2Info.getAspectRatioCount();
        if (this.size > 0) {
            this.mPopupWindow.setContentView(createContentView);
            int dimensionPixelSize = this.mActivity.getResources().getDimensionPixelSize(R.dimen.icon_size);
            // Width estimate is one icon plus 8dp per ratio, plus 16dp. For example, 3 ratios with
            // a 144px icon at density 3 give 3*(144+24)+48 = 552px, so halfWidth is 276.
            int popupWidth = this.size * (dimensionPixelSize + DensityUtil.dp2px(this.mActivity, 8.0f)) + DensityUtil.dp2px(this.mActivity, 16.0f);
            boolean rtl = ThreadPool.isRtl(this.mActivity);
            int centerX = (view.getLeft() + view.getRight()) / 2;
            int startDistance;
            // startDistance is the distance from the anchor's centre to the start edge: centerX in
            // LTR, and the distance from the right edge in RTL.
            if (rtl) {
                startDistance = App.displayWidth - centerX;
            } else {
                startDistance = centerX;
            }
            int margin = DensityUtil.dp2px(this.mActivity, 12.0f);
            View parent = (View) view.getParent();
            int height = parent.getHeight();
            ImageView imageView = createContentView.findViewById(R.id.arrow);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            int halfWidth = popupWidth / 2;
            // center the popup on the anchor if there is room on its start side,
            // otherwise pin it to the start edge and move the arrow under the anchor
            if (halfWidth < startDistance) {
                // With END gravity in LTR, the x offset counts from the right edge. With
                // displayWidth 1080, centerX 700 and halfWidth 276, the offset is 1080-700-276 =
                // 104, so the popup spans 424..976, centred on 700.
                this.mPopupWindow.showAtLocation(parent, getGravity(rtl), (!rtl ? App.displayWidth - centerX : centerX) - halfWidth, height + margin);
                // The arrow sits in the middle of the centred popup.
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                // The pinned case uses the opposite gravity with x = 0. The arrow's start margin
                // of startDistance minus half its width puts the arrow's centre under the anchor.
                // In both cases the y offset is the parent's height plus a 12dp gap.
                this.mPopupWindow.showAtLocation(parent, getGravity(!rtl), 0, height + margin);
                layoutParams.setMarginStart(startDistance - imageView.getDrawable().getIntrinsicWidth() / 2);
            }
            imageView.setLayoutParams(layoutParams);
            // Reports the popup as shown, then swaps the anchor to its selected drawable; the
            // dismiss listener undoes this swap.
            this.popupWindowVisibleListener.popupShow(false);
            RotateImageView rotateImageView = (RotateImageView) this.tappedView;
            int resId = rotateImageView.getResId();
            if (resId == R.drawable.vector_resolution1x1) {
                rotateImageView.setImageResource(R.drawable.vector_resolution1x1_selected);
            } else if (resId == R.drawable.vector_resolution4x3) {
                rotateImageView.setImageResource(R.drawable.vector_resolution4x3_selected);
            } else if (resId == R.drawable.vector_resolution16x9) {
                rotateImageView.setImageResource(R.drawable.vector_resolution16x9_selected);
            } else if (resId == R.drawable.vector_resolution_full) {
                rotateImageView.setImageResource(R.drawable.vector_resolution_full_selected);
            }
        }
        // Applies the anchor's current rotation to the new icons without animation, so they match
        // the screen orientation.
        uiRotate((int) view.getRotation(), false);
    }

    /**
     * Later orientation changes reach the popup through this method; nothing happens while the
     * popup is hidden.
     */
    public void uiRotate(int rotation, boolean animate) {
        if (this.mPopupWindow.isShowing()) {
            traversalViewGroup((ViewGroup) this.mPopupWindow.getContentView(), rotation, animate);
        }
    }


    /**
     * Returns TOP plus START for true and TOP plus END for false. show passes rtl when centring
     * and !rtl when pinning, so the two placements measure from opposite edges.
     */
    protected int getGravity(boolean rtl) {
        if (rtl) {
            return Gravity.TOP | Gravity.START;
        }
        return Gravity.TOP | Gravity.END;
    }
}
