/*
 * Runs the collage editor screen. It reads CollageParams from the launching intent and wires up
 * the collage, frame, sticker, draw and color-picker views. Navigation taps, view callbacks and
 * activity results are routed to menu panels that are created only when first needed.
 * MenuController decides which panel is visible, and its listener slides or hides the action bar
 * to match; onTouch and onBackPressed give open panels the first chance to close. Text entry uses
 * an edit box whose visibility follows the soft keyboard, and hiding the keyboard commits the text
 * to the current TextSticker or to a new one. Saving draws the collage parent view into a bitmap
 * at the export width and hands it to PhotoSaveManager, then opens the share screen directly or
 * through the share delegate.
 */
package com.prisario.photoeditor.activity;

import app.animation.MemoryUtil;
import app.animation.ViewBitmapCapture;
import download.DownloadListener;
import download.Downloader;
import app.editor.EditorUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.SettingsPrefs;
import com.prisario.photoeditor.utils.ActivityNavigator;
import org.greenrobot.eventbus.Subscribe;
import app.media.DataChangeListener;
import app.media.PhotoLoader;
import app.media.PhotoUtils;
import app.model2.AppVisibleEvent;
import event.CreateNewEvent;
import event.FontUpdateEvent;
import app.model2.IndexedText;
import event.StickerUpdateEvent;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.view.sticker.Sticker;
import app.dispatch.MainThreadDispatcher;
import task.ThreadPools;
import photoeditor.db.FontDao;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.CollageFrameFragment;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuListener;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.collage.CollageAddMenu;
import com.prisario.photoeditor.ui.collage.CollageBgMenu;
import com.prisario.photoeditor.ui.collage.CollageDrawMenu;
import com.prisario.photoeditor.ui.collage.CollageFilterMenu;
import com.prisario.photoeditor.ui.collage.CollageGuideView;
import com.prisario.photoeditor.ui.collage.CollageLayoutMenu;
import com.prisario.photoeditor.ui.collage.CollageOverlayMenu;
import com.prisario.photoeditor.ui.collage.CollageSingleEditMenu;
import com.prisario.photoeditor.ui.collage.CollageSingleRotateMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenuBase;
import com.prisario.photoeditor.ui.sticker.StickerMenuView;
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageAction;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageGuideLineView;
import com.prisario.photoeditor.view.collage.CollageItem;
import com.prisario.photoeditor.view.collage.CollageOperateListener;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerUtils;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtils;
import com.prisario.photoeditor.utils.SoftKeyBoardListener;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.CacheManager;
import com.welmerix.draw.DrawView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for photo data changes, root-view touches, clicks, navigation
 * taps, color-picker events, action-bar animator frames and download events, so all of these
 * arrive as methods on this class.
 */
