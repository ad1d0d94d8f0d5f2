/*
 * Hosts the template editor: photos laid out in a TemplateViewGroup, with a StickerView layered on
 * top for image and text stickers, all inside templateParent. bindView wires the views, then after
 * layout sizes templateParent to the template's aspect ratio. The bottom-bar items open lazily
 * created panels. stickerFunctionView records which sticker panel is active, so back presses, root
 * touches and saving can close it. Text stickers are edited through an EditText whose text is
 * applied when the soft keyboard hides, and savePic draws templateParent into a scaled bitmap that
 * is encoded off the UI thread before the share screen opens.
 */
package com.prisario.photoeditor.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.prisario.photoeditor.model.download.DownloadManager;
import photo.hd.video.beauty.camera.R;
import app.model2.InstanceFactory;
import app.dispatch.MainThreadDispatcher;
import com.lb.library.thread.ThreadPool;
import app.media.DataChangeListener;
import app.media.PhotoLoader;
import app.media.PhotoUtils;
import app.animation.ViewBitmapCapture;
import app.save.ImageSaver;
import app.save.SaveCallback;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.ui.sticker.StickerPanel;
import com.prisario.photoeditor.ui.sticker.TemplateStickerView;
import com.prisario.photoeditor.ui.sticker.TemplateTextStickerView;
import com.prisario.photoeditor.ui.template.BaseFunctionView;
import com.prisario.photoeditor.ui.template.TemplateAddPhotoView;
import com.prisario.photoeditor.ui.template.TemplateFilterView;
import com.prisario.photoeditor.ui.template.TemplateSingleMenuView;
import com.prisario.photoeditor.ui.template.TemplateSingleRotateView;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.utils.AppUtils;
import com.prisario.photoeditor.utils.BitmapUtils;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.SoftKeyBoardListener;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.sticker.Sticker;
import photoeditor.sticker.StickerDeleteAction;
import photoeditor.sticker.StickerEditAction;
import photoeditor.sticker.StickerFlipAction;
import com.prisario.photoeditor.view.sticker.StickerIcon;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.prisario.photoeditor.view.template.OnOperationListener;
import com.prisario.photoeditor.view.template.TemplateSpaceView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Besides the menu clicks, the activity listens for media changes, root-view touches (to close
 * open panels) and the action-bar slide animations.
 */
