/*
 * Builds and runs the camera screen's "more settings" popup, a dropdown of toggles for watermark,
 * self-timer, grid lines, collage layout, vignette, blur, reduction and straighten. show()
 * inflates a fresh content view through createContentView, which reads each current value from
 * CameraPrefs and the activity's current camera module to decide which buttons are active and
 * which are dimmed to half alpha. onClick then handles every button: it writes the new value back
 * to CameraPrefs, updates the button's look, and reports a SettingChangedValues to the activity.
 * Grid and collage open sub-panels that temporarily hide the main content. The popup registers
 * with MainThreadDispatcher while shown and unregisters on dismiss, so onWatermarkChanged can
 * refresh the watermark button between those two points.
 */
package com.prisario.camerapro.views.popup;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ImageViewCompat;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.beauty.BeautyModule;
import com.prisario.camerapro.module.night.NightModule;
import com.prisario.camerapro.module.photo.PhotoModule;
import com.prisario.camerapro.module.pro.photo.ProPhotoPresenter;
import com.prisario.camerapro.module.pro.video.VideoModeController;
import com.prisario.camerapro.module.shortvideo.ShortVideoController;
import com.prisario.camerapro.module.timelapse.TimeLapseModule;
import com.prisario.camerapro.module.video.VideoMode;
import com.mirezo.library.ColorUtils;
import com.mirezo.library.DensityUtil;
import compat.DrawableUtils;
import app.camera.CameraPrefs;
import app.dispatch.MainThreadDispatcher;
import app.ui.RotateListener;
import org.greenrobot.eventbus.Subscribe;
import event.WatermarkChangedEvent;

import photo.hd.video.beauty.camera.R;

/**
 * Serves as the click listener for every button in the popup, so onClick routes each tap by view
 * id.
 */
public class MoreView implements View.OnClickListener {
    private final PopupWindow mPopupWindow;
    private final PopupVisibilityListener popupWindowVisibleListener;
    private final CameraActivity mActivity;
    /**
     * Sub-panel holding the grid-line choices; it and moreContentView are toggled so only one of
     * them is visible.
     */
    private View lineLayout;
    private View moreContentView;
    private AppCompatImageView line1View;
    private AppCompatImageView line2View;
    private AppCompatImageView line3View;
    private AppCompatImageView line4View;
    private AppCompatImageView line5View;
    private AppCompatImageView line6View;
    private AppCompatImageView line7View;
    private AppCompatImageView line8View;
    private AppCompatImageView line9View;
    private AppCompatImageView mLineCloseView;
    private AppCompatTextView mGridLine;
    private AppCompatTextView mVignetteBtn;
    private AppCompatTextView mBlurBtn;
    private AppCompatTextView mStraightenBtn;
    private AppCompatTextView mReductionView;
    private ColorStateList selectedColorStateList;
    private TextView mWatermarkView;
    /**
     * Accent color resolved in createContentView, used as the tint of the active collage button.
     */
    private int selectedColor;

    /**
     * Static, so it is shared across instances; it is true while the collage sub-panel has been
     * opened in the current popup session, and onDismiss clears it.
     */
    public static boolean isCoverCollage = false;
    /**
     * Null until the collage stub is first inflated in a popup session, and reset to null each
     * time a new content view is built.
     */
    private View collageMenu;
    private ViewStub mCollageViewStub;
    private final AppCompatImageView[] collageBtns;
    /**
     * The button passed to show(); its rotation is copied onto the collage buttons.
     */
    private View tappedView;

