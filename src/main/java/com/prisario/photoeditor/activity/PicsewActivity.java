/*
 * Lets the user stitch photos into one tall vertical image: it shows them in a reorderable list,
 * edits one photo at a time from a bottom menu, adds an optional coloured border and text
 * stickers, and then renders and saves a single bitmap. bindView builds every view and listener
 * and fills the photo list on a background thread. mBottomState records which bottom panel is
 * open; back presses, root touches, title taps and savePic all read it so that an open panel is
 * closed first. savePic lays out the output on a background thread, draws the photos, borders and
 * stickers at outputBmpWidth, and hands the bitmap to ImageSaver. A successful save opens
 * ShareActivity and clears needPopSaveDialog.
 */
package com.prisario.photoeditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.prisario.photoeditor.model.download.DownloadManager;
import photo.hd.video.beauty.camera.R;
import app.media.PhotoUtils;
import app.save.ImageSaver;
import app.save.SaveCallback;
import com.lb.library.thread.ThreadPool;

import com.prisario.photoeditor.adapter.PicSewAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.PicSewPhoto;
import com.prisario.photoeditor.ui.picsew.BorderView;
import com.prisario.photoeditor.ui.picsew.BottomEditMenu;
import com.prisario.photoeditor.ui.picsew.BottomSheet;
import com.prisario.photoeditor.ui.picsew.PicsewBottomPanel;
import com.prisario.photoeditor.ui.sticker.PicsewTextStickerView;
import com.prisario.photoeditor.ui.sticker.StickerPanel;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.utils.SoftKeyBoardListener;
import com.prisario.photoeditor.view.PicRecyclerView;
import com.prisario.photoeditor.view.recycler.decoration.BorderItemDecoration;
import com.prisario.photoeditor.view.recycler.touch.DraggableItemTouchCallback;
import com.prisario.photoeditor.view.sticker.Sticker;
import photoeditor.sticker.StickerDeleteAction;
import photoeditor.sticker.StickerEditAction;
import photoeditor.sticker.StickerFlipAction;
import com.prisario.photoeditor.view.sticker.StickerIcon;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.lb.library.DensityUtils;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

