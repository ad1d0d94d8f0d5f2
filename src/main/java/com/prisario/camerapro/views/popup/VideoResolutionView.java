/*
 * Shows a popup row of video-resolution icons (4K, 1080p, 720p, 480p, VGA) under a tapped toolbar
 * icon and saves the size the user picks. createContentView chooses the regular or the time-lapse
 * size list from the camera capabilities. It sorts each size into an icon by height, tags that
 * icon with the Size, and highlights the icon that matches the saved size. show then positions the
 * window and swaps the anchor to its selected drawable, and dismissing swaps it back. onClick
 * reads the Size tag, stores it and tells the activity a setting changed; show must come first
 * because it sets cameraId, videoSizes and size.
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
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;

import java.util.List;

import app.camera.CameraPrefs;
import app.ui.RotateListener;

import photo.hd.video.beauty.camera.R;

public class VideoResolutionView implements View.OnClickListener {

    private final CameraActivity mActivity;
    private final PopupWindow mPopupWindow;
    private View tappedView;
    /**
     * Fixed at construction; chooses time-lapse sizes over regular video sizes.
     */
    private final boolean isTimeLapse;
    private String cameraId;
    /**
     * List from the last createContentView call; show uses its length both for the popup width and
     * for size.
     */
    private List<Size> videoSizes;
    /**
     * Number of entries in videoSizes, set in show; onClick saves nothing when it is 1.
     */
    private int size;
    private final PopupVisibilityListener popupWindowVisibleListener;

    public VideoResolutionView(CameraActivity cameraActivity, boolean timeLapse, final PopupVisibilityListener popupVisiblityListener) {
        this.mActivity = cameraActivity;
        this.isTimeLapse = timeLapse;
        this.popupWindowVisibleListener = popupVisiblityListener;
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
                // Runs on every close, including outside touches and onClick's dismiss; it reports
                // the hide and restores the anchor's unselected drawable.
                popupVisiblityListener.popupHide(false);
                RotateImageView rotateImageView = (RotateImageView) tappedView;
                int resId = rotateImageView.getResId();
                if (resId == R.drawable.vector_resolution_4k_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_4k);
                } else if (resId == R.drawable.vector_resolution_1080p_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_1080_p);
                } else if (resId == R.drawable.vector_resolution_720p_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_720p);
                } else if (resId == R.drawable.vector_resolution_480p_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_480p);
                } else if (resId == R.drawable.vector_resolution_vga_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_vga);
                }
            }
        });
        // Counts each ACTION_DOWN inside the popup as user activity for the activity; returning
        // false leaves the popup's normal touch handling in place.
        this.mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mActivity.onUserInteraction();
                }
                return false;
            }
        });
    }

    /**
     * Inflates a new row on each call and refreshes cameraId and videoSizes, which show and
     * onClick read afterwards.
     */
    private View createContentView() {
        View contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.video_resolution_view, null);
        CameraCapabilities info = CameraManager.getInstance().getCapabilities();
        this.cameraId = CameraManager.getInstance().getCameraId();
        AppCompatImageView id_4k = contentView.findViewById(R.id.resolution_4k);
        AppCompatImageView id_1080P = contentView.findViewById(R.id.resolution_1080p);
        AppCompatImageView id_720P = contentView.findViewById(R.id.resolution_720p);
        AppCompatImageView id_480P = contentView.findViewById(R.id.resolution_480p);
        AppCompatImageView id_VGA = contentView.findViewById(R.id.resolution_vga);
        // The saved size is read before the list is chosen, so the time-lapse branch can replace
        // it for highlighting.
        Size currentSize = CameraPrefs.getInstance().getVideoSize(this.cameraId);
        if (this.isTimeLapse) {
            this.videoSizes = info.getTimeLapseVideoSizes();
            // If the saved size isn't a valid time-lapse size, the first time-lapse size is only
            // used to decide which icon looks selected. An empty list is left as is.
            if (videoSizes != null && !videoSizes.isEmpty() && !videoSizes.contains(currentSize)) {
                currentSize = this.videoSizes.get(0);
            }
        } else {
            this.videoSizes = info.getVideoSizes();
        }
        // A null list leaves every icon as inflated and attaches no click listeners.
        if (this.videoSizes != null) {
            // Sorts by height in this order: above 1088 is 4K (3840x2160); 1080 or 1088 is 1080p;
            // 720 is 720p; 640x480 is VGA; any other height of 480 is 480p (720x480). Other
            // heights, such as 144, get no icon. When several sizes fall into one group, each
            // overwrites the tag, so the last one in list order is what a click saves.
            for (Size size : this.videoSizes) {
                if (size.getHeight() > 1088) {
                    id_4k.setVisibility(View.VISIBLE);
                    id_4k.setOnClickListener(this);
                    id_4k.setTag(size);
                    // Only an exact width and height match highlights an icon; when no size
                    // matches, no icon is highlighted.
                    if (currentSize.getWidth() == size.getWidth() && currentSize.getHeight() == size.getHeight()) {
                        id_4k.setImageResource(R.drawable.vector_resolution_4k_selected);
                    }
                } else if (size.getHeight() == 1080 || size.getHeight() == 1088) {
                    id_1080P.setVisibility(View.VISIBLE);
                    id_1080P.setOnClickListener(this);
                    id_1080P.setTag(size);
                    if (currentSize.getWidth() == size.getWidth() && currentSize.getHeight() == size.getHeight()) {
                        id_1080P.setImageResource(R.drawable.vector_resolution_1080p_selected);
                    }
                } else if (size.getHeight() == 720) {
                    id_720P.setVisibility(View.VISIBLE);
                    id_720P.setOnClickListener(this);
                    id_720P.setTag(size);
                    if (currentSize.getWidth() == size.getWidth() && currentSize.getHeight() == size.getHeight()) {
                        id_720P.setImageResource(R.drawable.vector_resolution_720p_selected);
                    }
                } else if (size.getHeight() == 480 && size.getWidth() == 640) {
                    id_VGA.setVisibility(View.VISIBLE);
                    id_VGA.setOnClickListener(this);
                    id_VGA.setTag(size);
                    if (currentSize.getWidth() == size.getWidth() && currentSize.getHeight() == size.getHeight()) {
                        id_VGA.setImageResource(R.drawable.vector_resolution_vga_selected);
                    }
                } else if (size.getHeight() == 480) {
                    id_480P.setVisibility(View.VISIBLE);
                    id_480P.setOnClickListener(this);
                    id_480P.setTag(size);
                    if (currentSize.getWidth() == size.getWidth() && currentSize.getHeight() == size.getHeight()) {
                        id_480P.setImageResource(R.drawable.vector_resolution_480p_selected);
                    }
                }
            }
        }
        return contentView;
    }

    public void dismiss() {
        this.mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return this.mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        // A click on a selected view is ignored without closing the popup. Otherwise the popup
        // closes first, and with only one size nothing is saved.
        if (!v.isSelected()) {
            this.mPopupWindow.dismiss();
            if (this.size == 1) {
                return;
            }
            // The tag holds the Size that createContentView stored for this icon, and it is saved
            // for the current camera.
            Size size = (Size) v.getTag();
            CameraPrefs.getInstance().saveVideoSize(size.getWidth(), size.getHeight(), this.cameraId);
            SettingChangedValues settingChangedValues = new SettingChangedValues();
            // gridChanged makes the activity apply the new size through onSettingChanged.
            settingChangedValues.gridChanged = true;
            this.mActivity.onSettingChanged(settingChangedValues);
        }
    }

    /**
     * The content is built first, which fills videoSizes and cameraId. A null or empty list shows
     * nothing, and the rotation call at the end then does nothing.
     */
    public void show(View view) {
        this.tappedView = view;
        View createContentView = createContentView();
        if (videoSizes != null) {
            this.size = videoSizes.size();
            if (size > 0) {
                this.mPopupWindow.setContentView(createContentView);
                int dimensionPixelSize = this.mActivity.getResources().getDimensionPixelSize(R.dimen.icon_size);
                // Width counts one icon plus 8dp for each entry in videoSizes, plus 16dp. For
                // example, 4 sizes with a 144px icon at density 3 give 4*(144+24)+48 = 720px, so
                // halfWidth is 360.
                int popupWidth = this.size * (dimensionPixelSize + DensityUtil.dp2px(this.mActivity, 8.0f)) + DensityUtil.dp2px(this.mActivity, 16.0f);
                boolean rtl = ThreadPool.isRtl(this.mActivity);
                int centerX = (view.getLeft() + view.getRight()) / 2;
                int startDistance;
                if (rtl) {
                    // startDistance is the distance from the anchor's centre to the start edge:
                    // measured from the right edge in RTL, and centerX itself in LTR.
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
                    // Centred case in LTR: END gravity with an offset of
                    // displayWidth-centerX-halfWidth from the right edge. For example,
                    // 1080-700-360 = 20 gives a popup spanning 340..1060.
                    this.mPopupWindow.showAtLocation(parent, getGravity(rtl), (!rtl ? App.displayWidth - centerX : centerX) - halfWidth, height + margin);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    // Pinned at the start edge with x = 0; the arrow's start margin of
                    // startDistance minus half the arrow's width puts it under the anchor's
                    // centre. The y offset in both cases is the parent's height plus 12dp.
                    this.mPopupWindow.showAtLocation(parent, getGravity(!rtl), 0, height + margin);
                    layoutParams.setMarginStart(startDistance - imageView.getDrawable().getIntrinsicWidth() / 2);
                }
                imageView.setLayoutParams(layoutParams);
                // Reports the popup as shown, then swaps the anchor to its selected drawable for
                // the dismiss listener to undo.
                this.popupWindowVisibleListener.popupShow(false);
                RotateImageView rotateImageView = (RotateImageView) this.tappedView;
                int resId = rotateImageView.getResId();
                if (resId == R.drawable.vector_resolution_4k) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_4k_selected);
                } else if (resId == R.drawable.vector_resolution_1080_p) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_1080p_selected);
                } else if (resId == R.drawable.vector_resolution_720p) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_720p_selected);
                } else if (resId == R.drawable.vector_resolution_480p) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_480p_selected);
                } else if (resId == R.drawable.vector_resolution_vga) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_vga_selected);
                }
            }
        }
        // Applies the anchor's current rotation to the new icons without animation.
        uiRotate((int) view.getRotation(), false);
    }

    /**
     * Depth-first walk: RotateListener children are rotated without visiting their own children,
     * and other ViewGroups are searched recursively.
     */
    public void traversalViewGroup(ViewGroup viewGroup, int rotation, boolean animate) {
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

    /**
     * Forwards orientation changes to the popup's icons only while the popup is showing.
     */
    public void uiRotate(int rotation, boolean animate) {
        if (this.mPopupWindow.isShowing()) {
            traversalViewGroup((ViewGroup) this.mPopupWindow.getContentView(), rotation, animate);
        }
    }
    /**
     * Returns TOP plus START for true and TOP plus END for false; show passes opposite values for
     * the centred and pinned placements.
     */
    protected int getGravity(boolean rtl) {
        if (rtl) {
            return Gravity.TOP | Gravity.START;
        }
        return Gravity.TOP | Gravity.END;
    }
}
