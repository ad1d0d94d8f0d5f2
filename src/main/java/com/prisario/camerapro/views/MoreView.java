/*
 * Builds and runs a drop-down popup of quick camera settings (timer, grid lines, collage layout,
 * vignette, blur, reduction, straighten and watermark), anchored below a tapped control. show()
 * inflates a fresh content view through createContentView(), which styles each button from
 * CameraPrefs and the activity's current module. onClick() then toggles or cycles the stored
 * preference, updates the button state and reports a SettingChangedValues to CameraActivity. The
 * grid and collage choices open sub-panels in the same popup by hiding moreContentView, and the
 * collage panel is inflated lazily from a ViewStub. Dismissal records a timestamp for canShow()
 * and, through the static isCoverCollage flag, sends a follow-up change notice.
 */
package com.prisario.camerapro.views;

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

import com.prisario.camerapro.app.App;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.beauty.BeautyModule;
import com.prisario.camerapro.module.night.NightModule;
import com.prisario.camerapro.module.photo.PhotoModule;
import com.prisario.camerapro.module.pro.ProModule;
import com.prisario.camerapro.module.shortvideo.ShortVideoController;
import com.prisario.camerapro.module.timelapse.TimeLapseModule;
import com.prisario.camerapro.module.video.VideoMode;
import com.mirezo.library.ColorUtils;
import com.lb.library.DensityUtils;

import app.camera.CameraPrefs;
import app.ui.RotateListener;
import compat.DrawableUtils;

import photo.hd.video.beauty.camera.R;

public class MoreView implements View.OnClickListener {
    /**
     * Static, so every MoreView shares it. It is set when the collage panel opens and cleared by
     * the dismiss listener after that listener sends its extra mirrorChanged notice.
     */
    public static boolean isCoverCollage = false;
    private final CameraActivity mActivity;
    private final PopupWindow mPopupWindow;
    /**
     * The control passed to show(). Its rotation is copied onto the collage buttons when that
     * panel opens, so show() must run before any collage click.
     */
    private View tappedView;
    /**
     * Wall-clock millis of the last dismiss, read by canShow(). It starts at 0, so the first
     * canShow() call returns true.
     */
    private long dismissTime;
    /**
     * Rebuilt on each createContentView() from white and the primary color, and used for text and
     * icon tints so that selected views show selectedColor.
     */
    private ColorStateList selectedColorStateList;
    private int selectedColor;
    private AppCompatTextView mGridLine;
    /**
     * moreContentView is the main button grid. lineLayout and collageMenu are sub-panels shown in
     * its place, and onClick swaps their visibility.
     */
    private View moreContentView;
    private View lineLayout;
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
    private AppCompatTextView mVignetteBtn;
    private AppCompatTextView mBlurBtn;
    private AppCompatTextView mReductionView;
    private AppCompatTextView mStraightenBtn;
    private ViewStub mCollageViewStub;

    /**
     * Null until the collage button is first tapped for the current content view.
     * createContentView() resets it because each show inflates a new stub.
     */
    private View collageMenu;

    /**
     * Indexed in step with CameraActivity.pictureModes, so collageBtns[i] selects pictureModes[i].
     * It is filled when the collage panel is first inflated.
     */
    private final AppCompatImageView[] collageBtns;