public class CollageActivity extends BaseEditorActivity implements DataChangeListener, View.OnTouchListener, View.OnClickListener,
        OnNavigationClickListener,
        ColorPickerView.OnColorPickerChangeListener,
        ValueAnimator.AnimatorUpdateListener,
        DownloadListener {
    /**
     * Group name taken from the params. Together with mResourceType 0 or 1, it picks which panel
     * opens a group when the screen starts.
     */
    private String mUseGroupName;
    private LinearLayout mActionBar;
    private int mResourceType;
    private StickerView mStickerView;
    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    private AppCompatEditText mEditText;
    private CollageParams collageParams;
    public CollageFrameView collageFrameView;
    private CollageSpaceView collageSpace;
    private CollageParentView collageParentView;
    private CollageView collageView;
    private CollageFilterMenu collageFilterMenu;
    private CollageLayoutMenu collageLayoutMenu;
    private CollageAddMenu collageAddMenu;
    private CollageGuideView collageGuideView;
    private CollageBgMenu collageBgMenu;
    private CollageSingleEditMenu collageSingleEditMenu;
    private CollageDrawMenu collageDrawMenu;
    private CollageSingleRotateMenu collageSingleRotateMenu;
    private ColorPickerView colorPickerView;
    private DrawView drawView;
    private MenuController menuManager;
    private StickerTextMenuView stickerTextMenuView;
    /**
     * Layout params shared by both animators and hideActionBar, which all write topMargin.
     * showActionBar reads topMargin to tell whether the bar has been slid up out of view.
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    private StickerMenuView stickerMenuView;
    /**
     * Both animators feed onAnimationUpdate; their ranges are set from the bar's measured height
     * just before each start.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private CollageOverlayMenu overlayMenu;
    /**
     * Ratio last applied through setRatio, or the start-up entry chosen in bindView; exposed
     * through getCurrentRatio.
     */
    private RatioEntity currentRatio;
    /**
     * Frame passed in the params. When it is set and no earlier start-up case applies, it is
     * applied and the frame menu is opened after the start delay.
     */
    private FrameBean.Frame frame;
    private HorizontalScrollView navigationBar;
    private View bottomBar;
    private CollageGuideLineView collageGuideLineView;
    private NavigationLayout navigationLayout;
    private View adBannerView;
    /**
     * Font passed in the params. When it is non-null (and no group case applies), the text edit
     * box opens on start; new text stickers also use this font instead of the first stored font.
     */
    private FontEntity fontEntity;
    private View rootView;
    /**
     * Paths picked for blurred backgrounds, newest first and without duplicates. The list is
     * created at the end of bindView.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    /**
     * Sticker panel shown most recently: either the sticker menu or the text menu. The hide
     * branches check its type, so a panel is hidden only while it owns this slot.
     */
    private StickerMenuBase stickerFunctionView;

    /**
     * Passes the params as a parcelable extra, starts the screen for a result and suppresses the
     * transition animation. The result holds the selected photos; see setBackData.
     */
    public static void openActivity(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Merges the picked blur backgrounds with the real paths of the collage photos. First-seen
     * order is kept and duplicates are dropped through contains checks. For example, picks [b, a]
     * with photos [a, c] give [b, a, c]. The method must only be called after bindView has created
     * mBackgroundBlurPictures.
     */
    public ArrayList<String> getBackgroundBlurPictures() {
        ArrayList<String> blurPictures = new ArrayList<>();
        for (String path : mBackgroundBlurPictures) {
            if (!blurPictures.contains(path)) {
                blurPictures.add(path);
            }
        }
        for (CollagePhoto photo : collageView.getCollagePhotos()) {
            if (!blurPictures.contains(photo.getRealPath())) {
                blurPictures.add(photo.getRealPath());
            }
        }
        return blurPictures;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        collageParams = getIntent().getParcelableExtra(CollageParams.EXTRA_PARAMS);
        // Without params nothing can be built, so the activity finishes before any view is looked
        // up.
        if (collageParams == null) {
            finish();
            return;
        }
        fontEntity = collageParams.getFontEntity();
        mResourceType = collageParams.getResourceType();
        mUseGroupName = collageParams.getUseGroupName();
        frame = collageParams.getFrame();
        // Touches on the root view go to onTouch, which closes open panels on ACTION_DOWN.
        view.setOnTouchListener(this);

        rootView = findViewById(R.id.collage_root);
        mActionBar = findViewById(R.id.action_bar);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_help).setOnClickListener(this);
        findViewById(R.id.action_save).setOnClickListener(this);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        // Both animators are created with a placeholder 0-to-0 range; showActionBar and
        // hideActionBar replace it before starting.
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        adBannerView = findViewById(R.id.banner_layout);
        bottomBar = findViewById(R.id.bottom_bar);
        navigationBar = findViewById(R.id.navigation_bar);
        navigationLayout = findViewById(R.id.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
        // Fills the bar from the configured paint items. onNavigationClick reads the int tag of
        // each child to choose its action.
        EditorUtils.fillNavigation(this, navigationLayout, EditorLauncher.getConfig().getMenuConfig().getPaintItems());

        collageSpace = findViewById(R.id.collage_space);
        collageParentView = findViewById(R.id.collage_parent_view);
        collageFrameView = findViewById(R.id.collage_frame_view);
        drawView = findViewById(R.id.draw_view);
        collageSpace.bindView(collageParentView);
        collageView = findViewById(R.id.collage_view);
        // Callbacks from the collage view that keep the menus in step with taps, selection and
        // photo-count changes.
        collageView.setOperateListener(new CollageOperateListener() {
            @Override
            public void onBlankAreaClick() {
                // A tap on empty collage area closes the current panel only when the filter menu
                // or the single-photo edit menu is showing; other panels stay open.
                if (menuManager.isShown(collageFilterMenu)) {
                    hideMenu();
                } else if (menuManager.isShown(collageSingleEditMenu)) {
                    hideMenu();
                }
            }

            @Override
            public void onPhotoAdded() {
                // Adding or removing a photo replaces the layout with the default template for the
                // new photo count, so any chosen template is reset.
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getCollagePhotos().size()));
            }

            @Override
            public void onPhotoRemoved() {
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getCollagePhotos().size()));
            }

            @Override
            public void onLayoutChanged() {
                if (collageLayoutMenu != null) {
                    collageLayoutMenu.refreshPagers();
                }
            }

            @Override
            public void onItemClick(CollageItem item) {
                // A negative index marks a cell without a photo, and tapping it opens the add
                // menu. For a filled cell, the rotate or filter menu is re-shown if it is already
                // open, and the single-photo edit menu is shown in every other case.
                if (item.getIndex() < 0) {
                    showAddMenu(0);
                } else {
                    if (collageSingleEditMenu == null) {
                        // Created once and reused on later taps.
                        collageSingleEditMenu = new CollageSingleEditMenu(CollageActivity.this, collageView);
                    }
                    if (menuManager.isShown(collageSingleRotateMenu)) {
                        menuManager.showMenu(collageSingleRotateMenu);
                    } else if (menuManager.isShown(collageFilterMenu)) {
                        menuManager.showMenu(collageFilterMenu);
                    } else {
                        menuManager.showMenu(collageSingleEditMenu);
                    }
                }
            }

            @Override
            public void onItemDeselect(CollageItem item) {
                // Losing the selection re-shows the rotate or filter menu if one is open, so it
                // can refresh for the new state; otherwise nothing changes.
                if (menuManager.isShown(collageSingleRotateMenu)) {
                    menuManager.showMenu(collageSingleRotateMenu);
                } else if (menuManager.isShown(collageFilterMenu)) {
                    menuManager.showMenu(collageFilterMenu);
                }
            }
        });

        collageGuideLineView = findViewById(R.id.collage_guide_line_view);
        collageGuideLineView.bindCollageView(collageView);

        colorPickerView = findViewById(R.id.color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);

        mStickerView = findViewById(R.id.sticker_view);
        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // Text stickers bring up the text panel and bitmap stickers bring up the overlay
                // menu. The two checks are independent.
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                }
                if (sticker instanceof BitmapSticker) {
                    showOverlayMenu(true);
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deletion hides the text panel for every sticker type, but hides the overlay menu
                // only for bitmap stickers.
                showTextStickerFunctionView(false);
                if (sticker instanceof BitmapSticker) {
                    showOverlayMenu(false);
                }
            }

            @Override
            public void onStickerEdit(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                    showEditLayout();
                }
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                // Selecting a non-text sticker while the text panel is open only closes that panel
                // and returns early, leaving the overlay menu untouched. The next selection
                // reaches the overlay branch.
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                } else if (stickerTextMenuView != null) {
                    if (stickerTextMenuView.isShow()) {
                        showTextStickerFunctionView(false);
                        return;
                    }
                }

                if (sticker instanceof BitmapSticker) {
                    showOverlayMenu(true);
                } else {
                    showOverlayMenu(false);
                }
            }

            @Override
            public void onBlankAreaTouched(MotionEvent ev) {
                // A touch on empty sticker area closes all three sticker-related panels.
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
                showOverlayMenu(false);
            }
        });

        mEditTextLayout = findViewById(R.id.edit_text_layout);
        // Consumes every touch, so taps on the edit layer never fall through to the stickers or to
        // the root view's onTouch.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditOkBtn = findViewById(R.id.edit_ok);

        findViewById(R.id.edit_cancel).setOnClickListener(this);
        findViewById(R.id.edit_ok).setOnClickListener(this);
        mEditText = findViewById(R.id.edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button is hidden while the box is empty, so an empty string cannot be
                // confirmed with it.
                if (s.length() == 0) {
                    mEditOkBtn.setVisibility(View.GONE);
                } else {
                    mEditOkBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The keyboard state drives the edit layer: it appears with the keyboard and is committed
        // when the keyboard hides.
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnKeyboardChangeListener() {

            @Override
            public void onKeyboardHidden(int height) {
                // Immersive mode is restored on every hide, before the focus check, because the
                // keyboard may have changed the system bars.
                StatusBarUtils.setImmersiveMode(CollageActivity.this, hideNavigationBar());
                // Keyboard changes while the window lacks focus, or while the layout menu is open,
                // are ignored. This keeps other inputs from opening or committing the text edit
                // layer.
                if (!hasWindowFocus()) {
                    return;
                }
                if (menuManager.isShown(collageLayoutMenu)) return;
                // Shows the current text sticker again, which onKeyboardShown hid while it was
                // being edited.
                mStickerView.setHideCurrentTextSticker(false);
                mEditTextLayout.setVisibility(View.GONE);
                mActionBar.setVisibility(View.VISIBLE);
                // Empty text commits nothing. Cancelling on a new sticker, which clears the box,
                // therefore adds no sticker.
                if (TextUtils.isEmpty(mEditText.getText())) {
                    return;
                }
                Sticker sticker = mStickerView.getCurrentSticker();
                if (sticker instanceof TextSticker) {
                    String string = mEditText.getText().toString();
                    // The sticker is only rewritten when the string changed, which avoids a
                    // refresh and redraw when the text is the same, as after edit_cancel.
                    if (!string.equals(((TextSticker) sticker).getText())) {
                        ((TextSticker) sticker).setText(mEditText.getText().toString()).refresh();
                        mStickerView.invalidate();
                    }
                } else {
                    // With no current text sticker, a new one is created with the start-up font
                    // and the text panel's font pager is opened. This dereferences
                    // stickerTextMenuView, so the code relies on showTextStickerFunctionView(true)
                    // having created it.
                    mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                    stickerTextMenuView.showFontPager();
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (!hasWindowFocus()) return;
                if (menuManager.isShown(collageLayoutMenu)) return;
                // Hides the sticker being edited and pads the edit layer by the keyboard height,
                // so the box sits just above the keyboard.
                mStickerView.setHideCurrentTextSticker(true);
                mEditTextLayout.setPadding(0, 0, 0, keyboardHeight);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.INVISIBLE);
            }
        });
        // Panels that ask to hide the action bar make it slide up, or make it invisible at once
        // for overlay panels; every other panel brings the bar back.
        menuManager = new MenuController(this, new MenuListener() {
            @Override
            public void onMenuShown(MenuPanel menu) {
                if (menu.isHideActionBar()) {
                    hideActionBar(menu.isOverlay());
                } else {
                    showActionBar();
                }
            }

            @Override
            public void onMenuHidden(MenuPanel menu) {
                if (menu.isHideActionBar()) {
                    showActionBar();
                }
                // Hiding a panel clears the selected cell, except while a SWAP2 swap is pending,
                // so that the swap selection survives.
                if (collageView.getAction() != CollageAction.SWAP2) {
                    collageView.setCurrentLayoutNull();
                }
            }
        });

        // Starts as a square as wide as the screen, applied without the fit-to-space scaling.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        setCollageViewSize(screenWidth, screenWidth, true);
        // currentRatio starts from RatioEntity entry 6 and changes only through setRatio.
        currentRatio = RatioEntity.getRatioEntity(this, 6);

        List<Photo> photos = collageParams.getPhotos();
        List<CollagePhoto> collagePhotos = new ArrayList<>();
        // Each incoming Photo is wrapped in a CollagePhoto, keeping the incoming order.
        for (Photo photo : photos) {
            collagePhotos.add(new CollagePhoto(CollageActivity.this, photo));
        }
        collageView.setCollagePhotos(collagePhotos);

        // A template from the params takes priority; otherwise the default for the photo count is
        // used. It is applied in a post, which runs before the start-up panel's 500 ms delayed
        // runnable.
        Template template = collageParams.getTemplate() == null ? TemplateHelper.get().getDefaultTemplate(photos.size()) : collageParams.getTemplate();
        collageView.post(new Runnable() {
            @Override
            public void run() {
                collageView.setTemplate(template);
            }
        });

        // One start-up panel opens after 500 ms, checked in this order: background group (type 0
        // with a group name), sticker group (type 1 with a group name), text entry when a font was
        // passed, the passed frame, and otherwise the layout menu at page 1.
        if (mResourceType == 0 && !TextUtils.isEmpty(mUseGroupName)) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collageBgMenu = new CollageBgMenu(CollageActivity.this, collageParentView);
                    collageBgMenu.openGroup(mUseGroupName);
                    menuManager.showMenu(collageBgMenu);
                }
            }, 500);
        } else if (mResourceType == 1 && !TextUtils.isEmpty(mUseGroupName)) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showStickerFunctionView(true);
                    stickerMenuView.setSelectPager(mUseGroupName);
                }
            }, 500);
        } else if (fontEntity != null) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEditLayout();
                }
            }, 500);
        } else if (frame != null) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collageFrameView.setFrame(frame);
                    showFrameMenu();
                }
            }, 500);
        } else {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLayoutMenu(1);
                }
            }, 500);
        }
        // Both change listeners registered here are removed again in onDestroy.
        mBackgroundBlurPictures = new ArrayList<>();
        PhotoLoader.getInstance().addChangeListener(this);
        Downloader.addListener(this);
    }

    /**
     * Height left for the collage: the root height minus the action bar, the banner and the
     * navigation bar. It depends on measured heights, so it is only meaningful after layout.
     */
    public int getCollageSpaceHeight() {
        return rootView.getHeight() - mActionBar.getHeight() - adBannerView.getHeight() - navigationBar.getHeight();
    }

    public void showActionBar() {
        mActionBar.setVisibility(View.VISIBLE);
        // A non-zero topMargin means hideActionBar(false) slid the bar up, so it animates from
        // minus its height back to 0. An overlay hide keeps topMargin at 0, so only the visibility
        // is restored.
        if (mActionBarLayoutParams.topMargin != 0) {
            showAnimator.setIntValues(-mActionBar.getHeight(), 0);
            showAnimator.start();
        }
    }

    public void hideActionBar(boolean overlay) {
        // Overlay panels snap the margin to 0 and just make the bar invisible, keeping its space.
        // Other panels slide it up by its height unless it is already there.
        if (overlay) {
            if (mActionBarLayoutParams.topMargin != 0) {
                mActionBarLayoutParams.topMargin = 0;
                mActionBar.setLayoutParams(mActionBarLayoutParams);
            }
            mActionBar.setVisibility(View.INVISIBLE);
        } else {
            if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
                hideAnimator.setIntValues(0, -mActionBar.getHeight());
                hideAnimator.start();
            }
        }

    }

    /**
     * Sets the parent's size in pixels. Fit-to-space scaling is applied only when immediate is
     * false; immediate calls leave the current scale as it is.
     */
    public void setCollageViewSize(int width, int height, boolean immediate) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) collageParentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        collageParentView.setLayoutParams(layoutParams);
        if (!immediate) {
            // Shrink the collage so it fits into the available space
            float scale = 1;
            // Scaling only ever shrinks. For example, height 1200 in a 900-pixel space gives scale
            // 0.75, while a height that fits resets the scale to 1.
            if (height > collageSpace.getHeight()) {
                scale = (float) collageSpace.getHeight() / height;
            }
            collageParentView.setScaleX(scale);
            collageParentView.setScaleY(scale);
        }
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    /**
     * Fits the ratio into a box of screen width by collage-space height, rounding to the nearest
     * pixel. With a 1080-wide screen and a 1500-high space (box ratio 0.72): a 16/9 quotient
     * (1.78) is width-bound and gives 1080x608; a 9/16 quotient (0.5625) is height-bound and gives
     * 844x1500.
     */
    public void setRatio(RatioEntity ratioEntity) {
        currentRatio = ratioEntity;
        float ratio = ratioEntity.getWidth() / ratioEntity.getHeight();
        int width, height;
        if (ratio > (float) ScreenUtils.getScreenWidth(this) / getCollageSpaceHeight()) {
            width = ScreenUtils.getScreenWidth(this);
            height = (int) (ScreenUtils.getScreenWidth(this) / ratio + 0.5f);
        } else {
            height = getCollageSpaceHeight();
            width = (int) (getCollageSpaceHeight() * ratio + 0.5f);
        }
        setCollageViewSize(width, height, false);
    }

    public FrameBean.Frame getCurrentFrame() {
        return collageFrameView.getFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        collageFrameView.setFrame(frame);
    }

    /**
     * Builds the result returned to the caller: the Photo of every collage cell under
     * key_selected_photo. It is only set on the exit-dialog path of onBackPressed.
     */
    private void setBackData() {
        ArrayList<Photo> data = getSelectPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", data);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onCameraResult(Photo photo) {
        // Camera results matter only to the add menu, so they are dropped if that menu was never
        // opened.
        if (collageAddMenu != null) {
            collageAddMenu.onCameraResult(photo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive after the activity is destroyed are dropped, since the views they
        // would update are gone.
        if (isDestroyed()) {
            return;
        }
        // A result carrying key_crop_path and key_crop_config replaces the current photo's path
        // and crop settings, then reloads the bitmaps. Nothing changes if no photo is current.
        if (requestCode == 65 && Activity.RESULT_OK == resultCode) {
            String resultPath = data.getStringExtra("key_crop_path");
            CropConfig config = data.getParcelableExtra("key_crop_config");
            CollagePhoto currentPhoto = collageView.getCurrentPhoto();
            if (currentPhoto != null) {
                currentPhoto.setRealPath(resultPath);
                currentPhoto.setCropConfig(config);
                collageView.loadBitmaps();
            }
        } else if (requestCode == 66
                && Activity.RESULT_OK == resultCode) {
            // Only the path is replaced here; the photo keeps its existing crop config.
            String mosaicPath = data.getStringExtra("MOSAIC_PATH");
            CollagePhoto currentPhoto = collageView.getCurrentPhoto();
            if (currentPhoto != null) {
                currentPhoto.setRealPath(mosaicPath);
                collageView.loadBitmaps();
            }
        } else if (34 == requestCode
                || 39 == requestCode) {
            if (collageBgMenu != null) {
                collageBgMenu.refreshImageData();
                if (data != null) {
                    String groupName = data.getStringExtra("key_use_group");
                    if (groupName != null) {
                        collageBgMenu.openGroup(groupName);
                    }
                }
            }
        } else if (33 == requestCode && Activity.RESULT_OK == resultCode) {
            // Refreshes the sticker data and jumps to the returned group, if there is one.
            if (stickerMenuView != null) {
                stickerMenuView.refreshData();
                String selectPager = data.getStringExtra("key_use_group");
                if (selectPager != null) {
                    stickerMenuView.setSelectPager(selectPager);
                }
            }
        } else if (requestCode == 38) {
            if (stickerMenuView != null) {
                stickerMenuView.refreshData();
            }
        } else if (requestCode == 35) {
            // Applies the font returned under key_use_font to the text panel. Nothing happens if
            // the panel or the data is missing.
            if (stickerTextMenuView == null || data == null) {
                return;
            }
            FontEntity fontEntity = data.getParcelableExtra("key_use_font");
            stickerTextMenuView.useFontEntity(fontEntity);
        } else if (requestCode == 81 && Activity.RESULT_OK == resultCode) {
            // The picked photo is sent on to the cutout screen with request code 82, whose result
            // the next branch handles.
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo == null) {
                    return;
                }
                ActivityNavigator.openCutout(this, photo.getData(), 1, 82);
            }

        } else if (requestCode == 82 && Activity.RESULT_OK == resultCode) {
            // Custom stickers are refreshed first. The cutout is then added as a sticker unless
            // the 25-sticker limit is reached; index 0 keeps it out of the recent list, as
            // onSelectedSticker shows.
            if (stickerMenuView != null) {
                stickerMenuView.refreshCustomSticker();
            }
            if (mStickerView.getStickerCount() >= 25) {
                return;
            }
            String cutoutPath = data.getStringExtra("CUTOUT_PATH");
            onSelectedSticker(new IndexedText(0, cutoutPath));
        } else if (requestCode == 51 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo == null) {
                    return;
                }
                // The new pick goes to the front of the blur list, and only once. The two codes
                // differ only in the boolean passed to onImageBlurPickBack.
                if (!mBackgroundBlurPictures.contains(photo.getData())) {
                    mBackgroundBlurPictures.add(0, photo.getData());
                }
                collageBgMenu.onImageBlurPickBack(photo.getData(), false);
            }
        } else if (requestCode == 52 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo == null) {
                    return;
                }
                if (!mBackgroundBlurPictures.contains(photo.getData())) {
                    mBackgroundBlurPictures.add(0, photo.getData());
                }
                collageBgMenu.onImageBlurPickBack(photo.getData(), true);
            }
        } else if (requestCode == 49 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo == null) {
                    return;
                }
                // Loads the picked photo as a bitmap requested at 640x640 with disk caching turned
                // off. When it is ready, it is added as a bitmap sticker that keeps the source
                // path.
                Glide.with(this).asBitmap().load(photo.getData()).diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        addBitmapSticker(resource, transition);
                    }

                    private void addBitmapSticker(Bitmap resource, Transition<? super Bitmap> transition) {
                        mStickerView.addSticker(new BitmapSticker(CollageActivity.this, resource, photo.getData(), 0));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        } else if (requestCode == 97 && RESULT_OK == resultCode) {
            if (data != null) {
                // A crop result applies to the selected bitmap sticker: its path and crop config
                // are replaced and the sticker is rebuilt. Nothing happens if no bitmap sticker is
                // selected.
                if (mStickerView.getCurrentBitmapSticker() == null) {
                    return;
                }
                String resultPath = data.getStringExtra("key_crop_path");
                CropConfig config = data.getParcelableExtra("key_crop_config");
                BitmapSticker bitmapSticker = mStickerView.getCurrentBitmapSticker();
                bitmapSticker.setPath(resultPath);
                bitmapSticker.setCropConfig(config);
                mStickerView.refreshSticker(this, bitmapSticker);
            }
        } else if (requestCode == 53 && resultCode == RESULT_OK) {
            if (data != null && collageAddMenu != null) {
                String path;
                // Multi-select results carry their URIs in ClipData, and only the first item is
                // used; otherwise the single data URI is used. Each URI is resolved to a file path
                // before it reaches the add menu.
                if (data.getClipData() != null) {
                    Uri uri = data.getClipData().getItemAt(0).getUri();
                    path = PhotoUtils.getRealPath(this, uri);
                    collageAddMenu.onGoogleGalleryResult(path);
                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    path = PhotoUtils.getRealPath(this, uri);
                    collageAddMenu.onGoogleGalleryResult(path);
                }
            }
        }
    }

    @Subscribe
    public void onEventImagePermissionChanged(AppVisibleEvent event) {
        if (collageAddMenu != null) {
            collageAddMenu.onImagePermissionChanged();
        }
    }

    @Override
    public void onNavigationClick(int index) {
        if (ClickUtil.isFastClick()) {
            View child = navigationLayout.getChildAt(index);
            int tag = (int) child.getTag();
            switch (tag) {
                case 5: {
                    showStickerFunctionView(true);
                }
                break;
                case 7: {
                    // Text entry is refused once 25 stickers exist, matching the limit in
                    // onSelectedSticker.
                    if (mStickerView.getStickerCount() >= 25) {
                        EditorUtils.showLimitDialog(this);
                        return;
                    }
                    showEditLayout();
                }
                break;
                case 4: {
                    if (collageBgMenu == null) {
                        collageBgMenu = new CollageBgMenu(this, collageParentView);
                    }
                    menuManager.showMenu(collageBgMenu);
                }
                break;
                case 8: {
                    showFrameMenu();
                }
                break;
                case 9:
                    showAddMenu(0);
                    break;
                case 1: {
                    showLayoutMenu(1);
                }
                break;
                case 2: {
                    showLayoutMenu(2);
                }
                break;
                case 3: {
                    showLayoutMenu(3);
                }
                break;
                case 0: {
                    showLayoutMenu(0);
                }
                break;
                case 6: {
                    if (collageDrawMenu == null) {
                        collageDrawMenu = new CollageDrawMenu(this, drawView);
                    }
                    menuManager.showMenu(collageDrawMenu);
                }
                break;
                case 10:
                    // At most 4 bitmap stickers are allowed; the limit is formatted into the toast
                    // text. Otherwise the photo picker opens with request code 49, whose result
                    // becomes a bitmap sticker in onActivityResult.
                    if (mStickerView.getBitmapStickerCount() >= 4) {
                        ToastUtils.showShortToast(this, String.format(getString(R.string.bitmap_sticker_limit), 4));
                        return;
                    }
                    PhotoSelectActivity.openActivity(CollageActivity.this, 49, new PhotoSelectCallback(), new PhotoSelectParams().setMinCount(1).setMaxCount(6).setMode(6));
                    break;
                case 11:
                    EditorUtils.openAppOrShowDialog(this, "photo.editor.photofilter.photocollage");
                    break;
                // Tags 100 to 105 are passed as they are to the filter menu, which picks its page
                // from the tag.
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                    showFilterMenu(tag);
                    break;
            }
        }
    }

    /**
     * Created once. The page is set before showing, so a reused menu still opens on the requested
     * page.
     */
    public void showLayoutMenu(int index) {
        if (collageLayoutMenu == null) {
            collageLayoutMenu = new CollageLayoutMenu(this, collageView, collageParentView);
        }
        collageLayoutMenu.setCurrentPage(index);
        menuManager.showMenu(collageLayoutMenu);
    }

    public void showFilterMenu(int tag) {
        if (collageFilterMenu == null) {
            collageFilterMenu = new CollageFilterMenu(this, collageView);
        }
        collageFilterMenu.open(tag);
        menuManager.showMenu(collageFilterMenu);
    }

    /**
     * The frame menu is a fragment rather than a MenuPanel, so the action bar is hidden here by
     * hand. onBackPressed makes it visible again when the fragment is removed.
     */
    public void showFrameMenu() {
        mActionBar.setVisibility(View.INVISIBLE);
        CollageFrameFragment fragment = new CollageFrameFragment();
        startFragment(fragment);
    }

    public void showSingleRotateMenu() {
        if (collageSingleRotateMenu == null) {
            collageSingleRotateMenu = new CollageSingleRotateMenu(this, collageView);
        }
        menuManager.showMenu(collageSingleRotateMenu);
    }

    public void showAddMenu(int type) {
        if (collageAddMenu == null) {
            collageAddMenu = new CollageAddMenu(this, collageView);
        }
        collageAddMenu.setOpenType(type);
        menuManager.showMenu(collageAddMenu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the output mode that savePhoto turns on, so the collage is back in editing mode
        // after returning from the share screen.
        if (collageView != null) {
            collageView.setOutput(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in bindView, cancels pending downloads and clears the draw
        // cache. The editor folders are cleared on the IO pool, so file deletion stays off the
        // main thread.
        PhotoLoader.getInstance().removeChangeListener(this);
        Downloader.removeListener(this);
        Downloader.cancelAll();
        SoftKeyBoardListener.unregister(this);
        CacheManager.getInstance().clear();
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EditorUtils.clearEditorFolders();
            }
        });
        super.onDestroy();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Every animator frame writes the animated value into topMargin and reapplies the params,
        // which moves the bar.
        mActionBarLayoutParams.topMargin = (int) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: an open fragment (which may consume it itself), the guide, the
        // color picker, the sticker panel, the overlay menu, the MenuController panel, and finally
        // the exit dialog.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            if (fragment.onBack()) return;
            removeFragment(fragment);
            mActionBar.setVisibility(View.VISIBLE);
            return;
        }
        if (collageGuideView != null && collageGuideView.isShow()) {
            collageGuideView.hide();
            return;
        }

        // Closing the color picker does not consume back; the chain goes on to the next check.
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
        }
        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            return;
        }
        if (overlayMenu != null && overlayMenu.onBackPressed()) {
            return;
        }
        if (menuManager.onBackPressed()) return;
        showExitDialog(true, new DialogAction() {
            @Override
            public void execute() {
                // The result is only set, and the activity only finished through super, after the
                // exit dialog is confirmed.
                setBackData();
                CollageActivity.super.onBackPressed();
            }

        });
    }

    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (CollagePhoto collagePhoto : collageView.getCollagePhotos()) {
            photos.add(collagePhoto.getPhoto());
        }
        return photos;
    }

    @Override
    public void onClick(View v) {
        // Any click cancels a pending SWAP2 swap first, even a click that the isFastClick check
        // then ignores.
        if (collageView.getAction() == CollageAction.SWAP2) {
            collageView.cancelSwap();
        }
        if (ClickUtil.isFastClick()) {
            int i = v.getId();
            if (i == R.id.action_back) {
                onBackPressed();
            } else if (i == R.id.action_help) {
                if (collageGuideView == null) {
                    collageGuideView = new CollageGuideView(CollageActivity.this);
                }
                collageGuideView.show();
            } else if (i == R.id.action_save) {
                // Closes the sticker panel and overlay menu before saving, so they are not open
                // over the capture.
                if (stickerFunctionView != null && stickerFunctionView.isShow()) {
                    stickerFunctionView.hide(false);
                }
                showOverlayMenu(false);
                savePhoto();
            } else if (i == R.id.edit_cancel) {
                // Cancel puts the sticker's own text back, or clears the box for a new sticker,
                // before hiding the keyboard. onKeyboardHidden then sees either unchanged text or
                // an empty box, and commits nothing.
                Sticker sticker = mStickerView.getCurrentSticker();
                if (sticker instanceof TextSticker) {
                    String text = ((TextSticker) sticker).getText();
                    if (!TextUtils.isEmpty(text)) {
                        mEditText.setText(text);
                        mEditText.setSelection(text.length());
                    }
                } else {
                    mEditText.setText("");
                }
                KeyboardUtils.hideKeyboard(mEditText, this);
            } else if (i == R.id.edit_ok) {
                // OK only hides the keyboard; the text is committed in onKeyboardHidden.
                KeyboardUtils.hideKeyboard(mEditText, this);
            }
        }
    }

    public void savePhoto() {
        // Saving is refused when MemoryUtil reports 50,000,000 or less available.
        if (MemoryUtil.getAvailableMemory() <= 50 * 1000 * 1000) {
            ToastUtils.showLongToast(this, R.string.insufficient_memory);
            return;
        }
        // Clears the sticker and cell selection and turns on output mode before capturing. The
        // capture itself is posted to the view's queue, so it runs after these changes.
        mStickerView.setHandlingSticker(null);
        collageView.setCurrentLayoutNull();
        collageView.setOutput(true);
        collageView.post(new Runnable() {
            @Override
            public void run() {
                BitmapProvider bitmapProvider = new BitmapProvider() {
                    @Override
                    public Bitmap getBitmap() {
                        // The width is fixed at the export size and the height keeps the parent's
                        // aspect ratio. For example, export size 2048 with a 1080x1350 parent
                        // gives scale 1.896 and a 2048x2560 bitmap, drawn over white.
                        int maxExportSize = SettingsPrefs.getInstance().getMaxExportSize();
                        float scale = (float) maxExportSize / collageParentView.getWidth();
                        Bitmap bitmap = Bitmap.createBitmap(maxExportSize, (int) (collageParentView.getHeight() * scale), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);
                        canvas.scale(scale, scale);
                        collageParentView.draw(canvas);
                        return bitmap;
                    }
                };
                // Saves in the first supported extension to the path from the params, reporting to
                // the params' save listener.
                SaveTask saveTask = new BitmapSaveTask(bitmapProvider, collageParams.getSavePath(), PhotoUtils.supportedExtensions[0]);
                saveTask.setListener(collageParams.getSaveListener());
                PhotoSaveManager.getInstance().start(saveTask);
                IGoShareDelegate shareDelegate = collageParams.getShareDelegate();
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.openActivity(CollageActivity.this);
                    }
                };
                // With a share delegate, the share screen action is handed to it; without one, the
                // share screen opens at once.
                if (shareDelegate != null) {
                    shareDelegate.goShare(CollageActivity.this, action);
                } else {
                    action.run();
                }
            }
        });

    }

    public int getPhotoSize() {
        return collageView.getCollagePhotos().size();
    }

    public void showEditLayout() {
        // Fills the box with the current text sticker's text, with the cursor at the end, or
        // clears it. The keyboard listener then shows the edit layer when the keyboard appears.
        Sticker sticker = mStickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            String string = ((TextSticker) sticker).getText();
            if (!TextUtils.isEmpty(string)) {
                mEditText.setText(string);
                mEditText.setSelection(string.length());
            }
        } else {
            mEditText.setText("");
        }
        mEditText.requestFocus();
        KeyboardUtils.showKeyboard(mEditText, this);
    }

    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples from a snapshot of the collage parent; onColorPickerEnd releases the
        // reference.
        colorPickerView.setCurrentBitmap(ViewBitmapCapture.capture(collageParentView));
        colorPickerView.reset();
    }

    @Override
    public void onColorPicker(int color) {
        // A color of 0 is ignored. Otherwise the first showing panel among layout, background and
        // draw gets the color, and the text panel gets it only if none of those is shown.
        if (color == 0) return;
        if (menuManager.isShown(collageLayoutMenu)) {
            collageLayoutMenu.setPickerColor(color);
        } else if (menuManager.isShown(collageBgMenu)) {
            collageBgMenu.setPickerColor(color);
        } else if (menuManager.isShown(collageDrawMenu)) {
            collageDrawMenu.setPickerColor(color);
        } else if (stickerTextMenuView != null) {
            if (stickerTextMenuView.isShow()) {
                stickerTextMenuView.setPickerColor(color);
            }
        }
    }

    public void hideMenu() {
        menuManager.hideMenu();
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    public TextSticker createTextStickerWithColor(String text) {
        // Uses the start-up font when one was passed; otherwise it uses the first font from
        // FontDao.
        TextSticker textSticker = new TextSticker(this, 0);
        textSticker.setText(text);
        if (fontEntity == null) {
            textSticker.setFontEntity((FontEntity) FontDao.getInstance().getAllFonts().get(0));
        } else {
            textSticker.setFontEntity(fontEntity);
        }
        textSticker.refresh();
        return textSticker;
    }

    @Subscribe
    public void onCreateNew(CreateNewEvent newEvent) {
        // A create-new event from elsewhere simply finishes this screen.
        finish();
    }


    @Subscribe
    public void onSelectedSticker(IndexedText pathEntity) {
        if (mStickerView.getStickerCount() >= 25) {
            EditorUtils.showLimitDialog(this);
            return;
        }
        ImageLoader.loadStickerImage(this, pathEntity.getText(), mStickerView);
        if (pathEntity.getIndex() == 1) {
            StickerUtils.addRecentSticker(pathEntity.getText());
            if (stickerMenuView != null) {
                stickerMenuView.refreshRecentSticker();
            }
        }
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent stickerUpdateEvent) {
        // Sticker data changes reload the sticker menu, but only if it has been created.
        if (stickerMenuView != null) {
            stickerMenuView.refreshData();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On ACTION_DOWN, the picker is closed, any swap is cancelled and the selected cell is
        // cleared. The panels then get a chance to close in turn; the touch is consumed only if
        // one of them did.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            if (collageView.getAction() == CollageAction.SWAP2) {
                collageView.cancelSwap();
            }
            if (collageView.getCurrentLayout() != null) {
                collageView.setCurrentLayoutNull();
            }
            if (menuManager.onBackPressed()) return true;
            if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
                return true;
            }
            if (overlayMenu != null && overlayMenu.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void showOperationBar() {
        bottomBar.setVisibility(View.VISIBLE);
        // Showing the bar also clears the sticker being handled, so no sticker stays selected
        // under it.
        mStickerView.setHandlingSticker(null);
    }

    public void hideOperationBar() {
        bottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDownloadStart(String path) {

    }

    @Override
    public void onDownloadProgress(String path, long current, long total) {
    }

    @Override
    public void onDownloadEnd(final String path, int code) {
        if (code == 0) {
            if (stickerMenuView != null && stickerMenuView.isSticker(path)) {
                stickerMenuView.refreshData();
                stickerMenuView.setSelectPager(path);
            } else if (path.contains("font")) {
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        FontDao.getInstance().updateSortTime(path);
                        MainThreadDispatcher.getInstance().dispatch(new FontUpdateEvent());
                    }
                });
            }
        }
    }

    @Override
    public void onDataChange() {
        collageView.checkPhotoExists();
        if (collageAddMenu != null) {
            collageAddMenu.onDataChange();
        }
    }

    public void showStickerFunctionView(boolean show) {
        // The first creation passes true as the second argument of show, and later shows pass
        // false. The menu becomes stickerFunctionView; hiding only happens while it owns that
        // slot.
        if (show) {
            if (stickerMenuView == null) {
                stickerMenuView = new StickerMenuView(this);
                stickerMenuView.show(false, true);
            } else {
                stickerMenuView.show(false, false);
            }
            stickerFunctionView = stickerMenuView;
        } else {
            if (stickerMenuView != null) {
                if (stickerFunctionView instanceof StickerMenuView) {
                    stickerMenuView.hide(true);
                }
            }
        }
    }

    public void showTextStickerFunctionView(boolean show) {
        // Showing the text panel first hides any MenuController panel. A reused panel also reloads
        // its data, and it takes over stickerFunctionView.
        if (show) {
            hideMenu();
            if (stickerTextMenuView == null) {
                stickerTextMenuView = new StickerTextMenuView(this, mStickerView);
                stickerTextMenuView.show(true, true);
            } else {
                stickerTextMenuView.show(true, false);
                stickerTextMenuView.refreshData();
            }
            stickerFunctionView = stickerTextMenuView;
        } else {
            if (stickerTextMenuView != null) {
                if (stickerFunctionView instanceof StickerTextMenuView) {
                    stickerTextMenuView.hide(true);
                }
            }
        }
    }

    public void showOverlayMenu(boolean show) {
        // Showing the overlay menu hides any MenuController panel first. The menu is created even
        // for a hide call, so overlayMenu is non-null after the first call.
        if (show) {
            hideMenu();
        }
        if (overlayMenu == null) {
            overlayMenu = new CollageOverlayMenu(this, mStickerView);
        }
        overlayMenu.show(show);
    }
}