public class PicsewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * These values are stored in mBottomState. The sheet and edit-menu listeners set SHEET,
     * EDIT_MENU and NONE themselves. Nothing in this class assigns BAR_MENU, so that value can
     * only arrive through setBottomState.
     */
    public static final int BOTTOM_STATE_NONE = 0;
    public static final int BOTTOM_STATE_BAR_MENU = 1;
    public static final int BOTTOM_STATE_SHEET = 2;
    public static final int BOTTOM_STATE_EDIT_MENU = 3;
    // 当前底部状态
    private int mBottomState;
    // 底部功能视图
    private PicsewBottomPanel mFunctionView;
    // 底部弹出面板
    private BottomSheet mBottomSheet;
    // 底部菜单
    private BottomEditMenu mBottomEditMenu;
    // 标题栏
    private Toolbar mToolbar;
    // 标题，显示图片数量
    private TextView mTitleBtn;
    // 底部操作栏
    private LinearLayout mBottomBar;
    // 加载进度动画
    private CircularProgressDrawable mProgressDrawable;
    // 照片选择列表
    private PicRecyclerView picSewRecyclerView;
    /**
     * The adapter's list follows drag reordering, so saving and getSelectPhotos read the order
     * from the adapter and not from photos.
     */
    public PicSewAdapter mPicSewAdapter;
    /**
     * The list is filled on a background thread in bindView. onActivityResult and updatePhotos
     * then replace or append entries, using adapter positions as indexes.
     */
    private ArrayList<PicSewPhoto> photos;
    private BorderView mBorderView;
    /**
     * Set in bindView to 3dp converted to pixels. setBorder gives it to the adapter as padding
     * when a border colour is chosen.
     */
    private int mBorderWidth;
    /**
     * A value of 0 means no border. setBorder removes the item decoration and sets the adapter
     * padding to zero in that case.
     */
    private int mBorderColor;
    /**
     * Read once from ConfigManager. savePic scales every on-screen length by outputBmpWidth / list
     * width to get its size in the output bitmap.
     */
    private int outputBmpWidth;
    private StickerView mStickerView;
    private PicsewTextStickerView picsewTextStickerView;
    private BorderItemDecoration borderItemDecoration;
    /**
     * While this is true, back shows a save dialog. It is set to true after every edit and every
     * activity result, and is cleared only after a successful save.
     */
    private boolean needPopSaveDialog;

    /**
     * Keeps the text sticker panel matched to the sticker view. Adding, selecting or editing a
     * TextSticker opens the panel. Deleting a sticker or touching blank space closes it.
     */
    class TextStickerListener implements StickerOperationListener {
        TextStickerListener() {
        }

        @Override
        public void onStickerAdded(Sticker sticker) {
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
                // Editing also opens the keyboard, pre-filled with the sticker's current text.
                showEditLayout();
            }
        }

        @Override
        public void onStickerSelected(Sticker sticker) {
            // Selecting a sticker of another kind passes false, which closes the text panel.
            showTextStickerFunctionView(sticker instanceof TextSticker);
        }

        @Override
        public void onBlankAreaTouched(MotionEvent motionEvent) {
            showTextStickerFunctionView(false);
        }
    }

    private AppCompatEditText mEditText;
    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    private StickerPanel stickerFunctionView;


    @Override
    protected void bindView(View view, Bundle bundle) {
        // The selected photos come in from the launching intent under "key_selected_photo".
        ArrayList parcelableArrayList = getIntent().getParcelableArrayListExtra("key_selected_photo");
        this.photos = new ArrayList<>();
        // Building a PicSewPhoto for each photo runs off the UI thread. The source list is cleared
        // once every photo has been converted.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Iterator<Photo> it = parcelableArrayList.iterator();
                while (it.hasNext()) {
                    PicsewActivity.this.photos.add(new PicSewPhoto(PicsewActivity.this, it.next()));
                }
                parcelableArrayList.clear();
                // runOnUiThread is called from a background thread, so this runnable is posted and
                // runs after bindView returns. By then mPicSewAdapter has been assigned further
                // down.
                PicsewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PicsewActivity.this.notifyPictureAmountChanged(PicsewActivity.this.photos.size());
                        PicsewActivity.this.mPicSewAdapter.setPhotos(PicsewActivity.this.photos);
                    }
                });
            }
        });
        this.outputBmpWidth = ConfigManager.getInstance().getMaxBitmapSize();
        this.mToolbar = findViewById(R.id.tool_bar);
        this.mToolbar.setNavigationOnClickListener(this);
        this.mBottomBar = findViewById(R.id.bottom_bar);
        this.mEditTextLayout = findViewById(R.id.layout_edit);
        // 拦截编辑层上的触摸事件
        this.mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Returning true consumes every touch, so taps on the edit overlay never reach the
                // list or the stickers behind it.
                return true;
            }
        });
        this.mEditOkBtn = findViewById(R.id.ok_btn);
        findViewById(R.id.edit_cleat_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        this.mEditText = findViewById(R.id.edit_text);
        this.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                PicsewActivity picsewActivity;
                int visibility;
                // 8 and 0 are View.GONE and View.VISIBLE, so the OK button is shown only while the
                // field has text.
                if (charSequence.length() == 0) {
                    picsewActivity = PicsewActivity.this;
                    visibility = 8;
                } else {
                    picsewActivity = PicsewActivity.this;
                    visibility = 0;
                }
                picsewActivity.mEditOkBtn.setVisibility(visibility);
            }
        });
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // Closing the keyboard is what commits the edit. The OK button only hides the
                // keyboard, and this callback does the rest.
                PicsewActivity.this.mStickerView.setHideCurrentTextSticker(false);
                PicsewActivity.this.mEditTextLayout.setVisibility(View.GONE);
                PicsewActivity.this.mToolbar.setVisibility(View.VISIBLE);
                // Empty text commits nothing: an existing sticker keeps its old text and no new
                // sticker is added.
                if (TextUtils.isEmpty(PicsewActivity.this.mEditText.getText())) {
                    return;
                }
                Sticker currentSticker = PicsewActivity.this.mStickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    // If the text is unchanged, the resize and redraw are skipped.
                    if (PicsewActivity.this.mEditText.getText().toString().equals(((TextSticker) currentSticker).getText())) {
                        return;
                    }
                    ((TextSticker) currentSticker).setText(PicsewActivity.this.mEditText.getText().toString());
                    ((TextSticker) currentSticker).resizeText();
                    PicsewActivity.this.mStickerView.invalidate();
                    return;
                }
                // When no TextSticker is current, the typed text becomes a new sticker instead of
                // replacing one.
                PicsewActivity.this.mStickerView.addSticker(PicsewActivity.this.createTextStickerWithColor(PicsewActivity.this.mEditText.getText().toString()));
            }

            @Override
            public void onKeyboardShown(int height) {
                // The sticker being edited is hidden while the keyboard is up. Bottom padding of
                // the keyboard's height lifts the edit field above the keyboard.
                PicsewActivity.this.mStickerView.setHideCurrentTextSticker(true);
                PicsewActivity.this.mEditTextLayout.setPadding(0, 0, 0, height);
                PicsewActivity.this.mEditTextLayout.setVisibility(View.VISIBLE);
                PicsewActivity.this.mToolbar.setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(this);
        this.mProgressDrawable = ActivityUtils.createProgressDrawable(this);
        findViewById(R.id.loading).setBackground(this.mProgressDrawable);
        this.picSewRecyclerView = findViewById(R.id.view_pics);
        // The list is vertical (orientation 1) and not reversed, matching the top-to-bottom order
        // of the output image.
        this.picSewRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.mPicSewAdapter = new PicSewAdapter(this, this.photos);
        // The drag callback reorders the adapter's list. The sheet and edit-menu listeners below
        // turn dragging off while they are open.
        final DraggableItemTouchCallback draggableItemTouchCallback = new DraggableItemTouchCallback(this.mPicSewAdapter);
        new ItemTouchHelper(draggableItemTouchCallback).attachToRecyclerView(this.picSewRecyclerView);
        this.picSewRecyclerView.setAdapter(this.mPicSewAdapter);
        this.mBorderWidth = DensityUtils.dp2px(this, 3.0f);
        // The decoration is created here but only added to the list when setBorder receives a
        // non-zero colour.
        this.mBorderColor = 0;
        this.borderItemDecoration = new BorderItemDecoration(this.mBorderWidth, this.mBorderColor);
        this.mStickerView = findViewById(R.id.stickerView);
        int iconSize = DensityUtils.dp2px(this, 10.0f);
        VectorDrawableCompat deleteDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_sticker_delete, null);
        // The delete, edit and flip handles share a 10dp radius. Only the edit event receives this
        // activity.
        StickerIcon deleteIcon = new StickerIcon(deleteDrawable, 0);
        deleteIcon.setIconRadius(iconSize);
        deleteIcon.setIconEvent(new StickerDeleteAction());
        VectorDrawableCompat editDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_sticker_edit, null);
        StickerIcon editIcon = new StickerIcon(editDrawable, 2);
        editIcon.setIconRadius(iconSize);
        editIcon.setIconEvent(new StickerEditAction(this));
        VectorDrawableCompat flipDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_sticker_flip, null);
        StickerIcon flipIcon = new StickerIcon(flipDrawable, 3);
        flipIcon.setIconRadius(iconSize);
        flipIcon.setIconEvent(new StickerFlipAction(StickerView.FLIP_HORIZONTALLY));
        this.mStickerView.setIcons(Arrays.asList(deleteIcon, editIcon, flipIcon));
        this.mStickerView.setLocked(false);
        // Stickers are unlocked so they can be moved. Their listener is TextStickerListener.
        this.mStickerView.setConstrained(true);
        this.mStickerView.setOnStickerOperationListener(new TextStickerListener());
        // The list gets a reference to the sticker view.
        this.picSewRecyclerView.setStickerView(this.mStickerView);
        // The root view's touches go to onTouch, which closes whichever panel is open.
        view.setOnTouchListener(this);
        this.mTitleBtn = findViewById(R.id.title_btn);
        this.mTitleBtn.setOnClickListener(this);
        VectorDrawableCompat arrowDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_title_arrow, null);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        this.mTitleBtn.setCompoundDrawables(null, null, arrowDrawable, null);
        // While the sheet is open, dragging is off and the state is SHEET. Hiding the sheet
        // restores both.
        this.mBottomSheet = new BottomSheet(this, new BottomSheet.OnSheetStateListener() {
            @Override
            public void onShow() {
                draggableItemTouchCallback.setDragEnabled(false);
                PicsewActivity.this.mBottomState = BOTTOM_STATE_SHEET;
            }

            @Override
            public void onHide() {
                draggableItemTouchCallback.setDragEnabled(true);
                PicsewActivity.this.mBottomState = BOTTOM_STATE_NONE;
            }
        });
        this.mBottomEditMenu = new BottomEditMenu(this, new BottomEditMenu.MenuShowListener() {
            @Override
            public void onMenuHide() {
                PicsewActivity.this.mTitleBtn.setVisibility(View.VISIBLE);
                draggableItemTouchCallback.setDragEnabled(true);
                PicsewActivity.this.mBottomState = BOTTOM_STATE_NONE;
                // The selection is read before it is reset to -1, so the old position can still be
                // redrawn with payload 1.
                int selectedPosition = PicsewActivity.this.mPicSewAdapter.getSelectedPosition();
                PicsewActivity.this.mPicSewAdapter.setSelectedPosition(-1);
                PicsewActivity.this.mPicSewAdapter.notifyItemChanged(selectedPosition, 1);
            }

            @Override
            public void onMenuShow() {
                // The title is hidden while the edit menu is open and shown again in onMenuHide.
                PicsewActivity.this.mTitleBtn.setVisibility(View.INVISIBLE);
                draggableItemTouchCallback.setDragEnabled(false);
                PicsewActivity.this.mBottomState = BOTTOM_STATE_EDIT_MENU;
            }
        });
        // 0 is BOTTOM_STATE_NONE.
        this.mBottomState = 0;
        LinearLayout frameBtn = findViewById(R.id.frame_btn);
        frameBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(frameBtn, R.drawable.ic_frame, R.string.frame);
        LinearLayout textBtn = findViewById(R.id.text_btn);
        textBtn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(textBtn, R.drawable.ic_text, R.string.text);
        // This starts as true, so leaving without any edit still asks about saving.
        this.needPopSaveDialog = true;
    }


    /**
     * Builds a 24-size, centre-aligned TextSticker. resizeText runs last so the returned sticker's
     * size fits its text before addSticker places it.
     */
    public TextSticker createTextStickerWithColor(String text) {
        TextSticker textSticker = new TextSticker(this, 0);
        textSticker.setText(text);
        textSticker.setTextSize(24.0f);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        return textSticker;
    }

    public int getBorderColor() {
        return this.mBorderColor;
    }

    public int getBottomState() {
        return this.mBottomState;
    }

    /**
     * Returns the adapter position of the topmost visible row, or -1 when no row is shown.
     */
    public int getFirstVisibleItemPosition() {
        return ((LinearLayoutManager) this.picSewRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Returns how far the first visible row has scrolled above the list's top, as a positive
     * number. For example, a row whose top is at -120 gives 120. savePic uses this to place
     * stickers.
     */
    public int getFirstVisibleItemScrollY() {
        return -((LinearLayoutManager) this.picSewRecyclerView.getLayoutManager()).findViewByPosition(getFirstVisibleItemPosition()).getTop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picsew;
    }

    /**
     * Unwraps the photos in the adapter's current order, so drag reordering is kept in the result.
     */
    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> arrayList = new ArrayList<>();
        Iterator<PicSewPhoto> it = this.mPicSewAdapter.getPhotos().iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().getPhoto());
        }
        return arrayList;
    }

    public void hideOperationBar() {
        this.mTitleBtn.setVisibility(View.INVISIBLE);
        this.mBottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    public void notifyPictureAmountChanged(int count) {
        // The picture_count string receives the count as its only format argument.
        this.mTitleBtn.setText(String.format(getString(R.string.picture_count), Integer.valueOf(count)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The returned photo replaces the one at the edit menu's current position, and the menu is
        // shown again for the new photo.
        if (requestCode == 32 && resultCode == RESULT_OK) {
            PicSewPhoto picSewPhoto = new PicSewPhoto(this, (Photo) intent.getParcelableExtra("key_selected_photo"));
            int currentPosition = this.mBottomEditMenu.getCurrentPosition();
            this.photos.set(currentPosition, picSewPhoto);
            this.mPicSewAdapter.updatePhoto(this.photos, currentPosition, false);
            this.mBottomEditMenu.showBottomEditMenu(currentPosition, picSewPhoto);
        } else if (requestCode == 25 && resultCode == RESULT_OK) {
            PicSewPhoto picSewPhoto = new PicSewPhoto(this, (Photo) intent.getParcelableExtra("key_selected_photo"));
            this.photos.add(picSewPhoto);
            notifyPictureAmountChanged(this.photos.size());
            this.mBottomSheet.refresh();
            this.mPicSewAdapter.insertPhotos(this.photos, this.photos.size() - 1);
        } else if (requestCode == 35 && resultCode == RESULT_OK) {
            // The crop result gives a file path and a Rect whose width and height become the
            // current photo's new size.
            String cropPath = intent.getStringExtra("key_crop_path");
            Rect rect = (Rect) intent.getParcelableExtra("CROP_BITMAP_SIZE");
            this.mBottomEditMenu.updateCurrentPhoto(cropPath, rect.width(), rect.height());
        } else if (requestCode == 36 && resultCode == RESULT_OK) {
            String mosaicPath = intent.getStringExtra("MOSAIC_PATH");
            // Only a path comes back here, and the edit menu updates the current photo from it.
            this.mBottomEditMenu.updateCurrentPhoto(mosaicPath);
        }
        // This runs after every result, whether or not a branch matched.
        this.needPopSaveDialog = true;
    }


    @Override
    public void onBackPressed() {
        // Back closes the open bottom panel first and does nothing else. Only when no panel is
        // open can it reach the sticker panel, the save dialog or finishing.
        int bottomState = this.mBottomState;
        if (bottomState == BOTTOM_STATE_BAR_MENU) {
            this.mFunctionView.hide();
            return;
        } else if (bottomState == BOTTOM_STATE_SHEET) {
            this.mBottomSheet.hide();
            return;
        } else if (bottomState == BOTTOM_STATE_EDIT_MENU) {
            this.mBottomEditMenu.hideMenu(false);
            return;
        }
        // The sticker panel gets a chance to consume back before the activity does.
        if (this.stickerFunctionView != null && this.stickerFunctionView.onBackPressed()) {
            return;
        }
        if (this.needPopSaveDialog) {
            // The first listener does nothing, so the user stays. The second returns the photo
            // list and then finishes through the superclass, bypassing this override.
            ActivityUtils.showExitConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PicsewActivity.this.setBackData();
                    PicsewActivity.super.onBackPressed();
                }
            });
            return;
        }
        setBackData();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The clear button restores the current text sticker's original text, with the cursor at
        // the end, or empties the field when no TextSticker is current.
        if (id == R.id.edit_cleat_btn) {
            Sticker currentSticker = this.mStickerView.getCurrentSticker();
            if (!(currentSticker instanceof TextSticker)) {
                this.mEditText.setText("");
            } else {
                String text = ((TextSticker) currentSticker).getText();
                if (!TextUtils.isEmpty(text)) {
                    this.mEditText.setText(text);
                    this.mEditText.setSelection(text.length());
                }
            }
        } else if (id != R.id.ok_btn) {
            if (id == R.id.save_btn) {
                // An open sticker panel is closed without animation before the view is drawn into
                // the output.
                if (this.stickerFunctionView != null && this.stickerFunctionView.isShow()) {
                    this.stickerFunctionView.hide(false);
                }
                savePic();
                return;
            } else if (id == R.id.title_btn) {
                int bottomState = this.mBottomState;
                // The title toggles: it closes the bar-menu panel when that is open, and otherwise
                // opens the sheet.
                if (bottomState == BOTTOM_STATE_BAR_MENU) {
                    this.mFunctionView.hide();
                    return;
                } else {
                    this.mBottomSheet.show(this.photos);
                    return;
                }
            } else if (id == R.id.left_image) {
                this.mBottomSheet.hide();
                return;
            } else if (id == R.id.frame_btn) {
                // BorderView is created on first use with show(true). Later taps call show(false)
                // on the same instance, and it becomes mFunctionView so the close paths can hide
                // it.
                if (this.mBorderView == null) {
                    this.mBorderView = new BorderView(this);
                    this.mBorderView.show(true);
                } else {
                    this.mBorderView.show(false);
                }
                this.mFunctionView = this.mBorderView;
            } else if (id != R.id.text_btn) {
                onBackPressed();
                return;
            } else if (this.mStickerView.getStickerCount() >= 7) {
                ActivityUtils.showStickerLimitTip(this);
            } else {
                showEditLayout();
            }
            // Reached after the frame and text buttons, so both count as edits.
            this.needPopSaveDialog = true;
            return;
        }
        KeyboardUtils.hideSoftInput(this.mEditText, this);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared helpers, unregisters the keyboard listener and releases the sheet if
        // bindView created it.
        super.onDestroy();
        ActivityUtils.release();
        DownloadManager.release();
        SoftKeyBoardListener.unregister(this);
        if (this.mBottomSheet != null) {
            this.mBottomSheet.release();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touching the root view closes whichever panel is open. When none is, it closes the
        // sticker panel with animation.
        int bottomState = this.mBottomState;
        if (bottomState == BOTTOM_STATE_BAR_MENU) {
            this.mFunctionView.hide();
        } else if (bottomState == BOTTOM_STATE_SHEET) {
            this.mBottomSheet.hide();
        } else if (bottomState == BOTTOM_STATE_EDIT_MENU) {
            this.mBottomEditMenu.hideMenu(true);
        } else {
            if (this.stickerFunctionView != null && this.stickerFunctionView.isShow()) {
                this.stickerFunctionView.hide(true);
            }
        }
        // Returning false lets the touch continue to its normal handlers.
        return false;
    }

    /**
     * Called with an adapter position. When a panel is open, the tap only closes it.
     */
    public void popupEditWindow(int position) {
        int bottomState = this.mBottomState;

        if (bottomState == BOTTOM_STATE_BAR_MENU) {
            this.mFunctionView.hide();
        } else if (bottomState == BOTTOM_STATE_SHEET) {
            this.mBottomSheet.hide();
        } else if (this.mBottomEditMenu.isAnimatorRunning()) {
        } else {
            PicSewPhoto picSewPhoto =  photos.get(position);
            int selectedPosition = this.mPicSewAdapter.getSelectedPosition();
            this.mPicSewAdapter.setSelectedPosition(position);
            // The new position is redrawn first with payload 1. Then the old one is redrawn so its
            // highlight clears, unless it was -1.
            this.mPicSewAdapter.notifyItemChanged(position, 1);
            if (selectedPosition >= 0) {
                this.mPicSewAdapter.notifyItemChanged(selectedPosition, 1);
            }
            this.mBottomEditMenu.showBottomEditMenu(position, picSewPhoto);
        }
    }

    public void processing(boolean isProcessing) {
        if (isProcessing) {
            // The spinner runs for the whole save. Touches stay blocked until processing(false) is
            // called from the save callback on the UI thread.
            this.mProgressDrawable.start();
            // 处理期间屏蔽触摸
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            return;
        }
        this.mProgressDrawable.stop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void savePic() {
        // The save stops with a toast when getAvailableStorage reports 50000000 or less.
        if (ActivityUtils.getAvailableStorage() <= 50000000) {
            ToastUtil.show(this, R.string.storage_not_enough);
            return;
        }
        processing(true);
        // Each check reads mBottomState again, so whichever panel is open gets closed before
        // rendering.
        if (this.mBottomState == BOTTOM_STATE_BAR_MENU) {
            this.mFunctionView.hide();
        }
        if (this.mBottomState == BOTTOM_STATE_SHEET) {
            this.mBottomSheet.hide();
        }
        if (this.mBottomState == BOTTOM_STATE_EDIT_MENU) {
            this.mBottomEditMenu.hideMenu(true);
        }
        // No sticker is left in a handling state when mStickerView.draw later renders the stickers
        // into the output.
        this.mStickerView.setHandlingSticker(null);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int padding;
                final String commonExtension;
                int photoHeight;
                ArrayList<PicSewPhoto> photos = PicsewActivity.this.mPicSewAdapter.getPhotos();
                // The padding is scaled from list pixels to output pixels. For example, an adapter
                // padding of 9, a list width of 720 and an output width of 1080 give (int)(9 ×
                // 1080 / 720) = 13.
                if (PicsewActivity.this.mPicSewAdapter.isPadded()) {
                    padding = (int) ((float) PicsewActivity.this.mPicSewAdapter.getPadding() * PicsewActivity.this.outputBmpWidth / PicsewActivity.this.picSewRecyclerView.getWidth());
                } else {
                    padding = 0;
                }
                // The height starts with one padding band above each photo plus one below the
                // last. With 2 photos and padding 13 that is 13 × 3 = 39.
                int size = (PicsewActivity.this.mPicSewAdapter.isPadded() ? padding * (photos.size() + 1) : 0) + 0;
                Iterator<PicSewPhoto> it = photos.iterator();
                while (true) {

                    if (!it.hasNext()) {
                        break;
                    }
                    PicSewPhoto next = it.next();
                    // A photo turned by 90 or 270 degrees swaps width and height. A 4000×3000
                    // photo with inner width 1080 − 26 = 1054 gives 1054 × 3000 / 4000 = 790
                    // unrotated, or 1405 when rotated. Both together make a total height of 39 +
                    // 790 + 1405 = 2234.
                    if (next.getRotationDegrees() % 180 == 0) {
                        photoHeight = ((PicsewActivity.this.outputBmpWidth - (padding * 2)) * next.getPhoto().getHeight()) / next.getPhoto().getWidth();
                    } else {
                        photoHeight = ((PicsewActivity.this.outputBmpWidth - (padding * 2)) * next.getPhoto().getWidth()) / next.getPhoto().getHeight();
                    }
                    size += photoHeight;
                }
                // All photos are saved in one format, which PhotoUtils.getCommonExtension chooses from the selected
                // photos.
                commonExtension = PhotoUtils.getCommonExtension(PicsewActivity.this.getSelectPhotos());
                final Bitmap output = Bitmap.createBitmap(PicsewActivity.this.outputBmpWidth, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                // A new ARGB_8888 bitmap starts fully transparent. Every format except
                // PhotoUtils.supportedExtensions[2] is filled with opaque white first.
                if (!commonExtension.equals(PhotoUtils.supportedExtensions[2])) {
                    canvas.drawColor(Color.WHITE);
                }
                Paint borderPaint = new Paint();
                borderPaint.setColor(PicsewActivity.this.borderItemDecoration.getColor());
                // The border paint uses the decoration's colour. Its stroke is padding + 1 wide,
                // so a line centred at padding / 2 covers the whole padding band.
                borderPaint.setStrokeWidth(padding + 1);
                Paint bitmapPaint = new Paint();
                Matrix matrix = new Matrix();
                // halfPadding is the centre of each border stroke.
                int halfPadding = padding / 2;
                int firstVisibleRow = PicsewActivity.this.getFirstVisibleItemPosition();
                float currentY = 0.0f;
                float stickerOffsetY = 0.0f;
                for (int i = 0; i < photos.size(); i++) {
                    PicSewPhoto picSewPhoto = photos.get(i);
                    // The sticker layer lines up with the screen when the first visible row is
                    // reached. The offset is that row's top in the output, plus the on-screen
                    // padding above the photo (the full padding for row 0, otherwise half) plus
                    // the scroll amount, multiplied by output width / list width.
                    if (PicsewActivity.this.mStickerView.getStickerCount() > 0 && i == firstVisibleRow) {
                        float ratio = (float) PicsewActivity.this.outputBmpWidth / PicsewActivity.this.picSewRecyclerView.getWidth();
                        stickerOffsetY = currentY + ((((i != 0 ? PicsewActivity.this.mPicSewAdapter.getPadding() / 2 : PicsewActivity.this.mPicSewAdapter.getPadding()) + PicsewActivity.this.getFirstVisibleItemScrollY()) * ratio));
                    }
                    if (padding != 0) {
                        float lineOffset = halfPadding;
                        // A horizontal border line is drawn across the full width above each
                        // photo.
                        canvas.drawLine(0.0f, lineOffset + currentY, PicsewActivity.this.outputBmpWidth, lineOffset + currentY, borderPaint);
                    }
                    float photoTop = currentY + padding;
                    Bitmap bitmap = null;
                    try {
                        // Glide loads the photo's real path with the photo's own transformation,
                        // at a target of outputBmpWidth by outputBmpWidth. get() blocks, which is
                        // allowed here because this code runs on a background thread.
                        bitmap = Glide.with(PicsewActivity.this).asBitmap().load(picSewPhoto.getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).transform(picSewPhoto.getTransformation()).submit(PicsewActivity.this.outputBmpWidth, PicsewActivity.this.outputBmpWidth).get();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        output.recycle();
                        PicsewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PicsewActivity.this.processing(false);
                                ToastUtil.show(PicsewActivity.this, R.string.save_failed);
                            }
                        });
                        return;
                    }
                    int bitmapWidth = bitmap.getWidth();
                    // The bitmap is scaled to the inner width between the left and right padding,
                    // then moved right by padding and down to photoTop.
                    float scale = (float) (PicsewActivity.this.outputBmpWidth - (padding * 2)) / bitmapWidth;
                    float height = bitmap.getHeight() * scale;
                    matrix.reset();
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(padding, photoTop);
                    canvas.drawBitmap(bitmap, matrix, bitmapPaint);
                    bitmap.recycle();
                    // The next photo's band starts where this photo's scaled height ends.
                    currentY = photoTop + height;
                }
                if (padding != 0) {
                    float lineOffset = halfPadding;
                    // The border is completed with a bottom line and two full-height side lines at
                    // padding / 2 from each edge.
                    canvas.drawLine(0.0f, currentY + lineOffset, PicsewActivity.this.outputBmpWidth, currentY + lineOffset, borderPaint);
                    float totalHeight = size;
                    canvas.drawLine(lineOffset, 0.0f, lineOffset, totalHeight, borderPaint);
                    canvas.drawLine(PicsewActivity.this.outputBmpWidth - halfPadding, 0.0f, PicsewActivity.this.outputBmpWidth - halfPadding, totalHeight, borderPaint);
                }
                if (PicsewActivity.this.mStickerView.getStickerCount() > 0) {
                    float ratio = (float) PicsewActivity.this.outputBmpWidth / PicsewActivity.this.picSewRecyclerView.getWidth();
                    // The canvas is shifted to stickerOffsetY and scaled from list pixels to
                    // output pixels, so the sticker view draws in its on-screen layout.
                    canvas.translate(0.0f, stickerOffsetY);
                    canvas.scale(ratio, ratio);
                    PicsewActivity.this.mStickerView.draw(canvas);
                }
                // Encoding and writing the file run as a separate background task. The save
                // callback switches to the UI thread before it touches views.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ImageSaver.saveBitmap(PicsewActivity.this, output, commonExtension, new SaveCallback() {
                            @Override
                            public void onSaved(final boolean success, final String path) {
                                PicsewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PicsewActivity.this.processing(false);
                                        // A path must also be present to count as success. Only
                                        // then is the dialog flag cleared and sharing opened. Any
                                        // other outcome shows save_failed.
                                        if (success && path != null) {
                                            PicsewActivity.this.needPopSaveDialog = false;
                                            ShareActivity.openActivity(PicsewActivity.this, path);
                                            return;
                                        }
                                        ToastUtil.show(PicsewActivity.this, R.string.save_failed);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public void setBorder(int color) {
        // The decoration is always removed before it is added, so repeated colour changes never
        // stack duplicate decorations.
        this.mBorderColor = color;
        this.picSewRecyclerView.removeItemDecoration(this.borderItemDecoration);
        this.borderItemDecoration.setColor(this.mBorderColor);
        // A colour of 0 removes the border and its padding. Any other colour adds the decoration
        // with 3dp padding.
        if (this.mBorderColor == 0) {
            this.mPicSewAdapter.setPadding(0);
            this.mPicSewAdapter.setPadded(false);
        } else {
            this.picSewRecyclerView.addItemDecoration(this.borderItemDecoration);
            this.mPicSewAdapter.setPadding(this.mBorderWidth);
            this.mPicSewAdapter.setPadded(true);
        }
        this.needPopSaveDialog = true;
    }

    public void setBottomState(int bottomState) {
        this.mBottomState = bottomState;
    }

    /**
     * Returns the photos to the caller with RESULT_OK, in the current adapter order.
     */
    private void setBackData() {
        ArrayList<Photo> selectPhotos = getSelectPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", selectPhotos);
        setResult(RESULT_OK, intent);
    }


    public void setNeedPopSaveDialog(boolean refresh) {
        // The flag is set to true whatever is passed. refresh only decides whether every row is
        // rebound.
        this.needPopSaveDialog = true;
        if (refresh) {
            this.mPicSewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The field is pre-filled with the current TextSticker's non-empty text, otherwise cleared.
     * Showing the keyboard fires onKeyboardShow, which reveals the edit layout.
     */
    public void showEditLayout() {
        String text;
        Sticker currentSticker = this.mStickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            text = ((TextSticker) currentSticker).getText();
            if (!TextUtils.isEmpty(text)) {
                this.mEditText.setText(text);
                this.mEditText.setSelection(text.length());
            }
        } else {
            this.mEditText.setText("");
        }
        this.mEditText.requestFocus();
        KeyboardUtils.showSoftInput(this.mEditText, this);
    }

    public void showOperationBar() {
        this.mTitleBtn.setVisibility(View.VISIBLE);
        this.mBottomBar.setVisibility(View.VISIBLE);
        // Clearing the handling sticker and invalidating redraws the stickers with none handled.
        this.mStickerView.setHandlingSticker(null);
        this.mStickerView.invalidate();
    }

    public void showTextStickerFunctionView(boolean show) {
        // Any open bottom panel is closed before the text panel is shown, so two panels never stay
        // open at once.
        if (show) {
            if (this.mBottomState == BOTTOM_STATE_BAR_MENU) {
                this.mFunctionView.hide();
            }
            if (this.mBottomState == BOTTOM_STATE_SHEET) {
                this.mBottomSheet.hide();
            }
            if (this.mBottomState == BOTTOM_STATE_EDIT_MENU) {
                this.mBottomEditMenu.hideMenu(true);
            }
            // The panel is created on first use with show(true, true). After that it is reshown
            // with show(true, false) and its data is refreshed.
            if (this.picsewTextStickerView == null) {
                this.picsewTextStickerView = new PicsewTextStickerView(this, this.mStickerView);
                this.picsewTextStickerView.show(true, true);
            } else {
                this.picsewTextStickerView.show(true, false);
                this.picsewTextStickerView.refreshData();
            }
            this.stickerFunctionView = this.picsewTextStickerView;
        } else if (this.picsewTextStickerView != null && this.stickerFunctionView instanceof PicsewTextStickerView) {
            this.picsewTextStickerView.hide(true);
        }
    }


    /**
     * position indexes both photos and the adapter, so it must be a valid adapter position.
     * refreshAll is passed through to the adapter.
     */
    public void updatePhotos(PicSewPhoto picSewPhoto, int position, boolean refreshAll) {
        this.photos.set(position, picSewPhoto);
        this.mPicSewAdapter.updatePhoto(this.photos, position, refreshAll);
    }
}