    public MoreView(CameraActivity activity) {
        this.mActivity = activity;
        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the popup dismiss it, while the non-focusable window leaves key focus
        // with the activity.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setWidth(App.displayWidth);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs only after the collage panel was opened: the flag is cleared first, then a
                // mirrorChanged notice is sent, matching the one sent when the panel opened.
                if (isCoverCollage) {
                    isCoverCollage = false;
                    SettingChangedValues settingChangedValues = new SettingChangedValues();
                    settingChangedValues.mirrorChanged = true;
                    mActivity.onSettingChanged(settingChangedValues);
                }
                mActivity.updateMoreSetting();
                // Stamped after updateMoreSetting, so canShow() blocks reopening for 200 ms from
                // this point.
                dismissTime = System.currentTimeMillis();
            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN counts, giving one interaction per gesture. Returning false
                // lets the popup handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mActivity.onUserInteraction();
                }
                return false;
            }
        });
        // Sized to match pictureModes so that the same index addresses both arrays.
        collageBtns = new AppCompatImageView[CameraActivity.pictureModes.length];
    }

    /**
     * Called by show() and inflates a new popup layout every time. It positions the arrow under
     * the anchor and sets each button's icon, tint, selected state and click listener from
     * CameraPrefs and the current module. Buttons unavailable in that module are dimmed to 0.5
     * alpha and get no click listener.
     */
    private View createContentView(View view) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.more_view, null);
        View arrowView = contentView.findViewById(R.id.arrow);
        // Measured with UNSPECIFIED specs so that getMeasuredWidth() is valid before layout.
        arrowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Center the arrow horizontally under the anchor view
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // Example in LTR: an anchor at x=300, 100 wide, with a 24-wide arrow gives a start margin
        // of 300+50-12=338. In RTL the start edge is the right side, so on a 1080-wide display the
        // margin is 1080-300-50-12=718.
        int dir = view.getLayoutDirection();
        if (dir == View.LAYOUT_DIRECTION_RTL) {
            params.setMarginStart(App.displayWidth - location[0] - view.getWidth() / 2 - arrowView.getMeasuredWidth() / 2);
        } else {
            params.setMarginStart(location[0] + view.getWidth() / 2 - arrowView.getMeasuredWidth() / 2);
        }
        arrowView.setLayoutParams(params);

        CameraModule module = mActivity.getCurrentModule();
        // Video, short video and time-lapse modules count as recording modules, and these disable
        // the collage button.
        boolean isRecordModule = module instanceof VideoMode || module instanceof ShortVideoController
                || module instanceof TimeLapseModule;
        boolean isPhotoModule = module instanceof PhotoModule;
        selectedColor = mActivity.getResources().getColor(R.color.colorPrimary);
        selectedColorStateList = ColorUtils.createColorStateList(Color.WHITE, selectedColor);
        TextView watermarkBtn = contentView.findViewById(R.id.more_watermark_btn);
        watermarkBtn.setTextColor(Color.WHITE);
        setDrawableTop(watermarkBtn, R.drawable.vector_more_watermarks, null);
        // Only the photo module attaches the listener. Elsewhere the button is dimmed to 0.5
        // alpha, which onClick also checks before acting.
        if (isPhotoModule) {
            watermarkBtn.setOnClickListener(this);
        } else {
            watermarkBtn.setAlpha(0.5f);
        }
        TextView timerBtn = contentView.findViewById(R.id.more_timer_btn);
        timerBtn.setTextColor(selectedColorStateList);
        int timerCode;
        int selectTimer = CameraPrefs.getInstance().getTimerSeconds();
        // Only 3, 5 and 10 have their own icons and mark the button selected. A stored 0, or any
        // other value, shows the plain timer icon.
        switch (selectTimer) {
            case 3:
                timerCode = R.drawable.vector_timer3;
                timerBtn.setSelected(true);
                break;
            case 5:
                timerCode = R.drawable.vector_timer5;
                timerBtn.setSelected(true);
                break;
            case 10:
                timerCode = R.drawable.vector_timer10;
                timerBtn.setSelected(true);
                break;
            default:
                timerCode = R.drawable.vector_timer;
                timerBtn.setSelected(false);
                break;
        }
        setDrawableTop(timerBtn, timerCode, null);
        timerBtn.setOnClickListener(this);

        mGridLine = contentView.findViewById(R.id.more_grid_btn);
        mGridLine.setOnClickListener(this);
        mGridLine.setTextColor(selectedColorStateList);
        int lineCount = CameraPrefs.getInstance().getLineType();
        // Values 0 and 1 share the one-line icon. 0 means no grid, and only the selected flag set
        // below tells the two apart. Values outside 0..9 leave the drawable as inflated.
        switch (lineCount) {
            case 0:
            case 1:
                setDrawableTop(mGridLine, R.drawable.vector_line1, selectedColorStateList);
                break;
            case 2:
                setDrawableTop(mGridLine, R.drawable.vector_line2, selectedColorStateList);
                break;
            case 3:
                setDrawableTop(mGridLine, R.drawable.vector_line3, selectedColorStateList);
                break;
            case 4:
                setDrawableTop(mGridLine, R.drawable.vector_line4, selectedColorStateList);
                break;
            case 5:
                setDrawableTop(mGridLine, R.drawable.vector_line5, selectedColorStateList);
                break;
            case 6:
                setDrawableTop(mGridLine, R.drawable.vector_line6, selectedColorStateList);
                break;
            case 7:
                setDrawableTop(mGridLine, R.drawable.vector_line7, selectedColorStateList);
                break;
            case 8:
                setDrawableTop(mGridLine, R.drawable.vector_line8, selectedColorStateList);
                break;
            case 9:
                setDrawableTop(mGridLine, R.drawable.vector_line9, selectedColorStateList);
                break;
        }
        mGridLine.setSelected(lineCount != 0);
        TextView collageBtn = contentView.findViewById(R.id.more_collage_btn);
        // Collage is unavailable in recording modules, when time burst is enabled, and in the Pro
        // and Night modules. In those cases the icon is untinted, dimmed and gets no listener.
        if (isRecordModule || CameraPrefs.getInstance().isTimeBurst() || module instanceof ProModule || module instanceof NightModule) {
            setDrawableTop(collageBtn, R.drawable.vector_collage, null);
            collageBtn.setAlpha(0.5f);
            collageBtn.setSelected(false);
        } else {
            collageBtn.setTextColor(selectedColorStateList);
            setDrawableTop(collageBtn, R.drawable.vector_collage, selectedColorStateList);
            collageBtn.setOnClickListener(this);
        }
        lineLayout = contentView.findViewById(R.id.line_layout);
        moreContentView = contentView.findViewById(R.id.more_content_view);
        // line_back_view returns from the grid panel to the main grid.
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
        // Vignette and blur are disabled only in the video and time-lapse modules. In every other
        // module both toggle from their CameraPrefs flags.
        if (module instanceof VideoMode || module instanceof TimeLapseModule) {
            setDrawableTop(mVignetteBtn, R.drawable.vector_more_vignette, null);
            mVignetteBtn.setAlpha(0.5f);
            mVignetteBtn.setSelected(false);
            setDrawableTop(mBlurBtn, R.drawable.vector_more_blur, null);
            mBlurBtn.setAlpha(0.5f);
            mBlurBtn.setSelected(false);
        } else {
            mVignetteBtn.setOnClickListener(this);
            mVignetteBtn.setTextColor(selectedColorStateList);
            boolean isVignetteOpen = CameraPrefs.getInstance().isVignetteEnabled();
            setDrawableTop(mVignetteBtn, R.drawable.vector_more_vignette, selectedColorStateList);
            mVignetteBtn.setSelected(isVignetteOpen);
            mBlurBtn.setOnClickListener(this);
            mBlurBtn.setTextColor(selectedColorStateList);
            boolean isBlurOpen = CameraPrefs.getInstance().isBlurEnabled();
            setDrawableTop(mBlurBtn, R.drawable.vector_more_blur, selectedColorStateList);
            mBlurBtn.setSelected(isBlurOpen);
        }

        mReductionView = contentView.findViewById(R.id.more_reduction_btn);
        // Reduction is enabled only for the photo, beauty and short video modules.
        if (isPhotoModule || (module instanceof BeautyModule) || module instanceof ShortVideoController) {
            mReductionView.setOnClickListener(this);
            mReductionView.setTextColor(selectedColorStateList);
            boolean open = CameraPrefs.getInstance().isCameraReductionEnabled();
            setDrawableTop(mReductionView, R.drawable.vector_more_reduction, selectedColorStateList);
            mReductionView.setSelected(open);
        } else {
            setDrawableTop(mReductionView, R.drawable.vector_more_reduction, null);
            mReductionView.setAlpha(0.5f);
            mReductionView.setSelected(false);
        }

        mStraightenBtn = contentView.findViewById(R.id.more_straighten_btn);
        // Straighten is enabled in every module.
        mStraightenBtn.setOnClickListener(this);
        mStraightenBtn.setTextColor(selectedColorStateList);
        boolean isOpen = CameraPrefs.getInstance().isStraighten();
        setDrawableTop(mStraightenBtn, R.drawable.vector_straighten, selectedColorStateList);
        mStraightenBtn.setSelected(isOpen);
        mCollageViewStub = contentView.findViewById(R.id.collage_stub);
        // The freshly inflated stub has not been inflated yet. Dropping the old collage panel
        // reference forces onClick to inflate this one.
        collageMenu = null;
        return contentView;
    }

    /**
     * Sets the drawable as the button's top compound drawable, tinted when colorStateList is
     * non-null and left as loaded otherwise. Bounds are set explicitly because
     * setCompoundDrawables uses the drawable's current bounds, and without them the icon would
     * have no size.
     */
    private void setDrawableTop(TextView button, int id, ColorStateList colorStateList) {
        Drawable selectDrawable = DrawableUtils.getDrawable(mActivity, id);
        if (colorStateList != null) {
            selectDrawable.setTintList(colorStateList);
        }
        selectDrawable.setBounds(0, 0, selectDrawable.getIntrinsicWidth(), selectDrawable.getIntrinsicHeight());
        button.setCompoundDrawables(null, selectDrawable, null, null);
    }

    /**
     * Tints and selects imageView, then deselects every other sibling in the same parent except
     * the back arrow. Precondition: every child of that parent must be an ImageView, or the cast
     * throws ClassCastException.
     */
    private void setViewSelect(ImageView imageView) {
        ImageViewCompat.setImageTintList(imageView, selectedColorStateList);
        imageView.setSelected(true);
        ViewGroup parent = (ViewGroup) imageView.getParent();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView childView = (ImageView) parent.getChildAt(i);
            if (childView.getId() != R.id.line_back_view && !childView.equals(imageView)) {
                ImageViewCompat.setImageTintList(childView, selectedColorStateList);
                childView.setSelected(false);
            }
        }
    }

    /**
     * Linear search that returns the first position of collageMode, or 0 when it is absent, so an
     * unknown picture mode maps to the first collage button.
     */
    public int getIndex(int[] collageModes, int collageMode) {
        for (int i = 0; i < collageModes.length; i++) {
            if (collageModes[i] == collageMode) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The same search, by reference identity, over the buttons. A view not in the array maps to
     * index 0.
     */
    public int getIndex(AppCompatImageView[] collageBtns, View index) {
        for (int i = 0; i < collageBtns.length; i++) {
            if (collageBtns[i] == index) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        SettingChangedValues settingChangedValues;
        int id = view.getId();
        if (id == R.id.more_watermark_btn) {
            // Dimmed buttons (0.5 alpha) are inactive, and only full opacity gets past this check.
            if (view.getAlpha() != 1.0f) {
                return;
            }
            settingChangedValues = new SettingChangedValues();
            settingChangedValues.previewChanged = true;
            mActivity.onSettingChanged(settingChangedValues);
        } else if (id == R.id.more_timer_btn) {
            // Cycle the timer 0 -> 3 -> 5 -> 10 -> 0
            int timerCode;
            // The default case also covers 10 and any unexpected stored value, resetting it to 0.
            // Example: a stored 5 becomes 10 with the ten-second icon, and the next tap stores 0
            // and deselects the button.
            int selectTimer = CameraPrefs.getInstance().getTimerSeconds();
            switch (selectTimer) {
                case 0:
                    timerCode = R.drawable.vector_timer3;
                    CameraPrefs.getInstance().setTimerSeconds(3);
                    view.setSelected(true);
                    break;
                case 3:
                    timerCode = R.drawable.vector_timer5;
                    CameraPrefs.getInstance().setTimerSeconds(5);
                    view.setSelected(true);
                    break;
                case 5:
                    timerCode = R.drawable.vector_timer10;
                    CameraPrefs.getInstance().setTimerSeconds(10);
                    view.setSelected(true);
                    break;
                default:
                    timerCode = R.drawable.vector_timer;
                    CameraPrefs.getInstance().setTimerSeconds(0);
                    view.setSelected(false);
                    break;
            }
            // The icon is left untinted here, as it is when built.
            setDrawableTop((TextView) view, timerCode, null);
        } else if (id == R.id.more_grid_btn) {
            // Opens the grid panel with the stored line type preselected. Values outside 0..9
            // leave the previous selection state untouched.
            int lineCount = CameraPrefs.getInstance().getLineType();
            switch (lineCount) {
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
            lineLayout.setVisibility(View.VISIBLE);
            moreContentView.setVisibility(View.GONE);
        } else if (id == R.id.line_back_view) {
            lineLayout.setVisibility(View.GONE);
            moreContentView.setVisibility(View.VISIBLE);
        } else if (id == R.id.more_vignette_btn) {
            // Reads the stored flag, writes its inverse and mirrors it in the button's selected
            // state. It then notifies the activity and refreshes the camera view's filter group;
            // blur follows the same steps.
            boolean isVignetteOpen = CameraPrefs.getInstance().isVignetteEnabled();
            CameraPrefs.getInstance().setVignetteEnabled(!isVignetteOpen);
            mVignetteBtn.setSelected(!isVignetteOpen);
            settingChangedValues = new SettingChangedValues();
            settingChangedValues.timerChanged = true;
            mActivity.onSettingChanged(settingChangedValues);
            mActivity.getCameraView().updateGroupFilter();
        } else if (id == R.id.more_blur_btn) {
            boolean isBlurOpen = CameraPrefs.getInstance().isBlurEnabled();
            CameraPrefs.getInstance().setBlurEnabled(!isBlurOpen);
            mBlurBtn.setSelected(!isBlurOpen);
            settingChangedValues = new SettingChangedValues();
            settingChangedValues.stampChanged = true;
            mActivity.onSettingChanged(settingChangedValues);
            mActivity.getCameraView().updateGroupFilter();
        } else if (id == R.id.more_reduction_btn) {
            // Unlike the other toggles, reduction sends no SettingChangedValues and only refreshes
            // the filter group.
            boolean reductionOpen = CameraPrefs.getInstance().isCameraReductionEnabled();
            CameraPrefs.getInstance().setCameraReduction(!reductionOpen);
            mReductionView.setSelected(!reductionOpen);
            mActivity.getCameraView().updateGroupFilter();
        } else if (id == R.id.more_straighten_btn) {
            // Straighten flips its flag and notifies the activity, but does not refresh the filter
            // group.
            boolean open = CameraPrefs.getInstance().isStraighten();
            CameraPrefs.getInstance().setStraighten(!open);
            mStraightenBtn.setSelected(!open);
            settingChangedValues = new SettingChangedValues();
            settingChangedValues.resolutionChanged = true;
            mActivity.onSettingChanged(settingChangedValues);
        } else if (id == R.id.more_collage_btn) {
            if (view.getAlpha() != 1.0f) return;
            // Set before the popup can be dismissed, so onDismiss sends a second
            // mirrorChanged notice (the collage cover flag) to undo the cover state.
            isCoverCollage = true;
            // The first open for this content view inflates the stub, wires the back and layout
            // buttons, and tints the button for the current picture mode. Later opens only make
            // the panel visible again, keeping the tint from the last choice.
            if (collageMenu == null) {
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
                int index = getIndex(CameraActivity.pictureModes, mActivity.getPictureMode());
                ImageViewCompat.setImageTintList(collageBtns[index], ColorStateList.valueOf(selectedColor));
                collageMenu.setOnClickListener(this);
            } else {
                collageMenu.setVisibility(View.VISIBLE);
            }
            SettingChangedValues changedValues = new SettingChangedValues();
            changedValues.mirrorChanged = true;
            mActivity.onSettingChanged(changedValues);
            moreContentView.setVisibility(View.GONE);
            // Each button takes the rotation of the control that opened the popup, so the icons
            // match the current orientation.
            for (AppCompatImageView collageBtn : collageBtns) {
                collageBtn.setRotation(tappedView.getRotation());
            }
        } else if (id == R.id.collage_back) {
            // Hides only the collage panel. isCoverCollage stays true, so the dismiss notice still
            // runs later.
            collageMenu.setVisibility(View.GONE);
            moreContentView.setVisibility(View.VISIBLE);
        } else if (id == R.id.collage_0x01 || id == R.id.collage_0x12 || id == R.id.collage_0x22 || id == R.id.collage_0x34 || id == R.id.collage_0x43
                || id == R.id.collage_0x53 || id == R.id.collage_0x69) {
            // Untints the button for the old mode, then maps the tapped button to its index and
            // the matching pictureModes entry. Example: tapping collageBtns[3] sets
            // pictureModes[3] and tints that button. The dismiss that follows triggers the
            // listener, which clears isCoverCollage.
            int index = getIndex(CameraActivity.pictureModes, mActivity.getPictureMode());
            ImageViewCompat.setImageTintList(collageBtns[index], ColorStateList.valueOf(Color.WHITE));
            index = getIndex(collageBtns, view);
            mActivity.setPictureMode(CameraActivity.pictureModes[index]);
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(selectedColor));
            settingChangedValues = new SettingChangedValues();
            settingChangedValues.flashChanged = true;
            mActivity.onSettingChanged(settingChangedValues);
            mPopupWindow.dismiss();
        } else if (view instanceof ImageView) {
            int gridSelect;
            // Each grid choice stores its line type 0..9 and updates the grid button icon. Close
            // (0) reuses the one-line icon, with the unselected state marking the grid as off. Any
            // other ImageView stores 0 without changing the icon.
            if (id == R.id.line_close_view) {
                gridSelect = 0;
                setDrawableTop(mGridLine, R.drawable.vector_line1, selectedColorStateList);
            } else if (id == R.id.line_1_view) {
                gridSelect = 1;
                setDrawableTop(mGridLine, R.drawable.vector_line1, selectedColorStateList);
            } else if (id == R.id.line_2_view) {
                gridSelect = 2;
                setDrawableTop(mGridLine, R.drawable.vector_line2, selectedColorStateList);
            } else if (id == R.id.line_3_view) {
                gridSelect = 3;
                setDrawableTop(mGridLine, R.drawable.vector_line3, selectedColorStateList);
            } else if (id == R.id.line_4_view) {
                gridSelect = 4;
                setDrawableTop(mGridLine, R.drawable.vector_line4, selectedColorStateList);
            } else if (id == R.id.line_5_view) {
                gridSelect = 5;
                setDrawableTop(mGridLine, R.drawable.vector_line5, selectedColorStateList);
            } else if (id == R.id.line_6_view) {
                gridSelect = 6;
                setDrawableTop(mGridLine, R.drawable.vector_line6, selectedColorStateList);
            } else if (id == R.id.line_7_view) {
                gridSelect = 7;
                setDrawableTop(mGridLine, R.drawable.vector_line7, selectedColorStateList);
            } else if (id == R.id.line_8_view) {
                gridSelect = 8;
                setDrawableTop(mGridLine, R.drawable.vector_line8, selectedColorStateList);
            } else if (id == R.id.line_9_view) {
                gridSelect = 9;
                setDrawableTop(mGridLine, R.drawable.vector_line9, selectedColorStateList);
            } else {
                gridSelect = 0;
            }
            // setViewSelect needs the tapped view's parent to hold only ImageViews.
            setViewSelect((ImageView) view);
            mGridLine.setSelected(gridSelect != 0);
            CameraPrefs.getInstance().setLineType(gridSelect);
            settingChangedValues = new SettingChangedValues();
            settingChangedValues.focusChanged = true;
            mActivity.onSettingChanged(settingChangedValues);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * True once more than 200 ms have passed since the last dismiss. Example: a dismiss at 1000
     * gives false up to 1200 and true from 1201.
     */
    public boolean canShow() {
        return System.currentTimeMillis() - dismissTime > 200;
    }

    /**
     * Builds a new content view on each call, anchors the popup 12 dp below the tapped view's
     * parent, and applies the anchor's rotation without animation. uiRotate must come after
     * showAsDropDown because it does nothing while the popup is hidden. The int cast truncates the
     * rotation, so 90.0f gives 90.
     */
    public void show(View v) {
        tappedView = v;
        View contentView = createContentView(v);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.showAsDropDown((View) v.getParent(), 0, DensityUtils.dp2px(mActivity, 12.0f));
        uiRotate((int) v.getRotation(), false);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Recurses into groups but stops at a RotateListener, which rotates its own children.
     */
    private void traversalViewGroup(ViewGroup viewGroup, int orientation, boolean isAnimation) {
        if (null != viewGroup) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof RotateListener) {
                    ((RotateListener) view).uiRotate(orientation, isAnimation);
                } else if (view instanceof ViewGroup) {
                    traversalViewGroup((ViewGroup) view, orientation, isAnimation);
                }
            }
        }
    }

    /**
     * Does nothing unless the popup is showing. Otherwise it passes the orientation to every
     * RotateListener found in the content view.
     */
    public void uiRotate(int orientation, boolean isAnimation) {
        if (mPopupWindow.isShowing()) {
            traversalViewGroup((ViewGroup) mPopupWindow.getContentView(), orientation, isAnimation);
        }
    }
}
