/*
 * Runs the bottom edit menu of the photo-sewing screen for one chosen photo. The menu offers
 * rotate, mirror, crop, sketch and mosaic actions, a two-level filter picker with a strength bar,
 * and a seven-way adjustment panel. The menu is inflated lazily from a ViewStub; onInflate wires
 * every view and then shows the menu, and later calls to showBottomEditMenu only slide it back in.
 * Sliding works by animating the layout's bottomMargin between minus the menu height and 0. Every
 * edit is written back to the current PicSewPhoto and pushed to the activity through updatePhotos
 * with the stored list position.
 */
package com.prisario.photoeditor.ui.picsew;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import photo.hd.video.beauty.camera.R;
import app.adjust.SeekValueUtils;
import filter.AdjustFilter;
import filter.DownloadableFilter;
import filter.ImageFilter;
import app.filter.group.FilterSet;
import app.filter.model.PhotoListProvider;
import com.prisario.photoeditor.manager.EditorLauncher;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.entity.PicSewPhoto;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.utils.MosaicResources;
import com.prisario.photoeditor.utils.ViewAnimations;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.prisario.camerapro.views.NumberSeekBar;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;
import com.mirezo.library.NetworkUtil;
import com.lb.library.SimpleAnimatorListener;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the stub's inflate listener, the click handler for all menu buttons, the update listener
 * for both slide animators and the change listener for the adjustment seek bar. Most fields are
 * null until onInflate has run, so public methods other than showBottomEditMenu assume the menu
 * has been inflated at least once.
 */
public class BottomEditMenu implements ViewStub.OnInflateListener, View.OnClickListener, ValueAnimator.AnimatorUpdateListener, SeekBar.OnSeekBarChangeListener {

    private static final int UPDATE_BORDER = 1;

    private FilterAdapter filterAdapter;
    /**
     * Index of the filter set whose filter list is currently open in mFilterRecyclerView; it can
     * differ from filterSetPosition while the user browses another set.
     */
    private int filterSetOpenedPosition;
    /**
     * Index of the filter set that holds the filter applied to the photo; 0 is the set that
     * applies originalFilter directly.
     */
    private int filterSetPosition;
    private PicsewActivity mActivity;
    private FrameLayout.LayoutParams mBottomEditMenuLayoutParams;
    private ValueAnimator mBottomMenuShowAnimator, mBottomMenuHideAnimator;
    private FilterSetAdapter mFilterSetAdapter;
    private LinearLayout mFilterBtn;
    private RecyclerView mFilterRecyclerView, mFilterSetRecyclerView;
    private PicSewPhoto mCurrentPhoto;
    private int mCurrentPosition;
    private MenuShowListener menuShowListener;
    private FrameLayout mBottomEditMenu;

    private LinearLayout mAdjustBtn;
    /**
     * The adjustment button being edited and the one selected before it, kept so that
     * setSelectedBtn can restyle both in one pass.
     */
    private LinearLayout mCurrentSelectedView, mLastSelectedView;
    private TextView mCurrentValueTxt, mAdjustValueTextView;
    private DoubleOriSeekBar mAdjustSb;
    /**
     * Index into gpuImageFilters of the adjustment being edited; it must match the child order of
     * imageButtonLayouts, 0 being brightness and 6 the last button.
     */
    private int operationIndex;
    private PhotoListProvider gpuFilterFactory;
    /**
     * Adjustment filters of the current photo, one per child of imageButtonLayouts and in the same
     * order.
     */
    private ArrayList<ImageFilter> gpuImageFilters;
    private View filterView;
    private View adjustView;
    private LinearLayout imageButtonLayouts;
    /**
     * Filter currently applied, or being previewed, for the photo; the strength bar writes its
     * progress straight into this object.
     */
    private ImageFilter mCurrentFilter;
    private ImageFilter originalFilter;
    private LinearLayout seekBarLayout;
    private NumberSeekBar mFilterSeekBar;
    private TextView tvProgress;

    /**
     * Both animators start as placeholders from 0 to 0 and receive their real range just before
     * each start. They share this object as update listener, so one onAnimationUpdate moves the
     * menu for either direction.
     */
    public BottomEditMenu(PicsewActivity activity, final MenuShowListener menuShowListener) {
        mActivity = activity;
        mBottomMenuShowAnimator = ObjectAnimator.ofInt(0, 0);
        mBottomMenuShowAnimator.addUpdateListener(this);
        mBottomMenuHideAnimator = ObjectAnimator.ofInt(0, 0);
        mBottomMenuHideAnimator.addUpdateListener(this);
        this.menuShowListener = menuShowListener;
    }

