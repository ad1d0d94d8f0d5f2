/*
 * Shows a popup row of the video resolutions the camera supports, sorted into 4K, 1080p, 720p,
 * 480p and VGA buttons, for normal or time-lapse recording. show() reads the size list, places the
 * popup and its arrow under the tapped icon, switches that icon to its selected drawable, and
 * rotates the rotatable children. onDismiss switches it back and stores the time that canShow()
 * checks. Each visible button carries a Size in its tag, and a click saves that size and reports a
 * resolution change to the activity. show() must run first, because tappedView, cameraId,
 * videoSizes and size are all set there.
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
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;

import app.camera.CameraPrefs;

import java.util.List;

import photo.hd.video.beauty.camera.R;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.ui.RotateListener;

public class VideoResolutionView implements View.OnClickListener {
    private final PopupWindow mPopupWindow;
    private final CameraActivity mActivity;
    /**
     * Anchor icon from show(); it is cast to RotateImageView in show() and in onDismiss.
     */
    private View tappedView;
    private String cameraId;
    private long dismissTime;
    /**
     * Number of entries in videoSizes, not of visible buttons; several sizes can fall into one
     * button.
     */
    private int size;
    private List<Size> videoSizes;
    /**
     * Fixed at construction; it chooses between the time-lapse and the normal video size lists.
     */
    private boolean isTimeLapse;

    public VideoResolutionView(CameraActivity activity, boolean isTLVideo) {
        mActivity = activity;
        isTimeLapse = isTLVideo;
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setWidth(-2);
        mPopupWindow.setHeight(-2);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reverts the anchor icon from its selected drawable to the plain one; any other
                // drawable stays as it is.
                RotateImageView rotateImageView = (RotateImageView) tappedView;
                int index = rotateImageView.getResId();
                if (index == R.drawable.vector_resolution_4k_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_4k);
                } else if (index == R.drawable.vector_resolution_1080p_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_1080_p);
                } else if (index == R.drawable.vector_resolution_720p_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_720p);
                } else if (index == R.drawable.vector_resolution_480p_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_480p);
                } else if (index == R.drawable.vector_resolution_vga_selected) {
                    rotateImageView.setImageResource(R.drawable.vector_resolution_vga);
                }
                // canShow() returns false for 200 ms after this, so the tap that closed the popup
                // does not reopen it at once.
                dismissTime = System.currentTimeMillis();
            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mActivity.onUserInteraction();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Reads the saved size and the supported list, makes each bucket's button visible and
     * clickable, and highlights the bucket whose size equals the saved one.
     */
    private View createContentView() {
        View root = LayoutInflater.from(mActivity).inflate(R.layout.video_resolution_view, null);
        CameraCapabilities camera2Info = CameraManager.getInstance().getCapabilities();
        cameraId = CameraManager.getInstance().getCameraId();
        AppCompatImageView res4K = root.findViewById(R.id.resolution_4k);
        AppCompatImageView res1080 = root.findViewById(R.id.resolution_1080p);
        AppCompatImageView res720 = root.findViewById(R.id.resolution_720p);
        AppCompatImageView res480 = root.findViewById(R.id.resolution_480p);
        AppCompatImageView resVgas = root.findViewById(R.id.resolution_vga);
        Size settingVideoSize = CameraPrefs.getInstance().getVideoSize(cameraId);
        if (isTimeLapse) {
            videoSizes = camera2Info.getTimeLapseVideoSizes();
            // The saved size may be unsupported for time-lapse; the first time-lapse size is then
            // treated as current for highlighting. An empty list is left as is.
            if (!videoSizes.isEmpty() && !videoSizes.contains(settingVideoSize)) {
                settingVideoSize = videoSizes.get(0);
            }
        } else {
            videoSizes = camera2Info.getVideoSizes();
        }
        for (Size size : videoSizes) {
            // Buckets by height: above 1088 is 4K, 1080 or 1088 is 1080p, 720 is 720p, exactly
            // 640x480 is VGA, and any other 480 is 480p. Heights such as 576 get no button. Each
            // later size in a bucket replaces that button's tag, so the last listed size wins.
            if (size.getHeight() > 1088) { // 4k
                res4K.setVisibility(View.VISIBLE);
                res4K.setOnClickListener(this);
                res4K.setTag(size);
                // The match needs both width and height, so 1440x1080 does not highlight a saved
                // 1920x1080.
                if (settingVideoSize.getWidth() == size.getWidth() && settingVideoSize.getHeight() == size.getHeight()) {
                    res4K.setImageResource(R.drawable.vector_resolution_4k_selected);
                }
            } else if (size.getHeight() == 1080 || size.getHeight() == 1088) {
                res1080.setVisibility(View.VISIBLE);
                res1080.setOnClickListener(this);
                res1080.setTag(size);
                if (settingVideoSize.getWidth() == size.getWidth() && settingVideoSize.getHeight() == size.getHeight()) {
                    res1080.setImageResource(R.drawable.vector_resolution_1080p_selected);
                }
            } else if (size.getHeight() == 720) {
                res720.setVisibility(View.VISIBLE);
                res720.setOnClickListener(this);
                res720.setTag(size);
                if (settingVideoSize.getWidth() == size.getWidth() && settingVideoSize.getHeight() == size.getHeight()) {
                    res720.setImageResource(R.drawable.vector_resolution_720p_selected);
                }
            } else if (size.getHeight() == 480 && size.getWidth() == 640) {
                resVgas.setVisibility(View.VISIBLE);
                resVgas.setOnClickListener(this);
                resVgas.setTag(size);
                if (settingVideoSize.getWidth() == size.getWidth() && settingVideoSize.getHeight() == size.getHeight()) {
                    resVgas.setImageResource(R.drawable.vector_resolution_vga_selected);
                }
            } else if (size.getHeight() == 480) {
                res480.setVisibility(View.VISIBLE);
                res480.setOnClickListener(this);
                res480.setTag(size);
                if (settingVideoSize.getWidth() == size.getWidth() && settingVideoSize.getHeight() == size.getHeight()) {
                    res480.setImageResource(R.drawable.vector_resolution_480p_selected);
                }
            }
        }
        return root;
    }

    /**
     * True once more than 200 ms have passed since the last dismissal, and always true before the
     * first one.
     */
    public boolean canShow() {
        return System.currentTimeMillis() - dismissTime > 200;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * true gives START|TOP and false gives END|TOP; show() passes isRtl or its negation.
     */
    protected int getGravity(boolean topOrBottom) {
        return topOrBottom ? Gravity.START | Gravity.TOP : Gravity.END | Gravity.TOP;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        // Checked before dismissing, so clicking a selected button leaves the popup open.
        if (view.isSelected()) {
            return;
        }
        mPopupWindow.dismiss();
        // With a single size there is nothing to switch to, so the click only closes the popup.
        if (size == 1) {
            return;
        }
        // The Size stored by createContentView for this button's bucket.
        Size size = (Size) view.getTag();
        CameraPrefs.getInstance().saveVideoSize(size.getWidth(), size.getHeight(), cameraId);
        SettingChangedValues values = new SettingChangedValues();
        values.resolutionChanged = true;
        mActivity.onSettingChanged(values);
    }

    public void show(View view) {
        tappedView = view;
        View contentView = createContentView();
        // Counts sizes, so no popup is shown when the list is empty.
        size = videoSizes.size();
        if (size > 0) {
            mPopupWindow.setContentView(contentView);
            int iconSize = mActivity.getResources().getDimensionPixelSize(R.dimen.icon_size);
            int padding = DensityUtil.dpToPx(mActivity, 8.0F);
            // With a 48px icon, 8dp = 24px and 16dp = 48px at density 3, four sizes give (48+24)*4
            // + 48 = 336px. Sizes that share a bucket still add width.
            int totalWidth = (iconSize + padding) * size + DensityUtil.dpToPx(mActivity, 16.0F);
            boolean isRtl = ThreadPool.isRtl(mActivity);
            // Centre of the anchor in its parent's coordinates, mirrored under RTL so it counts
            // from the start edge.
            int anchorX = (view.getLeft() + view.getRight()) / 2;
            if (isRtl) {
                anchorX = App.displayWidth - anchorX;
            }
            int offsetY = DensityUtil.dpToPx(mActivity, 12.0F);
            View parent = (View) view.getParent();
            // This is the parent's height, used as the y offset so the popup sits 12dp below the
            // parent bar.
            int offX = parent.getHeight();
            ImageView arrow = contentView.findViewById(R.id.arrow);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            // Centres the popup on the anchor when half its width fits before it, measuring x from
            // the opposite edge. Otherwise it pins the popup to the start edge and moves the arrow
            // by its start margin to sit under the anchor.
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
            if (index == R.drawable.vector_resolution_4k) {
                rotateImageView.setImageResource(R.drawable.vector_resolution_4k_selected);
            } else if (index == R.drawable.vector_resolution_1080_p) {
                rotateImageView.setImageResource(R.drawable.vector_resolution_1080p_selected);
            } else if (index == R.drawable.vector_resolution_720p) {
                rotateImageView.setImageResource(R.drawable.vector_resolution_720p_selected);
            } else if (index == R.drawable.vector_resolution_480p) {
                rotateImageView.setImageResource(R.drawable.vector_resolution_480p_selected);
            } else if (index == R.drawable.vector_resolution_vga) {
                rotateImageView.setImageResource(R.drawable.vector_resolution_vga_selected);
            }
        }
        // Runs whether or not the popup opened; it has no effect unless the popup is showing.
        uiRotate((int) view.getRotation(), false);
    }

    /**
     * Depth-first walk; a RotateListener child is rotated as a whole and its own children are not
     * visited.
     */
    public void traversalViewGroup(ViewGroup viewGroup, int orientation, boolean animation) {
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
     * Only rotates the content while the popup is visible.
     */
    public void uiRotate(int orientation, boolean animation) {
        if (mPopupWindow.isShowing()) {
            traversalViewGroup((ViewGroup) mPopupWindow.getContentView(), orientation, animation);
        }
    }
}