    public MoreView(CameraActivity activity, PopupVisibilityListener listener) {
        mActivity = activity;
        popupWindowVisibleListener = listener;
        // A transparent background together with outside-touchable and focusable lets a tap
        // outside the popup dismiss it, which runs the dismiss listener below.
        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(App.displayWidth);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the register() call made at the end of show(), so watermark events stop
                // arriving once the popup is gone.
                MainThreadDispatcher.getInstance().unregister(MoreView.this);
                popupWindowVisibleListener.popupHide(true);
                // If the collage panel was opened, the flag is cleared and a change with
                // mirrorChanged set is sent to the activity before the general updateMoreSetting
                // call.
                if (isCoverCollage) {
                    isCoverCollage = false;
                    SettingChangedValues values = new SettingChangedValues();
                    values.mirrorChanged = true;
                    mActivity.onSettingChanged(values);
                }

                mActivity.updateMoreSetting();
            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts as user interaction, once per gesture, and returning
                // false lets the popup handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mActivity.onUserInteraction();
                }
                return false;
            }
        });
        // Sized to the number of picture modes so a button's slot index matches the mode's index
        // in CameraActivity.pictureModes; the slots are filled only when the collage panel is
        // first inflated.
        collageBtns = new AppCompatImageView[CameraActivity.pictureModes.length];
    }

    /**
     * The parameter is the tapped button, not the dropdown anchor; it is used only to place the
     * arrow. Every button's state is read fresh from CameraPrefs and the current module, so a
     * rebuilt view always reflects current settings.
     */
    private View createContentView(View attachView) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.more_view, null);
        View arrow = contentView.findViewById(R.id.arrow);
        // Measuring with UNSPECIFIED gives the arrow's natural width before layout, which the
        // margin formulas below need.
        arrow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // getLeft() is relative to the button's parent, so the arrow is placed over the button's
        // centre within that parent.
        int x = attachView.getLeft();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        int layoutDirection = attachView.getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts the start margin counts from the right edge. With
            // displayWidth 1080, x 200, button width 100 and arrow width 24: 1080 - 200 - 50 - 12
            // = 818.
            params.setMarginStart(App.displayWidth - x - attachView.getWidth() / 2 - arrow.getMeasuredWidth() / 2);
        } else {
            // Left-to-right: button centre minus half the arrow. With x 200, width 100 and arrow
            // width 24: 200 + 50 - 12 = 238.
            params.setMarginStart(x + attachView.getWidth() / 2 - arrow.getMeasuredWidth() / 2);
        }
        arrow.setLayoutParams(params);

        CameraModule cameraModule = mActivity.getCurrentModule();

        boolean isShortMode = cameraModule instanceof ShortVideoController;
        // These four module types are video-style modes in which the collage button is shown
        // dimmed and gets no listener.
        boolean enableCollage = cameraModule instanceof VideoMode || cameraModule instanceof ShortVideoController || cameraModule instanceof TimeLapseModule || cameraModule instanceof VideoModeController;
        boolean isPhotoMode = cameraModule instanceof PhotoModule;

        selectedColor = mActivity.getResources().getColor(R.color.colorAccent);
        TextView v;

        selectedColorStateList = ColorUtils.createColorStateList(Color.WHITE, selectedColor);
        // Kept in a field so onWatermarkChanged can update the same button later.
        mWatermarkView = v = contentView.findViewById(R.id.more_watermark_btn);
        v.setTextColor(selectedColorStateList);
        setDrawableTop(v, R.drawable.vector_more_watermarks, selectedColorStateList);
        // Outside photo mode the watermark button gets no listener and is dimmed; it is shown as
        // selected only when the watermark layout already holds at least one child.
        if (isPhotoMode) {
            v.setOnClickListener(this);
            ViewGroup viewGroup = mActivity.findViewById(R.id.water_mark_layout);
            if (viewGroup != null) {
                v.setSelected(viewGroup.getChildCount() != 0);
            }
        } else {
            v.setAlpha(0.5F);
        }

        v = contentView.findViewById(R.id.more_timer_btn);
        v.setTextColor(selectedColorStateList);
        int timer = CameraPrefs.getInstance().getTimerSeconds();
        int topDrawable;
        // Only 3, 5 and 10 seconds count as an active timer; any other stored value shows the
        // plain icon, unselected.
        switch (timer) {
            case 3:
                topDrawable = R.drawable.vector_timer3;
                v.setSelected(true);
                break;
            case 5:
                topDrawable = R.drawable.vector_timer5;
                v.setSelected(true);
                break;
            case 10:
                topDrawable = R.drawable.vector_timer10;
                v.setSelected(true);
                break;
            default:
                topDrawable = R.drawable.vector_timer;
                v.setSelected(false);
                break;
        }
        // Timer icons are drawn with their own colors rather than the shared tint list.
        setDrawableTop(v, topDrawable, null);
        v.setOnClickListener(this);

        v = contentView.findViewById(R.id.more_grid_btn);
        mGridLine = (AppCompatTextView) v;
        v.setOnClickListener(this);
        v.setTextColor(selectedColorStateList);
        int gridType = CameraPrefs.getInstance().getLineType();
        // Types 0 and 1 share the vector_line1 icon; the selected state set below tells them
        // apart. A value outside 0..9 leaves the layout's default drawable.
        switch (gridType) {
            case 0:
            case 1:
                setDrawableTop(v, R.drawable.vector_line1, selectedColorStateList);
                break;
            case 2:
                setDrawableTop(v, R.drawable.vector_line2, selectedColorStateList);
                break;
            case 3:
                setDrawableTop(v, R.drawable.vector_line3, selectedColorStateList);
                break;
            case 4:
                setDrawableTop(v, R.drawable.vector_line4, selectedColorStateList);
                break;
            case 5:
                setDrawableTop(v, R.drawable.vector_line5, selectedColorStateList);
                break;
            case 6:
                setDrawableTop(v, R.drawable.vector_line6, selectedColorStateList);
                break;
            case 7:
                setDrawableTop(v, R.drawable.vector_line7, selectedColorStateList);
                break;
            case 8:
                setDrawableTop(v, R.drawable.vector_line8, selectedColorStateList);
                break;
            case 9:
                setDrawableTop(v, R.drawable.vector_line9, selectedColorStateList);
                break;
        }
        v.setSelected(gridType != 0);

        v = contentView.findViewById(R.id.more_collage_btn);
        // Collage is offered only outside video-style modes, time burst, pro photo and night. It
        // shows as selected whenever the picture mode is anything other than 1.
        if (!enableCollage && !CameraPrefs.getInstance().isTimeBurst() && !(cameraModule instanceof ProPhotoPresenter) && !(cameraModule instanceof NightModule)) {
            v.setTextColor(selectedColorStateList);
            setDrawableTop(v, R.drawable.vector_collage, selectedColorStateList);
            v.setOnClickListener(this);
            v.setSelected(mActivity.getPictureMode() != 1);
        } else {
            v.setTextColor(selectedColorStateList);
            // Disabled buttons get an untinted icon, half alpha and no listener; onClick relies on
            // that alpha to ignore such taps.
            setDrawableTop(v, R.drawable.vector_collage, null);
            v.setAlpha(0.5F);
            v.setSelected(false);
        }

        lineLayout = contentView.findViewById(R.id.line_layout);
        moreContentView = contentView.findViewById(R.id.more_content_view);

        contentView.findViewById(R.id.line_back_view).setOnClickListener(this);

        mLineCloseView = lineLayout.findViewById(R.id.line_close_view);
        mLineCloseView.setOnClickListener(this);
        line1View = lineLayout.findViewById(R.id.line_1_view);
        line1View.setOnClickListener(this);
        line2View = lineLayout.findViewById(R.id.line_2_view);
        line2View.setOnClickListener(this);
        line3View = lineLayout.findViewById(R.id.line_3_view);
        line3View.setOnClickListener(this);
        line4View = lineLayout.findViewById(R.id.line_4_view);
        line4View.setOnClickListener(this);
        // Grid buttons 5 to 9 are looked up from the whole content view, while 1 to 4 and the
        // close button come from lineLayout.
        line5View = contentView.findViewById(R.id.line_5_view);
        line5View.setOnClickListener(this);
        line6View = contentView.findViewById(R.id.line_6_view);
        line6View.setOnClickListener(this);
        line7View = contentView.findViewById(R.id.line_7_view);
        line7View.setOnClickListener(this);
        line8View = contentView.findViewById(R.id.line_8_view);
        line8View.setOnClickListener(this);
        line9View = contentView.findViewById(R.id.line_9_view);
        line9View.setOnClickListener(this);

        mVignetteBtn = contentView.findViewById(R.id.more_vignette_btn);
        mBlurBtn = contentView.findViewById(R.id.more_blur_btn);
        // Vignette and blur are turned off in these three video-style modes but stay available in
        // short video, which is not in this check.
        if (cameraModule instanceof VideoMode || cameraModule instanceof TimeLapseModule || cameraModule instanceof VideoModeController) {
            mVignetteBtn.setTextColor(selectedColorStateList);
            setDrawableTop(mVignetteBtn, R.drawable.vector_more_vignette, null);
            mVignetteBtn.setAlpha(0.5F);
            mVignetteBtn.setSelected(false);
            mBlurBtn.setTextColor(selectedColorStateList);
            setDrawableTop(mBlurBtn, R.drawable.vector_more_blur, null);
            mBlurBtn.setAlpha(0.5F);
            mBlurBtn.setSelected(false);
        } else {
            mVignetteBtn.setOnClickListener(this);
            mVignetteBtn.setTextColor(selectedColorStateList);
            boolean isOpen = CameraPrefs.getInstance().isVignetteEnabled();
            setDrawableTop(mVignetteBtn, R.drawable.vector_more_vignette, selectedColorStateList);
            mVignetteBtn.setSelected(isOpen);

            mBlurBtn.setOnClickListener(this);
            mBlurBtn.setTextColor(selectedColorStateList);
            isOpen = CameraPrefs.getInstance().isBlurEnabled();
            setDrawableTop(mBlurBtn, R.drawable.vector_more_blur, selectedColorStateList);
            mBlurBtn.setSelected(isOpen);
        }

        mReductionView = contentView.findViewById(R.id.more_reduction_btn);
        // Reduction is available only in photo, beauty and short video modes.
        if (isPhotoMode || cameraModule instanceof BeautyModule || isShortMode) {
            mReductionView.setOnClickListener(this);
            mReductionView.setTextColor(selectedColorStateList);
            boolean isOpen = CameraPrefs.getInstance().isCameraReductionEnabled();
            setDrawableTop(mReductionView, R.drawable.vector_more_reduction, selectedColorStateList);
            mReductionView.setSelected(isOpen);
        } else {
            mReductionView.setTextColor(selectedColorStateList);
            setDrawableTop(mReductionView, R.drawable.vector_more_reduction, null);
            mReductionView.setAlpha(0.5F);
            mReductionView.setSelected(false);
        }

        // Straighten is enabled in every mode, with no module check.
        mStraightenBtn = contentView.findViewById(R.id.more_straighten_btn);
        mStraightenBtn.setOnClickListener(this);
        mStraightenBtn.setTextColor(selectedColorStateList);
        boolean isOpen = CameraPrefs.getInstance().isStraighten();
        setDrawableTop(mStraightenBtn, R.drawable.vector_straighten, selectedColorStateList);
        mStraightenBtn.setSelected(isOpen);

        mCollageViewStub = contentView.findViewById(R.id.collage_stub);
        // The stub belongs to the newly inflated layout, so any collage menu from an earlier popup
        // is dropped and will be inflated again on demand.
        collageMenu = null;
        return contentView;
    }

    /**
     * Replaces all four compound drawables of the TextView with just a top icon sized to its
     * intrinsic bounds; a null tint keeps the drawable's own colors.
     */
    private void setDrawableTop(TextView textView, int rid, ColorStateList tint) {
        Drawable drawable = DrawableUtils.getDrawable(mActivity, rid);
        if (null != tint) {
            drawable.setTintList(tint);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Returns the first position holding value, or 0 when it is absent, so an unknown picture mode
     * maps to the first collage button.
     */
    public int getIndex(int[] pictureModes, int value) {
        for (int i = 0; i < pictureModes.length; i++) {
            if (pictureModes[i] == value)
                return i;
        }
        return 0;
    }

    /**
     * Matches by reference, not equals; a view not in the array yields 0.
     */
    public int getIndex(AppCompatImageView[] views, View v) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == v) {
                return i;
            }
        }
        return 0;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.more_watermark_btn) {
            // Only the enabled button has full alpha, so taps on the dimmed button outside photo
            // mode do nothing. The change is reported with previewChanged set.
            if (view.getAlpha() == 1.0F) {
                SettingChangedValues values = new SettingChangedValues();
                values.previewChanged = true;
                mActivity.onSettingChanged(values);
            }
        } else if (id == R.id.more_timer_btn) {
            int timer = CameraPrefs.getInstance().getTimerSeconds();
            int topDrawable;
            // Cycles 0 → 3 → 5 → 10 → 0; any other stored value resets to 0. For example, a stored
            // 5 becomes 10 and shows vector_timer10.
            switch (timer) {
                case 0:
                    CameraPrefs.getInstance().setTimerSeconds(3);
                    topDrawable = R.drawable.vector_timer3;
                    view.setSelected(true);
                    break;
                case 3:
                    CameraPrefs.getInstance().setTimerSeconds(5);
                    topDrawable = R.drawable.vector_timer5;
                    view.setSelected(true);
                    break;
                case 5:
                    CameraPrefs.getInstance().setTimerSeconds(10);
                    topDrawable = R.drawable.vector_timer10;
                    view.setSelected(true);
                    break;
                default:
                    CameraPrefs.getInstance().setTimerSeconds(0);
                    topDrawable = R.drawable.vector_timer;
                    view.setSelected(false);
                    break;
            }
            setDrawableTop((TextView) view, topDrawable, null);
        } else if (id == R.id.more_grid_btn) {
            int gridType = CameraPrefs.getInstance().getLineType();
            // Marks the button for the current line type before the grid panel is shown, so the
            // panel opens with the saved choice highlighted.
            switch (gridType) {
                case 0:
                    setViewSelect(mLineCloseView);
                    break;
                case 1:
                    setViewSelect(line1View);
                    break;
                case 2:
                    setViewSelect(line2View);
                    break;
                case 3:
                    setViewSelect(line3View);
                    break;
                case 4:
                    setViewSelect(line4View);
                    break;
                case 5:
                    setViewSelect(line5View);
                    break;
                case 6:
                    setViewSelect(line6View);
                    break;
                case 7:
                    setViewSelect(line7View);
                    break;
                case 8:
                    setViewSelect(line8View);
                    break;
                case 9:
                    setViewSelect(line9View);
                    break;
            }
            // Swaps the main content for the grid panel; line_back_view reverses this.
            lineLayout.setVisibility(View.VISIBLE);
            moreContentView.setVisibility(View.GONE);
        } else if (id == R.id.line_back_view) {
            lineLayout.setVisibility(View.GONE);
            moreContentView.setVisibility(View.VISIBLE);
        } else if (id == R.id.more_vignette_btn) {
            // Each toggle below flips a boolean in CameraPrefs, mirrors it on its button, and
            // notifies the activity with one flag set; for vignette that flag is timerChanged.
            boolean isOpen = CameraPrefs.getInstance().isVignetteEnabled();
            isOpen = !isOpen;
            CameraPrefs.getInstance().setVignetteEnabled(isOpen);
            mVignetteBtn.setSelected(isOpen);
            SettingChangedValues values = new SettingChangedValues();
            values.timerChanged = true;
            mActivity.onSettingChanged(values);
        } else if (id == R.id.more_blur_btn) {
            boolean isOpen = CameraPrefs.getInstance().isBlurEnabled();
            isOpen = !isOpen;
            CameraPrefs.getInstance().setBlurEnabled(isOpen);
            mBlurBtn.setSelected(isOpen);
            SettingChangedValues values = new SettingChangedValues();
            // Blur reports its change with stampChanged set.
            values.stampChanged = true;
            mActivity.onSettingChanged(values);
        } else if (id == R.id.more_reduction_btn) {
            boolean isOpen = CameraPrefs.getInstance().isCameraReductionEnabled();
            isOpen = !isOpen;
            CameraPrefs.getInstance().setCameraReduction(isOpen);
            mReductionView.setSelected(isOpen);
            SettingChangedValues values = new SettingChangedValues();
            // Reduction reports its change with cameraSwitched set.
            values.cameraSwitched = true;
            mActivity.onSettingChanged(values);
        } else if (id == R.id.more_straighten_btn) {
            boolean isOpen = CameraPrefs.getInstance().isStraighten();
            isOpen = !isOpen;
            CameraPrefs.getInstance().setStraighten(isOpen);
            mStraightenBtn.setSelected(isOpen);
            SettingChangedValues values = new SettingChangedValues();
            // Straighten reports its change with resolutionChanged set.
            values.resolutionChanged = true;
            mActivity.onSettingChanged(values);
        } else if (id == R.id.more_collage_btn) {
            // Dimmed collage buttons have alpha 0.5, so this ignores taps in modes where collage
            // is unavailable.
            if (view.getAlpha() == 1.0F) {
                isCoverCollage = true;
                if (collageMenu == null) {
                    // Inflating the stub replaces it in the hierarchy, so this can happen only
                    // once per content view; later opens just make the menu visible again.
                    collageMenu = mCollageViewStub.inflate();
                    collageMenu.findViewById(R.id.collage_back).setOnClickListener(this);
                    collageBtns[0] = collageMenu.findViewById(R.id.collage_0x01);
                    collageBtns[0].setOnClickListener(this);
                    collageBtns[1] = collageMenu.findViewById(R.id.collage_0x12);
                    collageBtns[1].setOnClickListener(this);
                    collageBtns[2] = collageMenu.findViewById(R.id.collage_0x22);
                    collageBtns[2].setOnClickListener(this);
                    collageBtns[3] = collageMenu.findViewById(R.id.collage_0x34);
                    collageBtns[3].setOnClickListener(this);
                    collageBtns[4] = collageMenu.findViewById(R.id.collage_0x43);
                    collageBtns[4].setOnClickListener(this);
                    collageBtns[5] = collageMenu.findViewById(R.id.collage_0x53);
                    collageBtns[5].setOnClickListener(this);
                    collageBtns[6] = collageMenu.findViewById(R.id.collage_0x69);
                    collageBtns[6].setOnClickListener(this);

                    // Highlights the button for the current picture mode; if the mode is not
                    // found, index 0 is tinted.
                    int index = getIndex(CameraActivity.pictureModes, mActivity.getPictureMode());
                    ImageViewCompat.setImageTintList(collageBtns[index], ColorStateList.valueOf(selectedColor));

                    // A click listener on the menu background routes taps there to onClick, where
                    // its id matches none of the branches that act on a click.
                    collageMenu.setOnClickListener(this);
                } else {
                    collageMenu.setVisibility(View.VISIBLE);
                }

                SettingChangedValues values = new SettingChangedValues();
                values.mirrorChanged = true;
                // Collage opening reports its change with mirrorChanged set; onDismiss sends the
                // same flag again when isCoverCollage is still true.
                mActivity.onSettingChanged(values);
                moreContentView.setVisibility(View.GONE);
                // tappedView is the view passed to show(), so this reads the rotation the popup
                // was last opened with; it is null until show() runs, and every collageBtns slot
                // must be filled above before this loop runs.
                for (AppCompatImageView btn : collageBtns) {
                    btn.setRotation(tappedView.getRotation());
                }
            }
        } else if (id == R.id.collage_back) {
            collageMenu.setVisibility(View.GONE);
            moreContentView.setVisibility(View.VISIBLE);
        } else if (id == R.id.collage_0x01 || id == R.id.collage_0x12 || id == R.id.collage_0x22 || id == R.id.collage_0x34 ||
                id == R.id.collage_0x43 || id == R.id.collage_0x53 || id == R.id.collage_0x69) {
            int[] pictureModes = CameraActivity.pictureModes;
            // Clears the accent tint from the previously active mode's button before the new one
            // is tinted.
            ImageViewCompat.setImageTintList(collageBtns[getIndex(pictureModes, mActivity.getPictureMode())], ColorStateList.valueOf(Color.WHITE));
            int index = getIndex(collageBtns, view);
            // The tapped button's slot index picks the mode from pictureModes; for example,
            // tapping collageBtns[3] sets pictureModes[3]. The change is sent with flashChanged
            // set, and the popup then closes.
            mActivity.setPictureMode(pictureModes[index]);
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(selectedColor));
            SettingChangedValues values = new SettingChangedValues();
            values.flashChanged = true;
            mActivity.onSettingChanged(values);
            mPopupWindow.dismiss();
        } else if (view instanceof ImageView) {
            // An ImageView whose id matches none of the branches below keeps i at 0, so it stores
            // line type 0 and leaves the grid icon unchanged.
            int i = 0;

            if (id == R.id.line_close_view) {
                i = 0;
                // Turning the grid off still shows the vector_line1 icon; the unselected state set
                // below is what marks it as off.
                setDrawableTop(mGridLine, R.drawable.vector_line1, selectedColorStateList);
            } else if (id == R.id.line_1_view) {
                i = 1;
                setDrawableTop(mGridLine, R.drawable.vector_line1, selectedColorStateList);
            } else if (id == R.id.line_2_view) {
                i = 2;
                setDrawableTop(mGridLine, R.drawable.vector_line2, selectedColorStateList);
            } else if (id == R.id.line_3_view) {
                i = 3;
                setDrawableTop(mGridLine, R.drawable.vector_line3, selectedColorStateList);
            } else if (id == R.id.line_4_view) {
                i = 4;
                setDrawableTop(mGridLine, R.drawable.vector_line4, selectedColorStateList);
            } else if (id == R.id.line_5_view) {
                i = 5;
                setDrawableTop(mGridLine, R.drawable.vector_line5, selectedColorStateList);
            } else if (id == R.id.line_6_view) {
                i = 6;
                setDrawableTop(mGridLine, R.drawable.vector_line6, selectedColorStateList);
            } else if (id == R.id.line_7_view) {
                i = 7;
                setDrawableTop(mGridLine, R.drawable.vector_line7, selectedColorStateList);
            } else if (id == R.id.line_8_view) {
                i = 8;
                setDrawableTop(mGridLine, R.drawable.vector_line8, selectedColorStateList);
            } else if (id == R.id.line_9_view) {
                i = 9;
                setDrawableTop(mGridLine, R.drawable.vector_line9, selectedColorStateList);
            }

            setViewSelect((ImageView) view);
            mGridLine.setSelected(i != 0);
            // The line type number stored here is the same one createContentView and the grid
            // button's branch read back.
            CameraPrefs.getInstance().setLineType(i);
            SettingChangedValues values = new SettingChangedValues();
            values.focusChanged = true;
            mActivity.onSettingChanged(values);
        }
    }

    /**
     * Every child of the tapped view's parent is cast to ImageView, so that row must contain only
     * ImageViews. line_back_view is skipped, and only siblings in the same parent are unselected.
     */
    private void setViewSelect(ImageView imageView) {
        ImageViewCompat.setImageTintList(imageView, selectedColorStateList);
        imageView.setSelected(true);
        ViewGroup viewGroup = (ViewGroup) imageView.getParent();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView childAt = (ImageView) viewGroup.getChildAt(i);
            if (childAt.getId() != R.id.line_back_view) {
                if (!childAt.equals(imageView)) {
                    // Deselected siblings keep the same tint list, so the list's
                    // selected/unselected colors alone show the difference.
                    ImageViewCompat.setImageTintList(childAt, selectedColorStateList);
                    childAt.setSelected(false);
                }
            }
        }
    }


    /**
     * Delivered through MainThreadDispatcher only while the popup is registered, between show()
     * and dismiss.
     */
    @Subscribe
    public void onWatermarkChanged(WatermarkChangedEvent event) {
        // Null until a content view has been built, so events arriving before the first show are
        // ignored.
        if (mWatermarkView != null) {
            CameraModule cameraModule = mActivity.getCurrentModule();
            // Refreshes the selected state only in photo mode, using the same child-count rule as
            // createContentView.
            if (cameraModule instanceof PhotoModule) {
                ViewGroup viewGroup = mActivity.findViewById(R.id.water_mark_layout);
                if (viewGroup != null) {
                    mWatermarkView.setSelected(viewGroup.getChildCount() != 0);
                }
            }
        }
    }

    /**
     * tappedView is the button tapped; its parent is the dropdown anchor, 12 dp below, while
     * tappedView itself positions the arrow. Rotation is applied after showing because uiRotate
     * does nothing until the popup is showing.
     */
    public void show(View tappedView) {
        this.tappedView = tappedView;
        View attachView = (View) tappedView.getParent();
        // A new content view is built on every show, so button states come from CameraPrefs at
        // that moment.
        View contentView = createContentView(tappedView);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.showAsDropDown(attachView, 0, DensityUtil.dpToPx(mActivity, 12f));
        popupWindowVisibleListener.popupShow(true);
        uiRotate((int) tappedView.getRotation(), false);
        // Registration comes last, after the content view and mWatermarkView exist; the dismiss
        // listener undoes it.
        MainThreadDispatcher.getInstance().register(this);
    }

    /**
     * Called for device rotation changes as well as from show(); it does nothing while the popup
     * is hidden.
     */
    public void uiRotate(final int rotation, boolean animation) {
        if (mPopupWindow.isShowing()) {
            traversalViewGroup((ViewGroup) mPopupWindow.getContentView(), rotation, animation);
        }
    }

    /**
     * Walks the view tree depth-first. Each RotateListener handles its own rotation, and its
     * children are not visited. Other ViewGroups are searched recursively, and plain views are
     * skipped.
     */
    private void traversalViewGroup(ViewGroup viewGroup, int rotation, boolean animation) {
        if (null == viewGroup) return;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof RotateListener) {
                ((RotateListener) child).uiRotate(rotation, animation);
            } else if (child instanceof ViewGroup) {
                traversalViewGroup((ViewGroup) child, rotation, animation);
            }
        }
    }


}