    /**
     * Gives every adjustment button the normal color and writes its current value, then makes
     * index 0 the selection and clears the previous one. Each button layout is expected to hold
     * the icon at child 1, the name at child 2 and the value text at child 3. Filters centered on
     * 50 show their value shifted by 50, so a stored 30 reads -20 and a stored 80 reads 30.
     */
    private void initAdjustParameter() {
        int count = imageButtonLayouts.getChildCount();
        int color = mActivity.getResources().getColor(R.color.bar_normal_color);
        for (int i = 0; i < count; i++) {
            LinearLayout group = (LinearLayout) imageButtonLayouts.getChildAt(i);
            AppCompatImageView mAdjustImgView = (AppCompatImageView) group.getChildAt(1);
            TextView mFilterName = (TextView) group.getChildAt(2);
            TextView mFilterParameter = (TextView) group.getChildAt(3);
            mAdjustImgView.setColorFilter(color);
            mFilterName.setTextColor(color);
            mFilterParameter.setTextColor(color);
            ImageFilter filter = gpuImageFilters.get(i);
            int parameter = SeekValueUtils.getSecondaryValue(filter);
            if (SeekValueUtils.getPrimaryValue(filter) == 50) {
                parameter -= 50;
            }
            mFilterParameter.setText(parameter + "");
            mFilterParameter.setVisibility(SeekValueUtils.isVisible(filter) ? View.INVISIBLE : View.VISIBLE);
        }
        operationIndex = 0;
        mCurrentSelectedView = (LinearLayout) imageButtonLayouts.getChildAt(operationIndex);
        mLastSelectedView = null;
    }

    /**
     * Paints the newly selected button in the selected color and the old one back in the normal
     * color. It reads operationIndex, so the caller must set it to the new index first.
     * valueHidden refers to the previous button's filter and decides whether its value text stays
     * visible once deselected. The selected button's value text is always shown and becomes
     * mCurrentValueTxt, which updateText writes to.
     */
    private void setSelectedBtn(LinearLayout mCurrentSelectedView, LinearLayout mLastSelectedView, boolean valueHidden) {
        if (mCurrentSelectedView != null) {
            ImageView mAdjustImgView = (AppCompatImageView) mCurrentSelectedView.getChildAt(1);
            TextView mFilterName = (TextView) mCurrentSelectedView.getChildAt(2);
            mCurrentValueTxt = (TextView) mCurrentSelectedView.getChildAt(3);
            int color = mActivity.getResources().getColor(R.color.bar_seleted_color);
            mAdjustImgView.setColorFilter(color);
            mFilterName.setTextColor(color);
            mCurrentValueTxt.setTextColor(color);
            mCurrentValueTxt.setVisibility(View.VISIBLE);

            ImageFilter mAdjustImg = gpuImageFilters.get(operationIndex);
            int parameter = SeekValueUtils.getSecondaryValue(mAdjustImg);

            boolean isDoubleOri = SeekValueUtils.getPrimaryValue(mAdjustImg) == 50;
            // A center of 50 switches the bar to two-sided mode; the bar receives the raw value
            // while the texts show the shifted one.
            mAdjustSb.setDoubleOri(isDoubleOri);

            String sign;
            if (isDoubleOri) {
                sign = "" + (parameter - 50);
            } else {
                sign = "" + parameter;
            }
            mCurrentValueTxt.setText(sign);
            mAdjustValueTextView.setText(sign);
            mAdjustSb.setProgress(parameter);
        }

        if (mLastSelectedView != null) {
            ImageView mAdjustImgView = (AppCompatImageView) mLastSelectedView.getChildAt(1);
            TextView mFilterName = (TextView) mLastSelectedView.getChildAt(2);
            TextView mFilterParameter = (TextView) mLastSelectedView.getChildAt(3);
            int color = mActivity.getResources().getColor(R.color.bar_normal_color);
            mAdjustImgView.setColorFilter(color);
            mFilterName.setTextColor(color);
            mFilterParameter.setTextColor(color);
            mFilterParameter.setVisibility(valueHidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Reloads all filter and adjustment state from mCurrentPhoto on every call, even when the menu
     * is already fully visible, so switching photos refreshes the panels without another slide.
     */
    private void showMenu(int height) {
        initFilter();

        if (isWholeShow()) {
            return;
        }
        if (menuShowListener != null) {
            menuShowListener.onMenuShow();
        }
        // Slides in by animating bottomMargin from minus the given height up to 0; with height 300
        // the margin runs -300 to 0.
        mBottomMenuShowAnimator.setIntValues(-height, 0);
        mBottomMenuShowAnimator.start();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Closes one layer per call, innermost first: an open filter list goes back to the filter
     * sets, then the filter panel closes, then the adjustment panel, then the whole menu slides
     * out. With hideAll false the method stops after closing a panel; with hideAll true it goes on
     * to the next layer in the same call. The open filter list always ends the call, whatever
     * hideAll is.
     */
    public void hideMenu(boolean hideAll) {
        if (isWholeHide()) {
            // 完全隐藏
            return;
        }
        if (onFilterClose()) {
            return;
        }

        // 隐藏滤镜界面
        if (filterView.isShown()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] position = new int[2];
                mFilterBtn.getLocationOnScreen(position);
                // The reveal shrinks from the menu width to 0, centered horizontally on the filter
                // button and vertically half a button height above the menu's bottom edge, so the
                // panel collapses toward the button that opened it.
                Animator animator = ViewAnimationUtils.createCircularReveal(filterView, position[0] + mFilterBtn.getWidth() / 2, mBottomEditMenu.getHeight() - mFilterBtn.getHeight() / 2, mBottomEditMenu.getWidth(), 0);
                animator.setDuration(400);
                animator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        filterView.setVisibility(View.GONE);
                        animator.removeListener(this);
                    }
                });
                animator.start();
            } else {
                filterView.setVisibility(View.GONE);
            }
            // Runs when the filter panel closes, whether or not the closing animation has
            // finished.
            DownloadManager.release();
            if (!hideAll) {
                return;
            }
        }

