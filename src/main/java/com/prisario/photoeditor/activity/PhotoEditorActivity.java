/*
 * Runs the photo editing screen. It loads one image, from the launching intent's URI or from a
 * bitmap left in ObjectCache, and shows it under a sticker layer. Toolbar buttons open editing
 * fragments, image pickers and sticker panels. Every bitmap change is written to a temp JPEG in
 * the cache directory and recorded as an ImageUriPair in the shared OperationManager singleton, next to
 * sticker add, remove, transform and text records; undo and redo read those records back and
 * re-apply them. OperationManager reports stack changes to this activity, which uses them to toggle the
 * undo and redo buttons and to decide whether leaving needs a confirmation dialog. onDestroy
 * resets the history and deletes the cache directory, so the temp files and the URIs pointing at
 * them live only as long as this screen.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import download.Downloader;
import photo.hd.video.beauty.camera.R;
import app.dispatch.MainThreadDispatcher;
import app.model2.InstanceFactory;
import app.common.editor.model.filter.AutoFixFilter;
import app.common.editor.model.filter.ImageProcessor;
import history.ElementChange;
import history.HistoryItem;
import history.ImageChange;
import history.ImageUriPair;
import history.MatrixChange;
import history.OperationManager;
import history.StickerOperation;
import app.photo.nav.PhotoLauncher;
import com.lb.library.thread.ThreadPool;
import app.media.PhotoUtils;
import app.save.ImageSaver;
import app.save.SaveCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.fragment.AddFragment;
import com.prisario.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.fragment.CutoutFragment;
import com.prisario.photoeditor.fragment.DoodleFragment;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.fragment.GlitchFilterFragment;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.fragment.HDRFragment;
import com.prisario.photoeditor.fragment.MirrorFragment;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.ui.sticker.EditorStickerView;
import com.prisario.photoeditor.ui.sticker.EditorTextStickerView;
import com.prisario.photoeditor.ui.sticker.PhotoEditorStickerPanel;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.utils.BitmapUtils;
import com.prisario.photoeditor.utils.BlurUtils;
import app.editor.StoragePaths;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.SoftKeyBoardListener;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.EditFrameLayout;
import app.animation.ViewBitmapCapture;
import com.prisario.photoeditor.view.editor.GestureViewBinder;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.prisario.photoeditor.view.editor.frame.FrameView;
import com.prisario.photoeditor.entity.FrameBean;
import com.welmerix.crop.CropConfig;
import com.prisario.photoeditor.view.sticker.Sticker;
import photoeditor.sticker.StickerDeleteAction;
import photoeditor.sticker.StickerEditAction;
import photoeditor.sticker.StickerFlipAction;
import com.prisario.photoeditor.view.sticker.StickerIcon;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.lb.library.DensityUtils;
import com.mirezo.library.FileUtil;
import com.mirezo.library.KeyboardUtils;
import com.lb.library.ObjectCache;
import com.mirezo.library.ToastUtil;

import java.io.File;
import java.util.Arrays;

public class PhotoEditorActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, OperationManager.StackListener,
        ColorPickerView.OnColorPickerChangeListener {
    private View mToolbarBtns;
    private StickerView mStickerView;
    private EditFrameLayout mEditFrameLayout;
    /**
     * Shows mCurrentBitmap with the chosen frame drawn over it.
     */
    private FrameView mImageCurrent;
    private ImageView mImageSource;
    private Toolbar toolbar;
    /**
     * Bitmap currently displayed in mImageCurrent. It is replaced by loadBitmap and
     * onBitmapChanged, and filters such as auto-fix read from it.
     */
    private Bitmap mCurrentBitmap;
    /**
     * The last crop and the bitmap it was made on, so the crop screen reopens on that bitmap with
     * the same crop; any other change of the bitmap drops both.
     */
    private CropConfig mCropConfig;
    private Bitmap mCropBitmap;
    private AppCompatEditText mEditText;
    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    /**
     * URI of the image the session started from. Saving hands its path to ImageSaver, which
     * takes the saved file's format from it; the picture itself is drawn from mCurrentBitmap.
     */
    private Uri mOriginalUri;
    /**
     * URI of the latest edited JPEG. onBitmapChanged reads it as the "old" side of the next
     * ImageUriPair before replacing it, so history entries chain one after another.
     */
    private Uri mCurrentUri;
    private CircularProgressDrawable mProgressDrawable;
    /**
     * Built on a background thread started from getLayoutId, so getRsBlur can return null until
     * that thread finishes.
     */
    private BlurUtils mRsBlur;
    private HorizontalScrollView navigationBar;
    /**
     * Whichever sticker panel was shown last. Back handling and saving consult it, and each
     * show/hide method only hides its own panel when it is the one stored here.
     */
    private PhotoEditorStickerPanel stickerFunctionView;
    /**
     * Set when save is tapped; onBackPressed turns it into RESULT_OK or RESULT_CANCELED.
     */
    private boolean isSaved;
    private View mUndoBtn;
    private View mRedoBtn;
    private EditorTextStickerView editorTextStickerView;
    private EditorStickerView editorStickerView;
    /**
     * Eyedropper over the image, shown while the text colour panel picks a colour from it.
     */
    private ColorPickerView colorPickerView;
    private GestureViewBinder gestureViewBinder;
    /**
     * Transform record opened in onStickerDragStart with the starting matrix; onStickerTransformed
     * and onStickerFlipped fill in the end matrix and record it.
     */
    private MatrixChange stickerDragOperation;
    private View mAutoFixBtn;
    /**
     * True while the undo stack is non-empty and the image has not been saved since; onBackPressed
     * shows the exit dialog only when it is set.
     */
    private boolean needPopSaveDialog;

    /**
     * Builds a unique temp file from the current time, for example "cache12345.tmp" when the clock
     * reads 12345 ms. The first File is used only for its name, which is then resolved inside the
     * cache directory; the directory is created first if it is missing.
     */
    /**
     * The photo goes in as the Intent's data, which bindView reads; the params travel beside it.
     */
    public static void openActivity(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.setData(Uri.fromFile(new File(params.getPhotoPath())));
        intent.putExtra(EditorParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    private File getOutputFile() {
        File file = new File("cache" + System.currentTimeMillis() + ".tmp");
        if (!StoragePaths.getEditorCacheDir().exists()) {
            StoragePaths.getEditorCacheDir().mkdirs();
        }
        return new File(StoragePaths.getEditorCacheDir(), file.getName());
    }

    /**
     * Wires every view, listener and action button, then starts loading the image. It runs once
     * from bindView, and resetLayoutSize, the sticker listeners and the keyboard listener all
     * depend on the fields assigned here.
     */
    private void initView() {
        mProgressDrawable = ActivityUtils.createProgressDrawable(this);
        findViewById(R.id.fl_progress).setBackground(mProgressDrawable);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        mToolbarBtns = findViewById(R.id.layout_toolbar_btns);
        navigationBar = findViewById(R.id.hscroll_navigation);
        // Posted so the bar has been laid out and getWidth is real. The bar jumps to its far right
        // and then scrolls back to 0 over one second, hinting that it can be scrolled.
        navigationBar.post(new Runnable() {
            @Override
            public void run() {
                navigationBar.scrollTo(navigationBar.getWidth(), 0);
                ValueAnimator animator = ValueAnimator.ofInt(navigationBar.getWidth(), 0);
                animator.setDuration(1000);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        navigationBar.scrollTo((Integer) animator.getAnimatedValue(), 0);
                    }
                });
                animator.start();
            }
        });

        mUndoBtn = findViewById(R.id.btn_undo);
        mUndoBtn.setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4 alpha; onStackChanged enables them once
        // OperationManager has entries.
        mUndoBtn.setEnabled(false);
        mUndoBtn.setAlpha(0.4f);

        mRedoBtn = findViewById(R.id.btn_redo);
        mRedoBtn.setOnClickListener(this);
        mRedoBtn.setEnabled(false);
        mRedoBtn.setAlpha(0.4f);

        // Registers this activity with the singleton history so every recorded step triggers
        // onStackChanged.
        OperationManager.getInstance().setListener(this);

        mEditFrameLayout = findViewById(R.id.editor_frame_layout);
        // When the frame is resized, the sticker view is re-fitted to the image's aspect ratio.
        mEditFrameLayout.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int w, int h) {
                resetLayoutSize();
            }
        });

        FrameLayout stickerViewRoot = findViewById(R.id.editor_sticker_root);
        mStickerView = findViewById(R.id.editor_sticker_view);
        // Binds gesture handling between the root frame and the sticker view; resetLayoutSize
        // calls updateBounds on it whenever the layout changes.
        gestureViewBinder = GestureViewBinder.create(stickerViewRoot, mStickerView, true, true, false);
        int iconPadding = DensityUtils.dp2px(this, 10);
        // Each handle icon gets a vector drawable, a 10 dp margin and the event that runs when it
        // is tapped; the second constructor argument is passed to StickerIcon as given.
        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R
                .drawable.ic_sticker_delete, null), 0);
        deleteIcon.setIconMargin(iconPadding);
        deleteIcon.setIconEvent(new StickerDeleteAction());
        StickerIcon editIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R
                .drawable.ic_sticker_edit, null), 2);
        editIcon.setIconMargin(iconPadding);
        editIcon.setIconEvent(new StickerEditAction(this));
        StickerIcon flipIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R
                .drawable.ic_sticker_mirror, null), 3);
        flipIcon.setIconMargin(iconPadding);
        flipIcon.setIconEvent(new StickerFlipAction(StickerView.FLIP_HORIZONTALLY));
        mStickerView.setIcons(Arrays.asList(deleteIcon, editIcon, flipIcon));
        mStickerView.setLocked(false);
        mStickerView.setConstrained(true);
        // Every sticker change that the user can undo is turned into an OperationManager record here;
        // the undo and redo branches in onClick map each record type back onto
        // mStickerView.restore.
        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                }
                // Adding a text sticker also opens the text panel; every add is recorded,
                // including stickers created from the edit text field.
                OperationManager.getInstance().push(new ElementChange(sticker));
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                showTextStickerFunctionView(false);
                OperationManager.getInstance().push(new ImageChange(sticker));
            }

            @Override
            public void onStickerEdit(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                    showEditLayout();
                }
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                // Completes the record opened at drag start. A flip is therefore saved as a
                // transform from the drag's base matrix to the flipped matrix.
                stickerDragOperation.setNewMatrix(sticker.getMatrix());
                OperationManager.getInstance().push(stickerDragOperation);
            }

            @Override
            public void onStickerDragStart(@NonNull Sticker sticker) {
                showTextStickerFunctionView(sticker instanceof TextSticker);
                // A new record is opened on every drag start, so each gesture becomes one undo
                // step holding its starting matrix.
                stickerDragOperation = new MatrixChange(sticker);
                stickerDragOperation.setOldMatrix(sticker.getMatrix());
            }

            @Override
            public void onStickerTransformed(@NonNull Sticker sticker) {
                stickerDragOperation.setNewMatrix(sticker.getMatrix());
                OperationManager.getInstance().push(stickerDragOperation);
            }

            @Override
            public void onBlankAreaTouched(MotionEvent event) {
                // Touching outside any sticker closes both the sticker panel and the text panel.
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
            }
        });
        colorPickerView = findViewById(R.id.color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);
        mImageCurrent = findViewById(R.id.image_bitmap);
        mImageSource = findViewById(R.id.image_source);

        mEditTextLayout = findViewById(R.id.layout_edit_text);
        // Returning true consumes every touch on the edit panel, so taps on it never reach the
        // sticker view behind it.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditOkBtn = findViewById(R.id.btn_edit_text_ok);
        findViewById(R.id.btn_edit_text_reset).setOnClickListener(this);
        findViewById(R.id.btn_edit_text_ok).setOnClickListener(this);
        mEditText = findViewById(R.id.edt_content);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button is shown only while the field holds text, so an empty text sticker
                // cannot be confirmed.
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When the keyboard goes down, the edit panel is hidden, the toolbar restored and the typed
        // text committed. When it comes up, the edit panel shows padded by the keyboard's height
        // and the toolbar hides.
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHidden(int height) {
                mStickerView.setHideCurrentTextSticker(false);
                mEditTextLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                // Empty input commits nothing and leaves the current sticker unchanged.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    Sticker sticker = mStickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        // Unchanged text returns early, so re-opening the editor without typing
                        // adds no history step.
                        if (mEditText.getText().toString().equals(((TextSticker) sticker).getText())) {
                            return;
                        }
                        // The record snapshots the sticker's style before and after the text
                        // change, which lets undo and redo apply either snapshot.
                        StickerOperation record = new StickerOperation(((TextSticker) sticker));
                        record.saveOldStyle();

                        ((TextSticker) sticker).setText(mEditText.getText().toString());
                        ((TextSticker) sticker).updateLayouts();
                        mStickerView.invalidate();

                        record.saveNewStyle();
                        OperationManager.getInstance().push(record);

                    } else {
                        // With no text sticker selected, a new one is created. addSticker fires
                        // onStickerAdded, which records it and opens the text panel.
                        mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                    }
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                // Hides the selected text sticker while the edit panel is up, and lifts the panel
                // by the reported height.
                mStickerView.setHideCurrentTextSticker(true);
                mEditTextLayout.setPadding(0, 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.INVISIBLE);
            }
        });
        // mCurrentUri may be null here, and then loadBitmap falls back to the bitmap cached under
        // "PHOTO_EDIT_BITMAP".
        loadBitmap(mCurrentUri, true);

        mAutoFixBtn = findViewById(R.id.btn_auto_fix);
        mAutoFixBtn.setOnClickListener(this);
        findViewById(R.id.image_show_source).setOnTouchListener(this);

        // The ad_layout container is bound only when PhotoLauncher has a listener registered.
        if (PhotoLauncher.getContainerListener() != null) {
            PhotoLauncher.getContainerListener().attach((ViewGroup) findViewById(R.id.ad_layout));
        }

        // Each action button shares the same child layout; setupImageBtn fills in its icon and
        // label, and onClick dispatches on its id.
        LinearLayout layoutCrop = findViewById(R.id.btn_action_crop);
        layoutCrop.setOnClickListener(this);
        setupImageBtn(layoutCrop, R.drawable.ic_action_crop, R.string.crop);

        LinearLayout layoutFilter = findViewById(R.id.btn_action_gpu_filter);
        layoutFilter.setOnClickListener(this);
        setupImageBtn(layoutFilter, R.drawable.ic_action_gpu_filter, R.string.filter);

        LinearLayout layoutText = findViewById(R.id.btn_action_text);
        layoutText.setOnClickListener(this);
        setupImageBtn(layoutText, R.drawable.ic_action_text, R.string.text);

        LinearLayout layoutAi = findViewById(R.id.btn_action_ai_scene);
        layoutAi.setOnClickListener(this);
        setupImageBtn(layoutAi, R.drawable.ic_action_ai_scene, R.string.ai_scene);

        LinearLayout layoutGlitch = findViewById(R.id.btn_action_glitch);
        layoutGlitch.setOnClickListener(this);
        setupImageBtn(layoutGlitch, R.drawable.ic_action_glitch, R.string.glitch);

        LinearLayout layoutSticker = findViewById(R.id.btn_action_sticker);
        layoutSticker.setOnClickListener(this);
        setupImageBtn(layoutSticker, R.drawable.ic_action_sticker, R.string.sticker);

        LinearLayout layoutDoodle = findViewById(R.id.btn_action_doodle);
        layoutDoodle.setOnClickListener(this);
        setupImageBtn(layoutDoodle, R.drawable.ic_action_doodle, R.string.doodle);

        LinearLayout layoutFit = findViewById(R.id.btn_action_fit);
        layoutFit.setOnClickListener(this);
        setupImageBtn(layoutFit, R.drawable.ic_action_fit, R.string.fit);

        LinearLayout layoutMosaic = findViewById(R.id.btn_action_mosaic);
        layoutMosaic.setOnClickListener(this);
        setupImageBtn(layoutMosaic, R.drawable.ic_action_mosaic, R.string.mosaic);

        LinearLayout layoutBlur = findViewById(R.id.btn_action_blur);
        layoutBlur.setOnClickListener(this);
        setupImageBtn(layoutBlur, R.drawable.ic_action_blur, R.string.blur);

        LinearLayout layoutHdr = findViewById(R.id.btn_action_hdr);
        layoutHdr.setOnClickListener(this);
        setupImageBtn(layoutHdr, R.drawable.ic_action_hdr, R.string.hdr);

        LinearLayout layoutAdd = findViewById(R.id.btn_action_add);
        layoutAdd.setOnClickListener(this);
        setupImageBtn(layoutAdd, R.drawable.ic_action_add, R.string.add);

        LinearLayout layoutMirror = findViewById(R.id.btn_action_mirror);
        layoutMirror.setOnClickListener(this);
        setupImageBtn(layoutMirror, R.drawable.ic_action_mirror, R.string.mirror);

        LinearLayout layoutCutout = findViewById(R.id.btn_action_cutout);
        layoutCutout.setOnClickListener(this);
        setupImageBtn(layoutCutout, R.drawable.ic_action_cutout, R.string.cutout);

        LinearLayout layoutFrame = findViewById(R.id.btn_action_frame);
        layoutFrame.setOnClickListener(this);
        setupImageBtn(layoutFrame, R.drawable.ic_action_frame, R.string.frame);
        // A fresh screen has nothing to lose, so leaving does not prompt until onStackChanged sees
        // an undo entry.
        needPopSaveDialog = false;
    }

    /**
     * Requires each layout to contain children with ids edit_btn_image and edit_btn_text; the
     * casts assume an AppCompatImageView and a TextView.
     */
    private void setupImageBtn(LinearLayout layout, @DrawableRes int image, @StringRes int text) {
        ((AppCompatImageView) layout.findViewById(R.id.edit_btn_image)).setImageResource(image);
        ((TextView) layout.findViewById(R.id.edit_btn_text)).setText(text);
    }

    @Override
    protected void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
        // Drops the saved fragment state so that restoring the activity does not recreate editing
        // fragments that would expect a loaded bitmap and history.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
    }

    @Override
    protected void bindView(View decorView, Bundle savedInstanceState) {
        // The intent is read only while no URI has been set. The intent data may be null, which
        // makes loadBitmap use the cached bitmap instead.
        if (mCurrentUri == null) {
            Intent intent = getIntent();
            mOriginalUri = intent.getData();
            mCurrentUri = intent.getData();
        }
        initView();
    }

    /**
     * Creates a text sticker with 24 dp text, centred. updateLayouts is called after all
     * properties are set so the measured layout matches them.
     */
    public TextSticker createTextStickerWithColor(String text) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        sticker.setTextSizeDp(24);
        sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        sticker.updateLayouts();
        return sticker;
    }

    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    public Uri getCurrentUri() {
        return mCurrentUri;
    }

    /**
     * The bitmap the crop screen works on: the one the last crop was made on while that crop is
     * kept, else the current bitmap.
     */
    public Bitmap getCropBitmap() {
        return mCropConfig != null ? mCropBitmap : mCurrentBitmap;
    }

    public FrameBean.Frame getCurrentFrame() {
        return mImageCurrent.getFrame();
    }

    /**
     * Keeps the frame chosen in FrameFragment (null for none) over the photo; saving draws it.
     */
    public void onFrameChanged(FrameBean.Frame frame) {
        mImageCurrent.setFrame(frame);
    }

    @Override
    protected int getLayoutId() {
        // Starts building BlurUtils in the background during layout inflation; getRsBlur returns
        // null until that finishes.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mRsBlur = new BlurUtils(PhotoEditorActivity.this);
            }
        });
        return R.layout.activity_editor_photo;
    }

    public BlurUtils getRsBlur() {
        return mRsBlur;
    }

    /**
     * Hides the toolbar buttons and the action bar, keeping their space, while a fragment or panel
     * has the screen.
     */
    public void hideOperationBar() {
        mToolbarBtns.setVisibility(View.INVISIBLE);
        navigationBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Loads an image into the display. With a null URI and updateSource set, it takes the bitmap
     * left in ObjectCache, writes it to a temp JPEG and points both URIs at that file; with no
     * cached bitmap the activity finishes. Otherwise Glide decodes the URI asynchronously.
     * updateSource decides whether the "show original" image is replaced too: undo and redo pass
     * false so the comparison image stays at the starting picture.
     */
    public void loadBitmap(final Uri uri, final boolean updateSource) {
        if (uri == null && updateSource) {
            Bitmap bitmap = (Bitmap) ObjectCache.get("PHOTO_EDIT_BITMAP", true);
            if (bitmap == null) {
                finish();
            } else {
                processing(true);
                File file = getOutputFile();
                // The cached bitmap is saved to disk so mOriginalUri and mCurrentUri point at a
                // real file, which saving and history need.
                app.animation.BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, false);
                mOriginalUri = Uri.parse("file://" + file.getPath());
                mCurrentUri = Uri.parse("file://" + file.getPath());
                mCurrentBitmap = bitmap;
                mImageCurrent.setImageBitmap(mCurrentBitmap);
                mImageSource.setImageBitmap(mCurrentBitmap);
                resetLayoutSize();
                processing(false);
            }
        } else {
            processing(true);
            // Glide decodes into a target of size by size, with size being the configured maximum
            // bitmap dimension.
            int size = ConfigManager.getInstance().getMaxBitmapSize();

            Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(new SimpleTarget<Bitmap>(size, size) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                            // mCurrentUri changes only once decoding has succeeded, so a load that
                            // never completes leaves the previous URI in place.
                            mCurrentUri = uri;
                            mCurrentBitmap = resource;
                            mImageCurrent.setImageBitmap(mCurrentBitmap);
                            if (updateSource) {
                                mImageSource.setImageBitmap(mCurrentBitmap);
                            }
                            resetLayoutSize();
                            processing(false);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 22, the sticker panel reloads its data and, if the result names a group in
        // key_use_group, switches to that page.
        if (requestCode == 22 && RESULT_OK == resultCode) {
            if (editorStickerView != null) {
                editorStickerView.setData();
                String key = data.getStringExtra("key_use_group");
                if (key != null) {
                    editorStickerView.setSelectPager(key);
                }
            }
        } else if (requestCode == 37 && RESULT_OK == resultCode) {
            // Picker results can come back without an Intent or a URI; both cases are ignored.
            if (data == null) {
                return;
            }
            Uri dataUri = data.getData();
            if (dataUri == null) {
                return;
            }
            String path = PhotoUtils.getRealPath(this, dataUri);
            // Only a path that BitmapUtils accepts as a valid image is sent on to the cutout
            // screen, with request 38.
            if (BitmapUtils.isImageValid(this, path)) {
                ActivityNavigator.openCutout(this, path, 1, 38);
            }
        } else if (requestCode == 38 && RESULT_OK == resultCode) {
            MainThreadDispatcher.getInstance().dispatch(InstanceFactory.create());
            // The cutout image is added as a sticker only while fewer than 7 stickers exist, the
            // same cap the text button enforces.
            if (mStickerView.getStickerCount() < 7) {
                ImageLoader.loadStickerImage(this, data.getStringExtra("CUTOUT_PATH"), mStickerView);
            }
        } else if (requestCode == 25 && RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            Uri dataUri = data.getData();
            if (dataUri == null) {
                return;
            }
            String path = PhotoUtils.getRealPath(this, dataUri);
            // A valid picked image opens AddFragment for that path.
            if (BitmapUtils.isImageValid(this, path)) {
                startFragment(AddFragment.create(path));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open sticker panel gets the first chance to consume back.
        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // The exit dialog is shown only when needPopSaveDialog is set and manager.getBackStackEntryCount() returns 0;
        // in every other case back is handled normally.
        if (manager.getBackStackEntryCount() != 0 || !needPopSaveDialog) {
            // The fragment in fragment_container can consume back itself, for example to close its
            // own UI.
            BaseFragment fragment = (BaseFragment) manager.findFragmentById(R.id.fragment_container);
            if (fragment != null && fragment.onBack()) {
                return;
            }
            // The caller receives RESULT_OK if save was tapped during this session.
            setResult(isSaved ? RESULT_OK : RESULT_CANCELED);
            super.onBackPressed();
            return;
        }

        // One listener is empty, so that choice only dismisses the dialog; the other finishes the
        // screen without saving.
        ActivityUtils.showExitConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Shows a new bitmap without asking OperationManager to record the step.
     */
    public void onBitmapChanged(Bitmap bitmap) {
        onBitmapChanged(bitmap, false);
    }

    /**
     * Shows the new bitmap at once, then writes it to a temp JPEG in the background. Back on the
     * UI thread it records the step from the previous mCurrentUri to the new file and passes
     * recordHistory to OperationManager.push. A null bitmap finishes the activity.
     */
    public void onBitmapChanged(Bitmap bitmap, boolean recordHistory) {
        onBitmapChanged(bitmap, recordHistory, false, null);
    }

    /**
     * As above; updateSource also replaces the "show original" image, as loadBitmap's does (a crop
     * changes the photo's shape, so the old one no longer fits the view), and cropConfig, when
     * given, keeps the crop with the bitmap it was made on for the next crop.
     */
    public void onBitmapChanged(final Bitmap bitmap, final boolean recordHistory, boolean updateSource, CropConfig cropConfig) {
        if (bitmap == null) {
            finish();
            return;
        }
        mCropBitmap = cropConfig == null ? null : getCropBitmap();
        mCropConfig = cropConfig;
        mCurrentBitmap = bitmap;
        mImageCurrent.setImageBitmap(bitmap);
        if (updateSource) {
            mImageSource.setImageBitmap(bitmap);
        }
        resetLayoutSize();

        // Compression runs off the UI thread. Until it finishes, mCurrentUri still points at the
        // previous file, and touches are blocked so no undo or further edit can start.
        processing(true);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final File file = getOutputFile();
                app.animation.BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, false);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old URI is read on the UI thread after the save completes, so
                        // consecutive edits form a chain: each pair's original is the previous
                        // pair's edited file.
                        Uri oldUri = mCurrentUri;
                        Uri newUri = Uri.fromFile(file);

                        ImageUriPair imageUriPair = new ImageUriPair(oldUri, newUri);
                        OperationManager.getInstance().push(imageUriPair, recordHistory);
                        mCurrentUri = newUri;
                        processing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.btn_save) {
            // Hides an open sticker panel before rendering the canvas for saving.
            if (stickerFunctionView != null && stickerFunctionView.isShow()) {
                stickerFunctionView.hide(false);
            }
            saveCurrentBitmap();
            // Set as soon as save is tapped, whatever the save's outcome.
            isSaved = true;
        } else if (id == R.id.btn_auto_fix) {
            // Auto-fix runs synchronously on the UI thread and is recorded as a history step. Its
            // button is then disabled, so the filter applies once until undo re-enables it.
            AutoFixFilter filter = new AutoFixFilter();
            ImageProcessor processor = new ImageProcessor(this);
            processor.setBitmap(mCurrentBitmap);
            processor.applyFilter(filter);
            onBitmapChanged(processor.process(), true);
            v.setEnabled(false);
            v.setAlpha(0.4f);
        } else if (id == -1) {
            // the toolbar's navigation button has no id
            onBackPressed();
        } else if (id == R.id.btn_edit_text_reset) {
            // Reset puts the selected text sticker's text back into the field, or clears the field
            // when no text sticker is selected.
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
        } else if (id == R.id.btn_edit_text_ok) {
            // OK only hides the keyboard; the text itself is committed by the keyboard listener.
            KeyboardUtils.hideKeyboard(mEditText, this);
        } else if (id == R.id.btn_action_sticker) {
            showStickerFunctionView(true);
        } else if (id == R.id.btn_action_text) {
            // The same 7-sticker cap used for cutouts; past it, a limit dialog appears instead of
            // the editor.
            if (mStickerView.getStickerCount() >= 7) {
                ActivityUtils.showStickerLimitTip(this);
            } else {
                showEditLayout();
            }
        } else if (id == R.id.btn_action_gpu_filter) {
            // GpuFilterFragment serves both the filter and the AI scene buttons: all its tabs,
            // opened on the filter page (100) or on the adjust page (101).
            startFragment(GpuFilterFragment.create(100));
        } else if (id == R.id.btn_action_crop) {
            startFragment(CropFragment.create(mCropConfig));
        } else if (id == R.id.btn_action_fit) {
            startFragment(new FitFragment());
        } else if (id == R.id.btn_action_mosaic) {
            startFragment(new MosaicFragment());
        } else if (id == R.id.btn_action_doodle) {
            startFragment(new DoodleFragment());
        } else if (id == R.id.btn_action_ai_scene) {
            startFragment(GpuFilterFragment.create(101));
        } else if (id == R.id.btn_action_glitch) {
            startFragment(new GlitchFilterFragment());
        } else if (id == R.id.btn_action_blur) {
            startFragment(new BlurFragment());
        } else if (id == R.id.btn_action_hdr) {
            startFragment(new HDRFragment());
        } else if (id == R.id.btn_action_add) {
            // Opens the image picker with request 25; the chosen image comes back through
            // onActivityResult into AddFragment.
            ActivityNavigator.pickImage(this, 25);
        } else if (id == R.id.btn_action_cutout) {
            startFragment(new CutoutFragment());
        } else if (id == R.id.btn_action_mirror) {
            startFragment(new MirrorFragment());
        } else if (id == R.id.btn_action_frame) {
            startFragment(new FrameFragment());
        } else if (id == R.id.btn_undo) {
            // Undo maps each record type back onto the view. Add and remove records pass opposite
            // restore modes, transform records restore the base matrix, image pairs reload the
            // original URI, and text records reapply the style saved before the change.
            HistoryItem releasable = OperationManager.getInstance().undo();
            if (releasable instanceof ElementChange) {
                mStickerView.restore(((ElementChange) releasable).getElement(), 1, null);
            } else if (releasable instanceof ImageChange) {
                mStickerView.restore(((ImageChange) releasable).getImage(), 0, null);
            } else if (releasable instanceof MatrixChange) {
                mStickerView.restore(((MatrixChange) releasable).getItem(), 2, ((MatrixChange) releasable).getOldMatrix());
            } else if (releasable instanceof ImageUriPair) {
                loadBitmap(((ImageUriPair) releasable).getOriginalUri(), false);
                mCropConfig = null;
                mCropBitmap = null;
                // When the undone pair's edited URI hash matches OperationManager's path hash,
                // the auto-fix button is re-enabled.
                if (((ImageUriPair) releasable).getEditedUri().hashCode() == OperationManager.getInstance().getPathHash()) {
                    mAutoFixBtn.setAlpha(1.0f);
                    mAutoFixBtn.setEnabled(true);
                }
            } else if (releasable instanceof StickerOperation) {
                ((StickerOperation) releasable).getView().applyStyle(((StickerOperation) releasable).getOldStyle());
                mStickerView.invalidate();
            }
        } else if (id == R.id.btn_redo) {
            // Redo mirrors undo. Add and remove modes are swapped, transforms use the current
            // matrix, pairs reload the edited URI and text records reapply the style saved after
            // the change.
            HistoryItem releasable = OperationManager.getInstance().redo();
            if (releasable instanceof ElementChange) {
                mStickerView.restore(((ElementChange) releasable).getElement(), 0, null);
            } else if (releasable instanceof ImageChange) {
                mStickerView.restore(((ImageChange) releasable).getImage(), 1, null);
            } else if (releasable instanceof MatrixChange) {
                mStickerView.restore(((MatrixChange) releasable).getItem(), 2, ((MatrixChange) releasable).getNewMatrix());
            } else if (releasable instanceof ImageUriPair) {
                loadBitmap(((ImageUriPair) releasable).getEditedUri(), false);
                // Redoing that same pair disables auto-fix again, keeping the button in step with
                // whether the image holds its result.
                if (((ImageUriPair) releasable).getEditedUri().hashCode() == OperationManager.getInstance().getPathHash()) {
                    mAutoFixBtn.setAlpha(0.4f);
                    mAutoFixBtn.setEnabled(false);
                }
            } else if (releasable instanceof StickerOperation) {
                ((StickerOperation) releasable).getView().applyStyle(((StickerOperation) releasable).getNewStyle());
                mStickerView.invalidate();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared history first, because its URIs point into the cache directory deleted
        // a few lines below.
        OperationManager.getInstance().reset();
        System.gc();
        ActivityUtils.release();
        FileUtil.deleteFile(StoragePaths.getEditorCacheDir().getAbsolutePath());
        Downloader.cancelAll();
        SoftKeyBoardListener.unregister(this);
        super.onDestroy();

        // BlurUtils is released after super.onDestroy, and only if the background thread has
        // created it.
        if (mRsBlur != null) {
            mRsBlur.release();
        }
    }

    @Override
    public void onStackChanged(final int undoCount, final int redoCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUndoBtn.setEnabled(undoCount > 0);
                mUndoBtn.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                mRedoBtn.setEnabled(redoCount > 0);
                mRedoBtn.setAlpha(redoCount > 0 ? 1.0f : 0.4f);

                if (undoCount > 0 || redoCount > 0) {
                    mUndoBtn.setVisibility(View.VISIBLE);
                    mRedoBtn.setVisibility(View.VISIBLE);
                } else {
                    mUndoBtn.setVisibility(View.INVISIBLE);
                    mRedoBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Any undo entry means there are unsaved edits, so leaving will ask for confirmation.
        needPopSaveDialog = undoCount > 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding the compare button hides the sticker layer and shows the original image, and
        // releasing restores the edited view. Returning true keeps the later events of the gesture
        // coming to this listener.
        if (v.getId() == R.id.image_show_source) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStickerView.setVisibility(View.INVISIBLE);
                    mImageSource.setVisibility(View.VISIBLE);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    mStickerView.setVisibility(View.VISIBLE);
                    mImageSource.setVisibility(View.GONE);
                    v.setPressed(false);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * While busy, the spinner runs and the whole window ignores touches. Every true call needs a
     * matching false call, or the screen stays untouchable.
     */
    public void processing(boolean processing) {
        if (processing) {
            mProgressDrawable.start();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mProgressDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Fits the sticker view inside the frame with the bitmap's aspect ratio. The work is posted so
     * that it sees the frame's final size, and it does nothing until a bitmap is loaded.
     */
    public void resetLayoutSize() {
        gestureViewBinder.updateBounds();

        mStickerView.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentBitmap == null) {
                    return;
                }
                float bitmapRatio = mCurrentBitmap.getHeight() * 1.0f / mCurrentBitmap.getWidth();
                int vw = mEditFrameLayout.getWidth();
                int vh = mEditFrameLayout.getHeight();
                float viewRatio = vh * 1.0f / vw;
                ViewGroup.LayoutParams params = mStickerView.getLayoutParams();
                // Ratios are height over width. For a 1000x2000 bitmap (ratio 2.0) in a 1080x1920
                // frame (ratio about 1.78), the bitmap is relatively taller, so height is 1920 and
                // width is 1920/2 = 960. For a 2000x1000 bitmap (ratio 0.5), width is 1080 and
                // height is 540.
                if (bitmapRatio >= viewRatio) {
                    params.width = (int) (vh / bitmapRatio);
                    params.height = vh;
                } else if (bitmapRatio < viewRatio) {
                    params.width = vw;
                    params.height = (int) (vw * bitmapRatio);
                }
                mStickerView.setLayoutParams(params);
            }
        });
    }

    public void saveCurrentBitmap() {
        // Saving is refused when available storage is at or below 50,000,000 in the unit
        // getAvailableStorageSize returns.
        long length_storage = ActivityUtils.getAvailableStorage();
        if (length_storage <= 5 * 10000000) {
            ToastUtil.showToast(this, R.string.editor_sticker_save_fail_storage);
            return;
        }

        processing(true);
        int size = ConfigManager.getInstance().getMaxBitmapSize();
        final String path = PhotoUtils.getRealPath(this, mOriginalUri);
        // The scale brings the view's shorter side up to the maximum bitmap size. For example,
        // size 2048 with a 960x1920 view gives a scale of 2048/960 ≈ 2.13, so the output's shorter
        // side is 2048.
        float scale = size * 1.0f / (mStickerView.getWidth() >= mStickerView.getHeight() ? mStickerView.getHeight() : mStickerView.getWidth());
        final Bitmap bitmap = mStickerView.createBitmap(scale, scale, mCurrentBitmap);

        // A failed render leaves the screen unchanged and shows an error; processing is turned off
        // here because the background save never starts.
        if (bitmap == null) {
            processing(false);
            ToastUtil.showErrorToast(PhotoEditorActivity.this, R.string.op_error);
        } else {
            drawFrame(bitmap);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ImageSaver.saveBitmap(PhotoEditorActivity.this, bitmap, path, new SaveCallback() {
                        @Override
                        public void onSaved(final boolean isSuccess, final String imagePath) {
                            // The save callback is posted to the UI thread, where the spinner
                            // stops and the result is handled.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    processing(false);
                                    if (isSuccess && imagePath != null) {
                                        // A successful save clears the exit prompt and opens
                                        // ShareActivity with the saved file's path.
                                        needPopSaveDialog = false;
                                        ShareActivity.openActivity(PhotoEditorActivity.this, imagePath);
                                    } else {
                                        ToastUtil.showToast(PhotoEditorActivity.this, R.string.op_error);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Draws the chosen frame over the saved picture as FrameView draws it over the photo: at its
     * natural size along the tighter axis, stretched along the other.
     */
    private void drawFrame(Bitmap bitmap) {
        FrameBean.Frame frame = mImageCurrent.getFrame();
        if (frame == null) {
            return;
        }
        Drawable drawable = FrameUtils.getFrameDrawable(this, frame);
        int[] size = FrameUtils.getFrameSize(this, frame);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) width / height > (float) size[0] / size[1]
                ? (float) size[1] / height : (float) size[0] / width;
        drawable.setBounds(0, 0, (int) (width * scale + 0.5f), (int) (height * scale + 0.5f));
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / scale, 1 / scale);
        drawable.draw(canvas);
    }

    @Override
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples a snapshot of the edited image with its stickers; onColorPickerEnd
        // lets it go.
        colorPickerView.setCurrentBitmap(ViewBitmapCapture.capture(mEditFrameLayout));
        colorPickerView.reset();
    }

    @Override
    public void onColorPicker(int color) {
        // A color value of 0 is ignored; a picked colour goes to the text panel while it is shown.
        if (color == 0) return;
        if (editorTextStickerView != null && editorTextStickerView.isShow()) {
            editorTextStickerView.setPickerColor(color);
        }
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    public void showEditLayout() {
        // Fills the field with the selected text sticker's text and puts the cursor at its end. If
        // that sticker's text is empty, the field keeps its previous content; with no text sticker
        // selected, the field is cleared. The keyboard listener later commits whatever is typed.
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
        mEditText.requestFocus();
        KeyboardUtils.showKeyboard(mEditText, this);
    }

    public void showOperationBar() {
        mToolbarBtns.setVisibility(View.VISIBLE);
        navigationBar.setVisibility(View.VISIBLE);
        mStickerView.setHandlingSticker(null);
        mStickerView.invalidate();
    }

    /**
     * Creates the sticker panel on first use, where the second show argument is true; later shows
     * pass false. The panel becomes stickerFunctionView, and hiding only acts when it is still the
     * active panel.
     */
    public void showStickerFunctionView(boolean show) {
        if (show) {
            if (editorStickerView == null) {
                editorStickerView = new EditorStickerView(this, mStickerView);
                editorStickerView.show(false, true);
            } else {
                editorStickerView.show(false, false);
            }
            stickerFunctionView = editorStickerView;
        } else if (editorStickerView != null && stickerFunctionView instanceof EditorStickerView) {
            editorStickerView.hide(true);
        }
    }

    /**
     * Same lazy pattern as the sticker panel. A reused text panel also refreshes its data so it
     * reflects the currently selected text sticker.
     */
    public void showTextStickerFunctionView(boolean show) {
        if (show) {
            if (editorTextStickerView == null) {
                editorTextStickerView = new EditorTextStickerView(this, mStickerView);
                editorTextStickerView.show(true, true);
            } else {
                editorTextStickerView.show(true, false);
                editorTextStickerView.refreshData();
            }
            stickerFunctionView = editorTextStickerView;
        } else if (editorTextStickerView != null && stickerFunctionView instanceof EditorTextStickerView) {
            editorTextStickerView.hide(true);
        }
    }

    /**
     * Puts the fragment into fragment_container, tagged with its simple class name; onBackPressed
     * later finds it through that container id.
     */
    public void startFragment(BaseFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack("");
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }
}
