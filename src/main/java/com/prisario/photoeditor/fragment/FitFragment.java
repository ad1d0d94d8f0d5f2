/*
 * Places the activity's current bitmap inside a frame of a chosen aspect ratio and edits its
 * background, border, shadow and position, then writes the rendered result back to
 * PhotoEditorActivity. onBindView starts palette extraction in the background and posts a setup
 * runnable; that runnable applies the initial ratio, gives the bitmap to FitView, seeds the
 * blur-picture list with the current image's path and opens the preselected menu. The selected
 * navigation item's tag picks the menu. Each panel is created on first use in the shared
 * fitOneLevelView container and brought back to the front after that. Confirm renders FitView at
 * export size on an IO thread and hands the bitmap back on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import app.animation.ViewBitmapCapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ResourceIds;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.fit.FitBorderView;
import com.prisario.photoeditor.ui.fit.FitPositionView;
import com.prisario.photoeditor.ui.fit.FitShadowView;
import com.prisario.photoeditor.ui.fit.FitThreeLevelView;
import com.prisario.photoeditor.ui.fit.FitTwoLevelView;
import com.prisario.photoeditor.ui.fit.FitBgPanel;
import com.prisario.photoeditor.ui.fit.FitRatioPanel;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import app.editor.EditorUtils;
import app.media.PhotoUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.SettingsPrefs;
import task.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.resources.ResourceIdsPrimary;

import app.gradient.ColorEntity;

import download.Downloader;

public class FitFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, OnNavigationClickListener, ColorPickerView.ColorPickerListener {
    /**
     * Filled by the Palette callback, so it stays empty until generation finishes.
     * getPaletteColors reads it, and the border panel is refreshed once it changes.
     */
    private final List<Integer> paletteColors = new ArrayList<>();
    private FrameLayout layoutTitle;
    private PhotoEditorActivity mActivity;
    private FrameLayout layoutParent;
    private Bitmap mCurrentBitmap;
    private FitView fitView;

    private NavigationLayout navigationLayout;
    private FrameLayout fitOneLevelView;
    private FitBorderView fitBorderView;
    private FitShadowView fitShadowView;
    private FitPositionView fitPositionView;
    private FitRatioPanel fitRatioView;
    private FitBgPanel fitBgView;
    private FitTwoLevelView fitTwoLevelView;
    private FitThreeLevelView fitThreeLevelView;

    /**
     * Updated by every setRatio call, including calls that return early without resizing.
     */
    private RatioEntity currentRatio;

    /**
     * Null until the runnable posted in onBindView runs. The result branches for codes 51 and 52
     * call contains on it and use fitBgView directly, so both must exist by then.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    private ColorPickerView colorPickerView;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragment_fit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 34 and 39 refresh the background image pager. They also open the group named in
        // "key_use_group" when that extra is present.
        if (requestCode == 34 || requestCode == 39) {
            if (fitBgView != null) {
                fitBgView.refreshImagePager();

                if (intent != null) {
                    String tags = intent.getStringExtra("key_use_group");
                    if (tags != null) {
                        fitBgView.openImageGroup(tags);
                    }
                }
            }
        } else if (requestCode == 51) {
            // The picked path goes to the head of the list only if it is absent, so the list keeps
            // no duplicates. The newest pick comes first, and the path is always forwarded to the
            // panel with false here.
            if (Activity.RESULT_OK == resultCode) {
                if (intent != null) {
                    Photo currentPhoto = intent.getParcelableExtra("key_selected_photo");
                    if (currentPhoto != null) {
                        if (!mBackgroundBlurPictures.contains(currentPhoto.getData())) {
                            mBackgroundBlurPictures.add(0, currentPhoto.getData());
                        }
                        fitBgView.onBlurImagePicked(currentPhoto.getData(), false);
                    }
                }
            }
        } else if (requestCode == 52) {
            // Same as code 51, except that the background panel receives true.
            if (Activity.RESULT_OK == resultCode) {
                if (intent != null) {
                    Photo currentPhoto = intent.getParcelableExtra("key_selected_photo");
                    if (currentPhoto != null) {
                        if (!mBackgroundBlurPictures.contains(currentPhoto.getData())) {
                            mBackgroundBlurPictures.add(0, currentPhoto.getData());
                        }
                        fitBgView.onBlurImagePicked(currentPhoto.getData(), true);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    /**
     * Closes the deepest open level first, the three-level view and then the two-level view.
     * Returning true consumes the back press. Both views come from onBindView, so this requires
     * that it ran.
     */
    @Override
    public boolean onBack() {
        if (fitThreeLevelView.dismiss()) {
            return true;
        } else if (fitTwoLevelView.dismiss()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The root's touch listener always returns true. Touches that reach the root are consumed
        // there and do not fall through to views beneath the fragment.
        view.setOnTouchListener(this);
        mCurrentBitmap = mActivity.getCurrentBitmap();
        // Palette generation runs asynchronously, and onGenerated arrives later, after the rest of
        // onBindView has run.
        Palette.from(mCurrentBitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette extractor) {
                if (extractor != null) {
                    // -1 serves as the "missing swatch" default. A swatch that is exactly opaque
                    // white has the same int value, so it is skipped as well.
                    int vibrant = extractor.getVibrantColor(-1);
                    int darkVibrant = extractor.getDarkVibrantColor(-1);
                    int lightVibrant = extractor.getLightVibrantColor(-1);
                    int muted = extractor.getMutedColor(-1);
                    int darkMuted = extractor.getDarkMutedColor(-1);
                    int lightMuted = extractor.getLightMutedColor(-1);
                    // Cleared first so that repeated generation does not duplicate entries. The
                    // order is vibrant, dark vibrant, light vibrant, muted, dark muted, light
                    // muted, with at most six entries.
                    paletteColors.clear();
                    if (vibrant != -1) {
                        paletteColors.add(vibrant);
                    }
                    if (darkVibrant != -1) {
                        paletteColors.add(darkVibrant);
                    }
                    if (lightVibrant != -1) {
                        paletteColors.add(lightVibrant);
                    }
                    if (muted != -1) {
                        paletteColors.add(muted);
                    }
                    if (darkMuted != -1) {
                        paletteColors.add(darkMuted);
                    }
                    if (lightMuted != -1) {
                        paletteColors.add(lightMuted);
                    }
                    // The border panel may not exist yet, so the refresh happens only if it was
                    // already created.
                    if (fitBorderView != null) {
                        fitBorderView.refreshColors();
                    }
                }
            }
        });

        layoutTitle = view.findViewById(ResourceIds.layout_title);
        view.findViewById(ResourceIds.iv_close).setOnClickListener(this);
        view.findViewById(ResourceIds.iv_confirm).setOnClickListener(this);
        layoutParent = view.findViewById(ResourceIds.layout_parent);
        fitView = view.findViewById(ResourceIds.fit_view);

        colorPickerView = view.findViewById(ResourceIds.color_picker);
        colorPickerView.setOnColorPickerChangeListener(this);

        navigationLayout = view.findViewById(ResourceIds.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
        EditorUtils.fillNavigation(mActivity, navigationLayout, EditorLauncher.getConfig().getMenuConfig().getSplashItems());

        fitOneLevelView = view.findViewById(ResourceIds.fit_one_level_view);
        fitTwoLevelView = new FitTwoLevelView(view.findViewById(ResourceIds.fit_two_level_view), layoutTitle);
        fitThreeLevelView = new FitThreeLevelView(view.findViewById(ResourceIds.fit_three_level_view));
        // Posted so that it runs after layout, because setRatio divides by layoutParent's width
        // and height, and both are 0 before the first layout pass.
        fitView.post(new Runnable() {
            @Override
            public void run() {
                RatioEntity ratioEntity = RatioEntity.getRatioEntity(mActivity, 6);
                setRatio(ratioEntity);
                fitView.setOriginalBitmap(mCurrentBitmap, true);
                // Index 0 holds the real path of the image being edited. It is the default blur
                // source, and later picks are inserted in front of it.
                mBackgroundBlurPictures = new ArrayList<>();
                mBackgroundBlurPictures.add(PhotoUtils.getRealPath(mActivity, mActivity.getCurrentUri()));

                // The bitmap loads asynchronously. When it is ready, it becomes the blur
                // background, and blur progress 2 is written to both FitView and the seek bar so
                // the two agree.
                ImageLoader.loadBitmap(mActivity, mBackgroundBlurPictures.get(0), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        applyBlur(resource);
                    }

                    public void applyBlur(Bitmap bitmap) {
                        fitView.setBlurBg(bitmap);
                        fitView.setBlurProgress(2);
                        ((CustomSeekBar) getRootView().findViewById(ResourceIds.blur_seek_bar)).setProgress(2);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });


                fitView.setBlurImagePath(mBackgroundBlurPictures.get(0));
                // Preselects item 1 when there is more than one splash item, otherwise item 0. The
                // tag stored on that child decides which menu opens.
                int i = EditorLauncher.getConfig().getMenuConfig().getSplashItems().size() > 1 ? 1 : 0;
                navigationLayout.selectItem(i);
                int tag = (int) navigationLayout.getChildAt(i).getTag();
                if (tag == 0) {
                    showRatioMenu();
                } else if (tag == 1) {
                    showBgMenu(true);
                } else if (tag == 2) {
                    showBorderMenu(true);
                } else if (tag == 3) {
                    showShadowMenu();
                } else if (tag == 4) {
                    showSizeMenu();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.iv_close) {
            onBackPressed();
        } else if (id == ResourceIds.iv_confirm) {
            // Closes the color picker before rendering and shows the processing state. The
            // UI-thread runnable below clears that state again.
            onColorPickerEnd();
            mActivity.processing(true);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    int maxSize = SettingsPrefs.getInstance().getExportPreviewSize();
                    // The width is scaled to exactly maxSize and the height keeps the view's
                    // aspect. Example: maxSize 2048 with a 1024×1536 view gives scale 2.0 and a
                    // 2048×3072 bitmap.
                    float scale = (float) maxSize / fitView.getWidth();
                    Bitmap bitmap = fitView.createBitmap(scale, maxSize, (int) (fitView.getHeight() * scale));
                    // The result goes back to the UI thread. There the spinner is cleared, the
                    // bitmap is handed to the activity and the fragment closes.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            onBackPressed();
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onColorPicker(int color) {
        // Routes the picked color by the selected item's tag: 1 goes to the background panel and 2
        // to the border panel. Other tags ignore it.
        int index = navigationLayout.getSelectedIndex();
        int tag = (int) navigationLayout.getChildAt(index).getTag();
        if (tag == 1) {
            fitBgView.setColorBackground(color);
        } else if (tag == 2) {
            fitBorderView.setPickerColor(color);
        }
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // Gives the picker a snapshot of what FitView currently shows, so it has a bitmap to
        // sample from.
        colorPickerView.setCurrentBitmap(ViewBitmapCapture.capture(fitView));
        colorPickerView.reset();
    }

    @Override
    public void onDestroy() {
        // Cancels all pending downloads through Downloader when the fragment is destroyed.
        Downloader.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onNavigationClick(int position) {
        // Tapping the already selected item does nothing, and the color picker stays as it is.
        if (navigationLayout.getSelectedIndex() == position) {
            return;
        }
        navigationLayout.selectItem(position);
        int tag = (int) navigationLayout.getChildAt(position).getTag();
        // Each branch shows its own menu, then calls the background and border methods with false.
        // With false those methods neither create nor raise a panel. They only pass false to an
        // existing panel's seek bar method.
        if (tag == 0) {
            showRatioMenu();
            showBorderMenu(false);
            showBgMenu(false);
        } else if (tag == 1) {
            showBgMenu(true);
            showBorderMenu(false);
        } else if (tag == 2) {
            showBorderMenu(true);
            showBgMenu(false);
        } else if (tag == 3) {
            showShadowMenu();
            showBorderMenu(false);
            showBgMenu(false);
        } else if (tag == 4) {
            showSizeMenu();
            showBorderMenu(false);
            showBgMenu(false);
        }


        // Every real tab change closes the color picker.
        onColorPickerEnd();
    }

    public void setRatio(RatioEntity ratioEntity) {
        currentRatio = ratioEntity;
        float ratio = ratioEntity.getWidth() / ratioEntity.getHeight();
        // The frame is fitted inside layoutParent. A frame wider than the parent fills its width;
        // otherwise it fills its height.
        float viewRatio = (float) layoutParent.getWidth() / layoutParent.getHeight();
        int viewWidth;
        int viewHeight;
        // Exact float equality with FitView's current aspect skips the resize. currentRatio is
        // still updated above.
        if (ratio == fitView.getWidth() / (float) fitView.getHeight()) {
            return;
        }
        // Example: a 1000×1200 parent has viewRatio 0.833. Ratio 1.0 gives 1000 wide by 1000 high,
        // while ratio 0.5 gives 1200 high by 600 wide. The +0.5f rounds to the nearest pixel.
        if (ratio > viewRatio) {
            viewWidth = layoutParent.getWidth();
            viewHeight = (int) (layoutParent.getWidth() / ratio + 0.5f);
        } else {
            viewHeight = layoutParent.getHeight();
            viewWidth = (int) (layoutParent.getHeight() * ratio + 0.5f);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fitView.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        fitView.setLayoutParams(layoutParams);
        // The picker gets the same size as FitView so that it overlays it exactly.
        FrameLayout.LayoutParams pickerParams = (FrameLayout.LayoutParams) colorPickerView.getLayoutParams();
        pickerParams.width = viewWidth;
        pickerParams.height = viewHeight;
        // the picker is given its own layout params object
        colorPickerView.setLayoutParams(pickerParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


    /**
     * With first true, the panel is created and added on first use and only raised after that, and
     * updateSeekbar receives the flag. With false, only an existing panel's updateSeekbar(false)
     * runs.
     */
    private void showBgMenu(boolean first) {
        if (first) {
            if (fitBgView == null) {
                fitBgView = new FitBgPanel(mActivity, this, fitTwoLevelView, fitView);
                fitBgView.addToLayout(fitOneLevelView);
            } else {
                fitBgView.bringToFront(fitOneLevelView);
            }
        }
        if (fitBgView != null) {
            fitBgView.updateSeekbar(first);
        }
    }

    /**
     * Follows the same pattern as showBgMenu, except that a later open uses showInLayout rather
     * than bringToFront.
     */
    private void showBorderMenu(boolean first) {
        if (first) {
            if (fitBorderView == null) {
                fitBorderView = new FitBorderView(mActivity, this, fitView, fitThreeLevelView);
                fitBorderView.addToLayout(fitOneLevelView);
            } else {
                fitBorderView.showInLayout(fitOneLevelView);
            }
        }
        if (fitBorderView != null) {
            fitBorderView.showSeekbar(first);
        }
    }

    /**
     * The panel is added to the container once and kept, so its state survives tab switches. Later
     * selections only raise it.
     */
    private void showRatioMenu() {
        if (fitRatioView == null) {
            fitRatioView = new FitRatioPanel(mActivity, this);
            fitRatioView.addToLayout(fitOneLevelView);
        } else {
            fitRatioView.bringToFront(fitOneLevelView);
        }
    }

    private void showShadowMenu() {
        if (fitShadowView == null) {
            fitShadowView = new FitShadowView(mActivity, this, fitView, fitThreeLevelView);
            fitShadowView.addToLayout(fitOneLevelView);
        } else {
            fitShadowView.bringToFront(fitOneLevelView);
        }
    }

    private void showSizeMenu() {
        if (fitPositionView == null) {
            fitPositionView = new FitPositionView(mActivity, fitView);
            fitPositionView.addToLayout(fitOneLevelView);
        } else {
            fitPositionView.bringToFront(fitOneLevelView);
        }
    }

    /**
     * Returns the live list, so callers see and make changes to the same instance. It is null
     * before the setup runnable runs.
     */
    public ArrayList<String> getBackgroundBlurPictures() {
        return mBackgroundBlurPictures;
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    /**
     * Builds a new list on each call, wrapping every palette color in a ColorEntity whose first
     * argument is 0. The list is empty until palette generation completes.
     */
    public List<ColorEntity> getPaletteColors() {
        List<ColorEntity> colorEntities = new ArrayList<>();
        for (int i = 0; i < paletteColors.size(); i++) {
            ColorEntity color = new ColorEntity(0, paletteColors.get(i));
            colorEntities.add(color);
        }
        return colorEntities;
    }
}