        // 隐藏调节界面
        if (adjustView.isShown()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] position = new int[2];
                mAdjustBtn.getLocationOnScreen(position);
                Animator animator = ViewAnimationUtils.createCircularReveal(adjustView, position[0] + mAdjustBtn.getWidth() / 2, mBottomEditMenu.getHeight() - mAdjustBtn.getHeight() / 2, mBottomEditMenu.getWidth(), 0);
                animator.setDuration(400);
                animator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        adjustView.setVisibility(View.GONE);
                        animator.removeListener(this);
                    }
                });
                animator.start();
            } else {
                adjustView.setVisibility(View.GONE);
            }
            if (!hideAll) {
                return;
            }
        }

        if (menuShowListener != null) {
            menuShowListener.onMenuHide();
        }
        // Slides out by moving bottomMargin from 0 down to minus the menu height, which is the
        // state isWholeHide checks for.
        mBottomMenuHideAnimator.setIntValues(0, -mBottomEditMenu.getHeight());
        mBottomMenuHideAnimator.start();
    }

    /**
     * Uses the photo's own filter when it has one and otherwise the factory's original filter. The
     * photo's adjustment list is used when present and the defaults otherwise. It hides the
     * strength bar, refreshes only the selection borders of both lists, and resets the adjustment
     * selection to index 0. It requires mCurrentPhoto to be set and the views to be inflated.
     */
    public void initFilter() {
        ImageFilter filter = mCurrentPhoto.getFilter();
        mCurrentFilter = filter != null ? filter : originalFilter;
        filterSetPosition = mCurrentPhoto.getFilterSetPosition();
        mFilterSeekBar.setProgress(mCurrentFilter.getIntensity());
        tvProgress.setText(String.valueOf(mCurrentFilter.getIntensity()));
        seekBarLayout.setVisibility(View.GONE);

        mFilterSetAdapter.refreshAll();
        filterAdapter.refreshAll();

        AdjustFilter adjustFilter = (AdjustFilter) mCurrentPhoto.getAdjustFilter();
        gpuImageFilters = adjustFilter != null ? (ArrayList<ImageFilter>) adjustFilter.getFilters() : MosaicResources.getDefaultAdjustFilters();
        initAdjustParameter();
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, false);
    }

    /**
     * Reports a pending start as busy as well as a running animation, so callers can skip requests
     * made during the animator's start delay.
     */
    public boolean isAnimatorRunning() {
        return mBottomMenuShowAnimator.isRunning() || mBottomMenuShowAnimator.isStarted() || mBottomMenuHideAnimator.isRunning() || mBottomMenuHideAnimator.isStarted();
    }

    public boolean isWholeHide() {
        // Treats the menu as hidden when bottomMargin is within 5 px of minus its height. For a
        // 300 px menu, a margin of -298 gives |2| < 5 and counts as hidden.
        return Math.abs(mBottomEditMenuLayoutParams.bottomMargin + mBottomEditMenu.getHeight()) < 5;
    }

    public boolean isWholeShow() {
        // True once bottomMargin is 0 or more, which is only reached at the end of the show
        // animation.
        return mBottomEditMenuLayoutParams.bottomMargin > -1;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Writing the margin alone does not move the view; setLayoutParams is needed to request a
        // new layout for each frame.
        mBottomEditMenuLayoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
        mBottomEditMenu.setLayoutParams(mBottomEditMenuLayoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button press clears the activity's save-prompt flag before dispatching.
        mActivity.setNeedPopSaveDialog(false);
        if (id == R.id.btn_back_menu) {
            mActivity.onBackPressed();
        } else if (id == R.id.menu_mosaic_btn) {
            PhotoSelectActivity.openActivity(mActivity, 32, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1));
        } else if (id == R.id.menu_border_btn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] position = new int[2];
                mFilterBtn.getLocationOnScreen(position);
                // Opens the filter panel with the reverse of the closing reveal, from radius 0 to
                // the menu width, around the filter button. The panel becomes visible in
                // onAnimationStart, because the reveal only clips a view that is shown.
                Animator animator = ViewAnimationUtils.createCircularReveal(filterView, position[0] + mFilterBtn.getWidth() / 2, mBottomEditMenu.getHeight() - mFilterBtn.getHeight() / 2, 0, mBottomEditMenu.getWidth());
                animator.setDuration(400);
                animator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        filterView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animator.removeListener(this);
                    }
                });
                animator.start();
            } else {
                filterView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.menu_effect_btn) {
            // Same reveal as the filter panel, centered on the clicked view itself rather than on
            // a stored button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] position = new int[2];
                v.getLocationOnScreen(position);
                Animator animator = ViewAnimationUtils.createCircularReveal(adjustView, position[0] + v.getWidth() / 2, mBottomEditMenu.getHeight() - v.getHeight() / 2, 0, mBottomEditMenu.getWidth());
                animator.setDuration(400);
                animator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        adjustView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animator.removeListener(this);
                    }
                });
                animator.start();
            } else {
                adjustView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.menu_tailor_btn) {
            ActivityNavigator.openMosaic(mActivity, mCurrentPhoto.getRealPath(), 36);
        } else if (id == R.id.menu_sketch_btn) {
            CropActivity.openActivity(mActivity, 35, mCurrentPhoto.getRealPath(), null);
        } else if (id == R.id.menu_rotate_btn) {
            mCurrentPhoto.rotate(mActivity);
            mActivity.updatePhotos(mCurrentPhoto, mCurrentPosition, false);
        } else if (id == R.id.menu_h_mirror_btn) {
            mCurrentPhoto.hFlip(mActivity);
            mActivity.updatePhotos(mCurrentPhoto, mCurrentPosition, true);
        } else if (id == R.id.menu_v_mirror_btn) {
            mCurrentPhoto.vFlip(mActivity);
            mActivity.updatePhotos(mCurrentPhoto, mCurrentPosition, true);
        } else if (id == R.id.btn_base_publish || id == R.id.btn_adjust_menu) {
            mActivity.onBackPressed();
        } else if (id == R.id.iv_reset_iv) {
            // Moves the bar to the filter's center value and then runs the drag-end handler by
            // hand, so the reset is stored in the photo exactly as a finished drag would be.
            int defaultValue = SeekValueUtils.getPrimaryValue(gpuImageFilters.get(operationIndex));
            mAdjustSb.setProgress(defaultValue);
            onStopTrackingTouch(mAdjustSb);
        } else if (id == R.id.btn_brightness) {
            if (operationIndex == 0) return;
            boolean valueHidden = SeekValueUtils.isVisible(gpuImageFilters.get(operationIndex));
            operationIndex = 0;
            onClickBtn(v, valueHidden);
        } else if (id == R.id.btn_contrast) {
            if (operationIndex == 1) return;
            boolean valueHidden = SeekValueUtils.isVisible(gpuImageFilters.get(operationIndex));
            operationIndex = 1;
            onClickBtn(v, valueHidden);
        } else if (id == R.id.btn_saturation) {
            if (operationIndex == 2) return;
            boolean valueHidden = SeekValueUtils.isVisible(gpuImageFilters.get(operationIndex));
            operationIndex = 2;
            onClickBtn(v, valueHidden);
        } else if (id == R.id.btn_warm) {
            if (operationIndex == 3) return;
            boolean valueHidden = SeekValueUtils.isVisible(gpuImageFilters.get(operationIndex));
            operationIndex = 3;
            onClickBtn(v, valueHidden);
        } else if (id == R.id.btn_tint) {
            if (operationIndex == 4) return;
            boolean valueHidden = SeekValueUtils.isVisible(gpuImageFilters.get(operationIndex));
            operationIndex = 4;
            onClickBtn(v, valueHidden);
        } else if (id == R.id.btn_shadow) {
            if (operationIndex == 5) return;
            boolean valueHidden = SeekValueUtils.isVisible(gpuImageFilters.get(operationIndex));
            operationIndex = 5;
            onClickBtn(v, valueHidden);
        } else if (id == R.id.btn_arg) {
            if (operationIndex == 6) return;
            boolean valueHidden = SeekValueUtils.isVisible(gpuImageFilters.get(operationIndex));
            operationIndex = 6;
            onClickBtn(v, valueHidden);
        }
    }

    /**
     * Shifts the current selection into the last slot before restyling; operationIndex must
     * already hold the clicked button's index.
     */
    public void onClickBtn(View v, boolean valueHidden) {
        mLastSelectedView = mCurrentSelectedView;
        mCurrentSelectedView = (LinearLayout) v;
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, valueHidden);
    }

    /**
     * Returns true only when the inner filter list was showing and has been swapped back to the
     * set list, which lets hideMenu treat that as the whole close step.
     */
    public boolean onFilterClose() {
        if (mFilterRecyclerView.getVisibility() == View.VISIBLE) {
            ViewAnimations.animateSwitch(mFilterSetRecyclerView, mFilterRecyclerView);
            seekBarLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Runs once, when the stub is first inflated. It keeps the menu's own layout params, which the
     * slide animators then mutate in place. It wires the action buttons, builds both filter lists
     * and the adjustment panel, and finally slides the menu in at its dimension height. The caller
     * must set mCurrentPhoto before inflating, because the closing showMenu call runs initFilter.
     */
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        mBottomEditMenu = (FrameLayout) inflated;
        mBottomEditMenuLayoutParams = (FrameLayout.LayoutParams) mBottomEditMenu.getLayoutParams();
        inflated.findViewById(R.id.btn_back_menu).setOnClickListener(this);

        mFilterBtn = inflated.findViewById(R.id.menu_border_btn);
        mFilterBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(mFilterBtn, R.drawable.collage_menu_filter_icon, R.string.filter);

        mAdjustBtn = inflated.findViewById(R.id.menu_effect_btn);
        mAdjustBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(mAdjustBtn, R.drawable.collage_menu_effect_icon, R.string.effect);

        LinearLayout mTailorBtn = inflated.findViewById(R.id.menu_tailor_btn);
        mTailorBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(mTailorBtn, R.drawable.collage_menu_tailor_icon, R.string.combination_pic_tailor);

        LinearLayout mSketchBtn = inflated.findViewById(R.id.menu_sketch_btn);
        mSketchBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(mSketchBtn, R.drawable.collage_menu_sketch_icon, R.string.sketch);

        LinearLayout mRotateBtn = inflated.findViewById(R.id.menu_rotate_btn);
        mRotateBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(mRotateBtn, R.drawable.collage_menu_rotate_icon, R.string.combination_pic_rotate);

        LinearLayout mVMirrorBtn = inflated.findViewById(R.id.menu_v_mirror_btn);
        mVMirrorBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(mVMirrorBtn, R.drawable.collage_menu_v_mirror_icon, R.string.combination_pic_v_mirror);

        LinearLayout mHMirrorBtn = inflated.findViewById(R.id.menu_h_mirror_btn);
        mHMirrorBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(mHMirrorBtn, R.drawable.collage_menu_h_mirror_icon, R.string.combination_pic_h_mirror);

        LinearLayout mMosaicBtn = inflated.findViewById(R.id.menu_mosaic_btn);
        mMosaicBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(mMosaicBtn, R.drawable.collage_menu_mosaic_icon, R.string.mosaic);

        inflated.findViewById(R.id.btn_base_publish).setOnClickListener(this);

        // 滤镜
        filterView = inflated.findViewById(R.id.filter_list_bar);
        // Consuming every touch keeps taps on empty parts of the panel from reaching the views
        // underneath.
        filterView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The factory has to exist before FilterSetAdapter is built, because that adapter reads
        // its filter sets in a field initializer.
        gpuFilterFactory = EditorLauncher.getConfig().getListProvider();
        mFilterSetRecyclerView = (RecyclerView) inflated.findViewById(R.id.filter_set_recycler_view);
        int space = DensityUtils.dp2px(mActivity, 2.0F);
        mFilterSetRecyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        filterSetPosition = 0;
        // The original filter is shared as both the starting filter and the fallback used when a
        // photo has none or set 0 is picked.
        mCurrentFilter = originalFilter = gpuFilterFactory.getHelper();
        mFilterSetAdapter = new FilterSetAdapter();
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        mFilterRecyclerView = (RecyclerView) inflated.findViewById(R.id.filter_recycler_view);
        mFilterRecyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter();
        mFilterRecyclerView.setAdapter(filterAdapter);
        // 滤镜程度seekbar
        seekBarLayout = mActivity.findViewById(R.id.layout_filter_seek_bar);
        tvProgress = seekBarLayout.findViewById(R.id.tv_progress);
        mFilterSeekBar = seekBarLayout.findViewById(R.id.filter_seek_bar);
        mFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                mCurrentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mFilterSeekBar.animStart(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mCurrentPhoto.setFilter(mActivity, mCurrentFilter, filterSetPosition);
                mActivity.updatePhotos(mCurrentPhoto, mCurrentPosition, true);
                mFilterSeekBar.animStart(false);
            }
        });

        inflated.findViewById(R.id.btn_adjust_menu).setOnClickListener(this);

        // 调节
        adjustView = inflated.findViewById(R.id.adjust_list_bar);
        adjustView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        imageButtonLayouts = inflated.findViewById(R.id.ll_iv_brightness);
        // Total width of the adjustment row, taken as one dimension value per child. With 7
        // children at 60 px that is 420 px; on a 1080 px screen the row is centered.
        int i = mActivity.getResources().getDimensionPixelSize(R.dimen.screen_change_adjust) * imageButtonLayouts.getChildCount();
        // 大于实际宽度就往左靠
        if (i < DisplayUtil.getScreenWidth(mActivity)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageButtonLayouts.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        inflated.findViewById(R.id.iv_reset_iv).setOnClickListener(this);

        LinearLayout brightnessBtn = inflated.findViewById(R.id.btn_brightness);
        brightnessBtn.setOnClickListener(this);
        LinearLayout contrastBtn = inflated.findViewById(R.id.btn_contrast);
        contrastBtn.setOnClickListener(this);
        LinearLayout saturationBtn = inflated.findViewById(R.id.btn_saturation);
        saturationBtn.setOnClickListener(this);
        LinearLayout warmBtn = inflated.findViewById(R.id.btn_warm);
        warmBtn.setOnClickListener(this);
        LinearLayout tintBtn = inflated.findViewById(R.id.btn_tint);
        tintBtn.setOnClickListener(this);
        LinearLayout shadowBtn = inflated.findViewById(R.id.btn_shadow);
        shadowBtn.setOnClickListener(this);
        LinearLayout argBtn = inflated.findViewById(R.id.btn_arg);
        argBtn.setOnClickListener(this);

        mAdjustValueTextView = (TextView) inflated.findViewById(R.id.tv_adjust_value);
        mAdjustSb = inflated.findViewById(R.id.adjust_seek_bar);
        mAdjustSb.setOnSeekBarChangeListener(this);

        int bottomEditMenuLength = mActivity.getResources().getDimensionPixelSize(R.dimen.bottom_menu_height);
        showMenu(bottomEditMenuLength);
    }

    /**
     * Only refreshes the labels and the filter's value while dragging; the photo is updated in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateText(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mAdjustSb.animStart(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mAdjustSb.animStart(false);
        // Stores the final bar value in the selected filter, then wraps the whole list in a new
        // AdjustFilter so the photo receives the set of seven values together.
        ImageFilter filter = updateText(seekBar.getProgress());
        gpuImageFilters.set(operationIndex, filter);
        mCurrentPhoto.setAdjustFilter(mActivity, new AdjustFilter(gpuImageFilters));
        mActivity.updatePhotos(mCurrentPhoto, mCurrentPosition, false);
    }

    /**
     * On the first call the stub still exists and its inflation sets the menu up through
     * onInflate. On later calls the stub has been replaced, so only showMenu runs, using the
     * measured menu height. The photo must be assigned first, because both paths read it
     * immediately.
     */
    public void showBottomEditMenu(int activePosition, PicSewPhoto currentPhoto) {
        mCurrentPhoto = currentPhoto;
        ViewStub viewStub = mActivity.findViewById(R.id.bottom_edit_menu_view_stub);
        if (viewStub != null) {
            viewStub.setOnInflateListener(this);
            viewStub.inflate();
        } else {
            showMenu(mBottomEditMenu.getHeight());
        }
        mCurrentPosition = activePosition;
    }

    /**
     * Points the current photo at a new file. When exactly two numbers follow, they are taken as
     * width and height, and the rotation is reset to 0 because they describe the new file as it
     * is; with no numbers only the path changes.
     */
    public void updateCurrentPhoto(String realPath, int... widthHeight) {
        mCurrentPhoto.setRealPath(realPath);
        if (widthHeight != null && widthHeight.length == 2) {
            mCurrentPhoto.setRotationDegrees(0);
            mCurrentPhoto.getPhoto().setWidth(widthHeight[0]);
            mCurrentPhoto.getPhoto().setHeight(widthHeight[1]);
        }
        mActivity.updatePhotos(mCurrentPhoto, mCurrentPosition, false);
    }

    /**
     * Writes the raw progress into the selected filter and shows it using the same shift rule as
     * the button labels: with center 50, progress 70 reads 20. It relies on mCurrentValueTxt,
     * which is set the first time setSelectedBtn runs.
     */
    public ImageFilter updateText(int progress) {
        ImageFilter filter = gpuImageFilters.get(operationIndex);
        SeekValueUtils.setValue(filter, progress);
        String sign;
        if (SeekValueUtils.getPrimaryValue(filter) == 50) {
            sign = "" + (progress - 50);
        } else {
            sign = "" + progress;
        }
        mCurrentValueTxt.setText(sign);
        mAdjustValueTextView.setText(sign);
        return filter;
    }

    /**
     * Notified just before the menu starts sliding in or out, and not when only a sub-panel opens
     * or closes.
     */
    public interface MenuShowListener {
        void onMenuShow();
        void onMenuHide();
    }

    /**
     * One entry in the open filter list; it also listens for the download of its filter so it can
     * drive the progress view.
     */
    private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView mFilterThumb, frame;
        private TextView mFilterName;
        private DownloadProgressView mProgressView;
        /**
         * URL of the downloadable filter this holder shows, or null. Download callbacks are
         * compared with it so that a recycled holder ignores events for a filter it no longer
         * displays.
         */
        private String downloadUrl;

        FilterHolder(View itemView) {
            super(itemView);
            mFilterThumb = (ImageView) itemView.findViewById(R.id.iv_filter_thumb);
            frame = (ImageView) itemView.findViewById(R.id.iv_filter_frame);
            mFilterName = itemView.findViewById(R.id.tv_filter_name);
            mProgressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        /**
         * A frame is shown only when this position holds the applied filter and the open list
         * belongs to the set the filter came from; the same filter seen from another set stays
         * unmarked.
         */
        private void setUpBorder(int position) {
            if (filterAdapter.filters.indexOf(mCurrentFilter) == position
                    && filterSetPosition == filterSetOpenedPosition) {
                frame.setVisibility(View.VISIBLE);
                mFilterName.setTextColor(ContextCompat.getColor(mActivity, R.color.bar_seleted_color));
            } else {
                frame.setVisibility(View.GONE);
                mFilterName.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_name_normal_color));
            }
        }

        /**
         * The frame takes the background color of the open set. Filters that cannot be downloaded
         * use progress state 3, the same state a finished download reaches in onDownloadEnd.
         */
        public void bind(int position) {
            frame.setBackgroundColor(mFilterSetAdapter.filterSets.get(filterSetOpenedPosition).getColor());
            setUpBorder(position);
            ImageFilter filter = filterAdapter.filters.get(position);
            int state = 3;
            if (filter instanceof DownloadableFilter) {
                downloadUrl = ((DownloadableFilter) filter).getDownloadUrl();
                state = DownloadHelper.getDownloadState(downloadUrl);
                if (downloadUrl != null) {
                    DownloadManager.addListener(downloadUrl, this);
                }
            } else {
                downloadUrl = null;
            }
            mProgressView.setState(state);
            int resId = filter.getThumbRes();
            mFilterThumb.setImageResource(resId);
            mFilterName.setText(gpuFilterFactory.getBucketCount(resId));
        }

        /**
         * Tapping the applied filter again only shows the strength bar. For downloadable filters,
         * a tap while the state is 1 or 2 (the states set when a download begins) is ignored. A
         * tap in state 0 starts a download if the network is up and does not apply the filter. In
         * every other case the filter is applied at full strength.
         */
        @Override
        public void onClick(View v) {
            ImageFilter filter = filterAdapter.filters.get(getAdapterPosition());
            if (mCurrentFilter.equals(filter) && filterSetPosition == filterSetOpenedPosition) {
                seekBarLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (filter instanceof DownloadableFilter) {
                DownloadableFilter downloadable = (DownloadableFilter) filter;
                int state = DownloadHelper.getDownloadState(downloadable.getDownloadUrl());
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!NetworkUtil.isConnected(mActivity)) {
                        ToastUtil.show(mActivity, R.string.network_unavailable, 500);
                        return;
                    }
                    mProgressView.setState(1);
                    DownloadHelper.downloadFile(downloadable.getDownloadUrl(), this);
                    return;
                }
            }

            // Picking from another set moves the set border: both the old and the new set entries
            // are refreshed with the border-only payload.
            if (filterSetPosition != filterSetOpenedPosition) {
                int oldFilterSetPosition = filterSetPosition;
                filterSetPosition = filterSetOpenedPosition;
                mFilterSetAdapter.notifyItemChanged(oldFilterSetPosition, 1);
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, 1);
            }

            // Refreshes the old filter's entry before mCurrentFilter changes, since indexOf must
            // still find the previous filter to clear its frame.
            filterAdapter.notifyItemChanged(filterAdapter.filters.indexOf(mCurrentFilter), 1);
            mCurrentFilter = filter;
            mCurrentFilter.setIntensity(100);
            mCurrentPhoto.setFilter(mActivity, mCurrentFilter, filterSetPosition);
            mActivity.updatePhotos(mCurrentPhoto, mCurrentPosition, true);

            seekBarLayout.setVisibility(View.VISIBLE);
            mFilterSeekBar.setProgress(mCurrentFilter.getIntensity());
            tvProgress.setText(String.valueOf(mCurrentFilter.getIntensity()));
            filterAdapter.notifyItemChanged(getAdapterPosition(), 1);
        }

        @Override
        public void onDownloadEnd(String url, int result) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                if (result == 2) {
                    mProgressView.setState(0);
                    DownloadHelper.showUpdateDialog(mActivity);
                } else {
                    mProgressView.setState(result == 0 ? 3 : 0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            // Progress is passed as a fraction; 512 of 2048 bytes gives 0.25.
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                mProgressView.setProgress((float) current / total);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                mProgressView.setProgress(0.0F);
            }
        }
    }

    /**
     * Lists the filter sets. Its fields are built at construction from the factory and a border
     * drawable, so it may only be created after gpuFilterFactory exists.
     */
    private class FilterSetAdapter extends RecyclerView.Adapter<FilterSetHolder> {

        private final List<FilterSet> filterSets = gpuFilterFactory.getAllPhotos();
        private final Drawable selectedBorder = ContextCompat.getDrawable(mActivity, R.drawable.square_primary_rectange_border);

        FilterSetAdapter() {
        }

        private void refreshAll() {
            // Payload 1 makes the payload bind below redraw only the borders and leave thumbnails
            // and names as they are.
            notifyItemRangeChanged(0, getItemCount(), 1);
        }

        @Override
        public int getItemCount() {
            return filterSets.size();
        }

        @Override
        public void onBindViewHolder(FilterSetHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterSetHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind; any payload only updates the border.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder(position);
            }
        }

        @Override
        public FilterSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterSetHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_filter_set_list, parent, false));
        }

    }

    /**
     * Lists the filters of the set that is open. filters stays null until a set other than 0 is
     * opened, and until then the list reports no items.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

        private List<ImageFilter> filters;

        FilterAdapter() {
        }

        private void refreshAll() {
            notifyItemRangeChanged(0, getItemCount(), 1);
        }

        /**
         * Replacing the whole list needs a full data-set change, because the item count and
         * contents both change.
         */
        public void setFilters(List<ImageFilter> filters) {
            this.filters = filters;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return filters != null ? filters.size() : 0;
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder(position);
            }
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_filter_list, parent, false));
        }
    }

    /**
     * One entry in the filter-set list. Set 0 applies the original filter directly; any other set
     * opens its filter list in place of the set list.
     */
    private class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mFilterSetThumb;
        private TextView mFilterSetName;

        public FilterSetHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mFilterSetThumb = itemView.findViewById(R.id.filter_set_thumb);
            mFilterSetName = itemView.findViewById(R.id.filter_set_name);
        }

        public void bind(int position) {
            FilterSet filterSet = mFilterSetAdapter.filterSets.get(position);
            mFilterSetThumb.setImageResource(filterSet.getThumbRes());
            mFilterSetName.setText(filterSet.getName());
            mFilterSetName.setBackgroundColor(filterSet.getColor());
            setUpBorder(position);
        }

        @Override
        public void onClick(View v) {
            // Choosing set 0 while it is already applied does nothing. Otherwise the border moves
            // from the old set to set 0 and the photo gets the original filter.
            if (getAdapterPosition() == 0) {
                if (filterSetPosition == 0) {
                    return;
                }
                int oldFilterSetPosition = filterSetPosition;
                filterSetPosition = 0;

                mFilterSetAdapter.notifyItemChanged(oldFilterSetPosition, 1);
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, 1);

                mCurrentFilter = originalFilter;
                mCurrentPhoto.setFilter(mActivity, mCurrentFilter, filterSetPosition);
                mActivity.updatePhotos(mCurrentPhoto, mCurrentPosition, true);
            } else {
                // Loads the set's filters, scrolls back to the first one and records which set is
                // open before swapping the lists, so that the holders bound next compare against
                // the right set.
                filterAdapter.setFilters(gpuFilterFactory.getPhotosByBucket(getAdapterPosition()));
                mFilterRecyclerView.scrollToPosition(0);
                filterSetOpenedPosition = getAdapterPosition();
                ViewAnimations.animateSwitch(mFilterSetRecyclerView, mFilterRecyclerView);
            }
        }

        /**
         * Draws the border as the FrameLayout foreground of the set that holds the applied filter
         * and clears it on every other set.
         */
        public void setUpBorder(int position) {
            ((FrameLayout) itemView).setForeground(filterSetPosition == position
                    ? mFilterSetAdapter.selectedBorder : null);
        }

    }
}