public class TemplateActivity extends BaseActivity implements DataChangeListener, View.OnClickListener,
        View.OnTouchListener, ValueAnimator.AnimatorUpdateListener, ColorPickerView.ColorPickerListener {
    /**
     * Template being edited; first read from the launching intent and replaced when request 41
     * returns a different one.
     */
    private TemplateBean.Template template;
    private StickerView mStickerView;
    /**
     * Whichever of templateStickerView or templateTextStickerView was shown last; the show methods
     * assign it, and hiding a panel only happens while that panel is the one stored here.
     */
    private StickerPanel stickerFunctionView;
    private TemplateStickerView templateStickerView;
    private TemplateTextStickerView templateTextStickerView;
    private TemplateSpaceView templateSpaceView;
    private FrameLayout mBottomBar, templateParent;
    private TemplateViewGroup templateViewGroup;
    private LinearLayout mActionBar;
    /**
     * Layout params of the action bar; the slide animations change its topMargin between 0 (shown)
     * and minus the bar height (hidden).
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    private View mEditTextLayout;
    private AppCompatEditText mEditText;
    private ImageView mEditOkBtn;
    private TemplateFilterView templateFilterView;
    private TemplateSingleRotateView templateSingleRotateView;
    private TemplateAddPhotoView templateAddPhotoView;
    private TemplateSingleMenuView templateSingleMenuView;
    /**
     * Both animators start with dummy values (0, 0); showActionBar and hideActionBar set the real
     * range just before starting, and both report to onAnimationUpdate.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Spinner drawn as the title layout's background; processing starts and stops it.
     */
    private CircularProgressDrawable mProgressDrawable;
    /**
     * Samples a colour from a snapshot of templateParent for the text panel; shown only while the
     * text panel's picker slot is active.
     */
    private ColorPickerView colorPickerView;

    /**
     * Puts the template under "key_template", the same key bindView reads and request 41 results
     * carry.
     */
    public static void openActivity(Activity activity, TemplateBean.Template item) {
        Intent intent = new Intent(activity, TemplateActivity.class);
        intent.putExtra("key_template", item);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // The template must be Serializable; the layout code posted below reads its width and
        // height.
        template = (TemplateBean.Template) getIntent().getSerializableExtra("key_template");
        if (template == null) {
            finish();
        }
        mProgressDrawable = ActivityUtils.createProgressDrawable(this);
        findViewById(R.id.title_layout).setBackground(mProgressDrawable);
        // The root touch listener (onTouch) closes the first open panel on ACTION_DOWN.
        rootView.setOnTouchListener(this);
        mActionBar = findViewById(R.id.actionBar);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.method_save).setOnClickListener(this);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        showAnimator = ObjectAnimator.ofInt(0, 0);
        hideAnimator = ObjectAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        mBottomBar = findViewById(R.id.bottom_bar);
        mEditTextLayout = findViewById(R.id.text_layout);
        // Returning true consumes every touch on the text-input strip, so it never reaches the
        // root listener or the views below.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditOkBtn = findViewById(R.id.edit_button_ok);
        findViewById(R.id.edit_button_clear).setOnClickListener(this);
        findViewById(R.id.edit_button_ok).setOnClickListener(this);
        mEditText = findViewById(R.id.edit_input);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button is shown only while the field holds at least one character.
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keyboard visibility drives text editing: showing it opens the input strip, and hiding it
        // commits the typed text.
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // Reverses onKeyboardShown: the sticker being edited is drawn again, the input
                // strip goes away and the action bar comes back.
                mStickerView.setHideCurrentTextSticker(false);
                mEditTextLayout.setVisibility(View.GONE);
                mActionBar.setVisibility(View.VISIBLE);

                // An empty field changes nothing. Otherwise the text either replaces the selected
                // text sticker's text or, when no text sticker is selected, becomes a new sticker.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    Sticker sticker = mStickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        // Text identical to the sticker's text returns early, so closing the
                        // keyboard without edits neither relayouts nor redraws.
                        if (mEditText.getText().toString().equals(((TextSticker) sticker).getText())) {
                            return;
                        }
                        ((TextSticker) sticker).setText(mEditText.getText().toString());
                        ((TextSticker) sticker).updateLayouts();
                        mStickerView.invalidate();
                    } else {
                        TextSticker textSticker = createTextStickerWithColor(mEditText.getText().toString());
                        mStickerView.addSticker(textSticker);
                    }
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                // While typing, the current text sticker is hidden and the strip is padded by the
                // keyboard height so it sits just above the keyboard.
                mStickerView.setHideCurrentTextSticker(true);
                mEditTextLayout.setPadding(0, 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.INVISIBLE);
            }
        });
        mStickerView = findViewById(R.id.sticker_view);
        // The icon size is 10dp converted to pixels, for example 30px on a screen with density 3.
        int padding = DensityUtils.dp2px(this, 10);
        // The second StickerIcon argument (0, 2, 3) is passed as given for each icon.
        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.shape_sticker_delete, null), 0);
        deleteIcon.setIconSize(padding);
        deleteIcon.setIconEvent(new StickerDeleteAction());

        StickerIcon editIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.shape_sticker_edit, null), 2);
        editIcon.setIconSize(padding);
        editIcon.setIconEvent(new StickerEditAction(this));

        StickerIcon flipIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.shape_sticker_flip, null), 3);
        flipIcon.setIconSize(padding);
        flipIcon.setIconEvent(new StickerFlipAction(StickerView.FLIP_HORIZONTALLY));

        mStickerView.setIcons(Arrays.asList(deleteIcon, editIcon, flipIcon));
        mStickerView.setLocked(false);
        mStickerView.setConstrained(true);
        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerSelected(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                showTextStickerFunctionView(false);
            }

            @Override
            public void onStickerEdit(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                    showEditLayout();
                }
            }

            @Override
            public void onStickerTouched(Sticker sticker) {
                // Any touched sticker updates the text panel: a text sticker shows it, and any
                // other sticker hides it if it is active.
                showTextStickerFunctionView(sticker instanceof TextSticker);
            }

            @Override
            public void onBlankAreaTouched(MotionEvent ev) {
                // A tap on empty space hides both sticker panels; each hide only acts when that
                // panel is the active stickerFunctionView.
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
            }
        });
        templateSpaceView = findViewById(R.id.templateSpaceView);
        templateParent = findViewById(R.id.templateParent);
        colorPickerView = findViewById(R.id.color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);
        templateViewGroup = findViewById(R.id.templateViewGroup);
        // Posted so that templateSpaceView already has its measured size. The template is fitted
        // inside that space with its aspect ratio kept. Example: space 1080x1600 (ratio 0.675) and
        // template 1000x1500 (ratio 0.667). The template ratio is smaller, so the height fills the
        // space: 1600 high and (int)(1600*0.667)=1066 wide. A 2000x1000 template instead takes the
        // full width of 1080 and is 540 high.
        templateViewGroup.post(new Runnable() {
            @Override
            public void run() {
                int parentWidth = templateSpaceView.getWidth();
                int parentHeight = templateSpaceView.getHeight();
                float parentRatio = parentWidth / (float) parentHeight;
                float widthRatio = template.getWidth() / (float) template.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateParent.getLayoutParams();
                if (widthRatio < parentRatio) {
                    params.width = (int) (parentHeight * widthRatio);
                    params.height = parentHeight;
                } else {
                    params.width = parentWidth;
                    params.height = (int) (parentWidth / widthRatio);
                }
                templateParent.setLayoutParams(params);
                // Only once templateParent has its size are the space view bound and the template
                // applied, so cells are laid out within the fitted bounds.
                templateSpaceView.bindView(templateParent, params.width, params.height);
                templateViewGroup.setTemplate(template);
            }
        });
        templateViewGroup.setOnOperationListener(new OnOperationListener() {

            @Override
            public void onFilledViewClick() {
                if (templateFilterView != null && templateFilterView.isAllShow()) {
                    templateFilterView.show();
                } else if (templateSingleRotateView != null && templateSingleRotateView.isAllShow()) {
                    templateSingleRotateView.show();
                } else if (templateAddPhotoView != null && templateAddPhotoView.isAllShow()) {
                    showAddPhotoView(1);
                } else {
                    if (templateSingleMenuView == null) {
                        templateSingleMenuView = new TemplateSingleMenuView(TemplateActivity.this, templateViewGroup);
                    }
                    templateSingleMenuView.show();
                }
            }

            @Override
            public void onEmptyViewClick() {
                showAddPhotoView(1);
            }

            @Override
            public void onSelectionCleared() {
            }


        });

        // Each menu item shares onClick as its listener and gets its icon and label from
        // ActivityUtils.setupMenuItem.
        LinearLayout changeItem = findViewById(R.id.changeItem);
        changeItem.setOnClickListener(this);
        ActivityUtils.setupMenuItem(changeItem, R.drawable.ic_template_change, R.string.template_change);

        LinearLayout filterItem = findViewById(R.id.filterItem);
        filterItem.setOnClickListener(this);
        ActivityUtils.setupMenuItem(filterItem, R.drawable.ic_template_filter, R.string.mosaics_filter);

        LinearLayout stickerItem = findViewById(R.id.stickerItem);
        stickerItem.setOnClickListener(this);
        ActivityUtils.setupMenuItem(stickerItem, R.drawable.ic_template_sticker, R.string.template_sticker);

        LinearLayout textItem = findViewById(R.id.textItem);
        textItem.setOnClickListener(this);
        ActivityUtils.setupMenuItem(textItem, R.drawable.ic_template_text, R.string.template_text);

        LinearLayout addItem = findViewById(R.id.addItem);
        addItem.setOnClickListener(this);
        ActivityUtils.setupMenuItem(addItem, R.drawable.ic_template_add, R.string.template_add);
        // Runs 300 ms after bindView, after the layout pass posted above.
        templateViewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAddPhotoView(0);
            }
        }, 300);
        // Registered here and removed in onDestroy; media changes arrive in onDataChange.
        PhotoLoader.getInstance().addChangeListener(this);
    }

    /**
     * Builds a centred 24dp text sticker; updateLayouts runs after the text, size and alignment
     * are set so its layout reflects all three.
     */
    public TextSticker createTextStickerWithColor(String text) {
        TextSticker textSticker = new TextSticker(this, 0);
        textSticker.setText(text);
        textSticker.setTextSizeDp(24);
        textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        textSticker.updateLayouts();
        return textSticker;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.method_save) {
            // An open sticker panel is hidden before saving.
            if (stickerFunctionView != null && stickerFunctionView.isShow()) {
                stickerFunctionView.hide(false);
            }
            savePic();
        } else if (id == R.id.changeItem) {
            // Request code 41 comes back to onActivityResult, where a different template replaces
            // the current one.
            TemplateListActivity.openActivity(this, 1, 41);
        } else if (id == R.id.filterItem) {
            showFilterView();
        } else if (id == R.id.stickerItem) {
            showStickerFunctionView(true);
        } else if (id == R.id.textItem) {
            // At 7 or more stickers no text sticker can be added; the same limit guards sticker
            // images in result 38.
            if (mStickerView.getStickerCount() >= 7) {
                ActivityUtils.showStickerLimitTip(this);
                return;
            }
            showEditLayout();
        } else if (id == R.id.addItem) {
            showAddPhotoView(0);
        } else if (id == R.id.edit_button_clear) {
            Sticker currentSticker = mStickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                String text = ((TextSticker) currentSticker).getText();
                if (!TextUtils.isEmpty(text)) {
                    mEditText.setText(text);
                    mEditText.setSelection(text.length());
                }
            } else {
                mEditText.setText("");
            }
            KeyboardUtils.hideKeyboard(mEditText, this);
        } else if (id == R.id.edit_button_ok) {
            KeyboardUtils.hideKeyboard(mEditText, this);
        }
    }

    public void hideOperationBar() {
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Besides showing the bar, clears the sticker being handled and redraws the sticker view.
     */
    public void showOperationBar() {
        mBottomBar.setVisibility(View.VISIBLE);
        mStickerView.setHandlingSticker(null);
        mStickerView.invalidate();
    }

    /**
     * Refuses to start when ActivityUtils.getAvailableStorage reports 50000000 or less. Otherwise
     * it renders templateParent at the configured output width and saves it in the background.
     */
    private void savePic() {

        long available = ActivityUtils.getAvailableStorage();
        if (available <= 50000000L) {
            ToastUtil.showToast(this, R.string.usable_space_is_not_enough);
            return;
        }
        // Window touches stay blocked from here until the save callback calls processing(false).
        processing(true);
        templateViewGroup.setOutput(true);
        // Clears the current template cell and the sticker being handled, so templateParent is
        // drawn with nothing current.
        templateViewGroup.setCurrentTemplateViewNull();
        mStickerView.setHandlingSticker(null);
        // The output extension is chosen from all photos currently placed in the template.
        String extension = PhotoUtils.getCommonExtension(getSelectPhotos());
        int width = ConfigManager.getInstance().getMaxBitmapSize();
        // The height keeps templateParent's aspect ratio. Example: output width 2000 with
        // templateParent 1000x1500 gives scale 2.0 and height 3000.
        float scale = width / (float) templateParent.getWidth();
        int height = (int) (scale * templateParent.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Unless the extension equals the third entry of supportedExtensions, the bitmap is filled
        // white first, because a new ARGB_8888 bitmap starts fully transparent.
        if (!extension.equals(PhotoUtils.supportedExtensions[2])) {
            canvas.drawColor(Color.WHITE);
        }
        // Scaling the canvas lets templateParent draw at its on-screen size while filling the
        // larger bitmap.
        canvas.scale(scale, scale);
        templateParent.draw(canvas);

        // Drawing happens on the UI thread above, and only encoding and writing run in the
        // background. The result goes back through runOnUiThread because it touches views and
        // starts an activity.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ImageSaver.saveBitmap(TemplateActivity.this, bitmap, extension, new SaveCallback() {
                    @Override
                    public void onSaved(boolean success, String path) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processing(false);
                                templateViewGroup.setOutput(false);
                                // Only a successful save with a non-null path opens ShareActivity
                                // with that path; any other result shows a toast.
                                if (success && path != null) {
                                    ShareActivity.openActivity(TemplateActivity.this, path);
                                } else {
                                    ToastUtil.showToast(TemplateActivity.this, R.string.generate_error);
                                }
                            }
                        });
                    }
                });

            }
        });
    }


    /**
     * Returns the Photo of each TemplatePhoto in the order templateViewGroup.getPhotos gives them;
     * the list is empty when no cell holds a photo.
     */
    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> selectPhotos = new ArrayList<>();
        for (TemplatePhoto templatePhoto : templateViewGroup.getPhotos()) {
            selectPhotos.add(templatePhoto.getPhoto());
        }
        return selectPhotos;
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore all touches while the spinner runs; passing false
     * stops the spinner and accepts touches again.
     */
    public void processing(boolean processing) {
        if (processing) {
            mProgressDrawable.start();
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mProgressDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Dragging is allowed only while the bottom bar measures exactly 72dp and no sticker panel is
     * open. A sticker panel that has never been created counts as closed.
     */
    public boolean isCanDragSwap() {
        return mBottomBar.getHeight() == DensityUtils.dp2px(this, 72)
                && (stickerFunctionView == null || stickerFunctionView.isWholeHide());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filepath;
        // Results 35 and 36 replace the current photo's path with the returned file and reload the
        // bitmaps; they differ only in the extra key read.
        if (requestCode == 35 && Activity.RESULT_OK == resultCode) {
            filepath = data.getStringExtra("key_crop_path");
            templateViewGroup.getCurrentPhoto().setRealPath(filepath);
            templateViewGroup.loadBitmaps();
        } else if (requestCode == 36 && Activity.RESULT_OK == resultCode) {
            filepath = data.getStringExtra("MOSAIC_PATH");
            templateViewGroup.getCurrentPhoto().setRealPath(filepath);
            templateViewGroup.loadBitmaps();
        } else if (requestCode == 22 && Activity.RESULT_OK == resultCode) {
            // Result 22 reloads the sticker panel's data and, when "key_use_group" is present,
            // switches it to that group. Nothing happens if the panel was never created.
            if (templateStickerView != null) {
                templateStickerView.setData();
                String key = data.getStringExtra("key_use_group");
                if (key != null) {
                    templateStickerView.setSelectPager(key);
                }
            }
        } else if (requestCode == 37 && Activity.RESULT_OK == resultCode) {
            // Result 37 resolves the picked content URI to a file path and, when the image is
            // valid, opens the cutout screen with request 38.
            if (data != null && data.getData() != null) {
                filepath = PhotoUtils.getRealPath(this, data.getData());
                if (BitmapUtils.isImageValid(this, filepath)) {
                    ActivityNavigator.openCutout(this, filepath, CutoutActivity.TYPE_CUTOUT_STICKER, 38);
                }
            }
        } else if (requestCode == 38 && Activity.RESULT_OK == resultCode) {
            MainThreadDispatcher.getInstance().post(InstanceFactory.create());
            // The cut-out image from result 38 becomes a sticker only while fewer than 7 stickers
            // exist.
            if (mStickerView.getStickerCount() < 7) {
                ImageLoader.loadStickerImage(this, data.getStringExtra("CUTOUT_PATH"), mStickerView);
            }
        } else if (requestCode == 41 && Activity.RESULT_OK == resultCode) {
            TemplateBean.Template newTemplate = (TemplateBean.Template) data.getSerializableExtra("key_template");
            // A result equal to the current template is ignored; otherwise the same aspect-fit
            // layout as in bindView runs again, posted for the new template.
            if (newTemplate != null && !newTemplate.equals(this.template)) {
                this.template = newTemplate;
                templateViewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        int parentWidth = templateSpaceView.getWidth();
                        int parentHeight = templateSpaceView.getHeight();
                        float parentRatio = parentWidth / (float) parentHeight;
                        float widthRatio = template.getWidth() / (float) template.getHeight();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateParent.getLayoutParams();
                        if (widthRatio < parentRatio) {
                            params.width = (int) (parentHeight * widthRatio);
                            params.height = parentHeight;
                        } else {
                            params.width = parentWidth;
                            params.height = (int) (parentWidth / widthRatio);
                        }
                        templateParent.setLayoutParams(params);
                        templateSpaceView.bindView(templateParent, params.width, params.height);
                        templateViewGroup.setTemplate(template);
                    }
                });

            }
        }
    }

    public void showAddPhotoView(int type) {
        if (templateAddPhotoView == null) {
            templateAddPhotoView = new TemplateAddPhotoView(this, templateViewGroup);
        }
        templateAddPhotoView.show(type, getSelectPhotos());
    }

    @Override
    public void onBackPressed() {
        if (templateFilterView != null && templateFilterView.onBackPressed()) {
            return;
        }
        if (templateSingleRotateView != null && templateSingleRotateView.onBackPressed()) {
            return;
        }
        if (templateAddPhotoView != null && templateAddPhotoView.onBackPressed()) {
            return;
        }
        if (templateSingleMenuView != null && templateSingleMenuView.onBackPressed()) {
            return;
        }
        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            return;
        }
        if (AppUtils.isFastClick()) {
            super.onBackPressed();
        } else {
            ToastUtil.showWarning(this, R.string.tip_exit_app);
        }
    }

    public void showFilterView() {
        // With no photos in the template the filter panel does not open.
        if (templateViewGroup.getPhotos().size() == 0) {
            return;
        }
        if (templateFilterView == null) {
            templateFilterView = new TemplateFilterView(this, templateViewGroup);
        }
        templateFilterView.show();
    }

    public void showSingleRotateView() {
        if (templateSingleRotateView == null) {
            templateSingleRotateView = new TemplateSingleRotateView(this, templateViewGroup);
        }
        templateSingleRotateView.show();
    }

    /**
     * The second show argument is true only on the first showing after creation. Hiding acts only
     * when this panel is the active stickerFunctionView, so it never closes the text panel.
     */
    public void showStickerFunctionView(boolean show) {
        if (show) {
            if (templateStickerView == null) {
                templateStickerView = new TemplateStickerView(this, mStickerView);
                templateStickerView.show(false, true);
            } else {
                templateStickerView.show(false, false);
            }
            stickerFunctionView = templateStickerView;
        } else {
            if (templateStickerView != null && stickerFunctionView instanceof TemplateStickerView) {
                templateStickerView.hide(true);
            }
        }
    }

    /**
     * Before the text panel is shown, any fully shown photo panel is hidden so the two do not
     * overlap. A text panel that already exists refreshes its data when shown again.
     */
    public void showTextStickerFunctionView(boolean show) {
        if (show) {
            if (templateFilterView != null && templateFilterView.isAllShow()) {
                templateFilterView.hide();
            }
            if (templateSingleRotateView != null && templateSingleRotateView.isAllShow()) {
                templateSingleRotateView.hide();
            }
            if (templateAddPhotoView != null && templateAddPhotoView.isAllShow()) {
                templateAddPhotoView.hide();
            }
            if (templateSingleMenuView != null && templateSingleMenuView.isAllShow()) {
                templateSingleMenuView.hide();
            }
            if (templateTextStickerView == null) {
                templateTextStickerView = new TemplateTextStickerView(this, mStickerView);
                templateTextStickerView.show(true, true);
            } else {
                templateTextStickerView.show(true, false);
                templateTextStickerView.refreshData();
            }
            stickerFunctionView = templateTextStickerView;
        } else {
            if (templateTextStickerView != null && stickerFunctionView instanceof TemplateTextStickerView) {
                templateTextStickerView.hide(true);
            }
        }
    }

    @Override
    public void onDataChange() {
        templateViewGroup.checkPhotoExists();
        if (templateAddPhotoView != null) {
            templateAddPhotoView.onDataChange();
            templateAddPhotoView.refresh(getSelectPhotos());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from PhotoLoader, cancels all downloads through DownloadManager and
        // releases ActivityUtils before the superclass teardown, then removes the keyboard
        // listener.
        PhotoLoader.getInstance().removeChangeListener(this);
        DownloadManager.release();
        ActivityUtils.release();
        super.onDestroy();
        SoftKeyBoardListener.unregister(this);
    }

    /**
     * Fills the field from the selected text sticker, with the cursor at the end, or clears it for
     * a new sticker. It then focuses the field and opens the keyboard, which leads to
     * onKeyboardShown.
     */
    public void showEditLayout() {
        Sticker currentSticker = mStickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            String text = ((TextSticker) currentSticker).getText();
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

    public void showActionBar() {
        // Runs only when the bar is fully hidden (topMargin equals minus its height), so a visible
        // bar is not animated again.
        if (mActionBarLayoutParams != null && mActionBarLayoutParams.topMargin == -mActionBar.getHeight()) {
            showAnimator.setIntValues(-mActionBar.getHeight(), 0);
            showAnimator.removeAllListeners();
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            showAnimator.start();
        }
    }

    public void hideActionBar() {
        // Runs only when the bar is fully shown at topMargin 0. The margin then slides to minus
        // the bar height, moving the bar up out of view.
        if (mActionBarLayoutParams != null && mActionBarLayoutParams.topMargin == 0) {
            hideAnimator.setIntValues(0, -mActionBar.getHeight());
            hideAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the animated value into topMargin. The layout params must be set again
        // for the new margin to be laid out.
        mActionBarLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On ACTION_DOWN the panels are tried in the same order as onBackPressed, and the first
        // one that closes consumes the touch. Other actions, or a touch when no panel closes,
        // return false.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            if (templateFilterView != null && templateFilterView.onBackPressed()) {
                return true;
            }
            if (templateSingleRotateView != null && templateSingleRotateView.onBackPressed()) {
                return true;
            }
            if (templateAddPhotoView != null && templateAddPhotoView.onBackPressed()) {
                return true;
            }
            if (templateSingleMenuView != null && templateSingleMenuView.onBackPressed()) {
                return true;
            }
            if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples a snapshot of the template, which onColorPickerEnd lets go.
        colorPickerView.setCurrentBitmap(ViewBitmapCapture.capture(templateParent));
        colorPickerView.reset();
    }

    @Override
    public void onColorPicker(int color) {
        // A colour of 0 is ignored; a picked colour goes to the text panel while it shows.
        if (color != 0 && templateTextStickerView != null && templateTextStickerView.isShow()) {
            templateTextStickerView.setPickerColor(color);
        }
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }
}
