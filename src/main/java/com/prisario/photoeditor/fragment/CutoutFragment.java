/*
 * Runs a cutout screen with two modes chosen from the navigation bar. The first is freehand erase
 * and repair on a CutoutView, with undo and redo driven by the shared CutoutHistory; the second
 * cuts by shape on a CutoutShapeView, with the shape picked from a horizontal list. Both views
 * start from the activity's current bitmap. Saving a sticker or tapping Done reads only the
 * visible view, on the IO executor, and posts the result back to the UI thread. Each mode keeps
 * its own can-save flag: saving clears it, history or shape changes set it again, and the
 * navigation handler copies the right flag onto the save button.
 */
package com.prisario.photoeditor.fragment;

import app.animation.BitmapUtils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import app.editor.EditorUtils;
import app.editor.SettingsPrefs;
import app.editor.StoragePaths;

import app.dispatch.MainThreadDispatcher;
import app.model2.InstanceFactory;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.dialog.DialogErrorTip;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.popup.CutoutPenPopup;
import com.prisario.photoeditor.ui.editor.cutout.CutoutEditMenu;
import com.prisario.photoeditor.view.cutout.AiSegmentButton;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutHistory;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.cutout.shape.ShapeProvider;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ToastUtil;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.io.File;
import java.util.List;

import drawable.TipsBackground;

import task.ThreadPools;

/**
 * Listens for its own buttons, the navigation bar, the history stack, both seek bars and the shape
 * view, so every callback lands in this fragment and works on the same fields.
 */
public class CutoutFragment extends BaseFragment
        implements View.OnClickListener, OnNavigationClickListener,
        CutoutHistory.OnStackChangedListener, OnSeekBarChangeListener,
        CutoutShapeView.OnCutoutShapeChangeListener {
    /**
     * Set in onAttach by casting the context, so hosting this fragment in any activity other than
     * PhotoEditorActivity throws ClassCastException there.
     */
    private PhotoEditorActivity mActivity;
    /**
     * Null until Done is first tapped; each Done builds a new menu into this field, and onBack and
     * onActivityResult check it for null first.
     */
    private CutoutEditMenu cutoutEditMenu;
    private RecyclerView rvShape;
    private ShapeAdapter shapeAdapter;
    private CutoutPenPopup cutoutPenPopup;
    private DialogErrorTip dialogErrorTip;
    private AlphaFrameLayout alphaFrameLayout;
    private ImageView undoBtn, redoBtn, btnAlphaSwitch, saveStickerBtn;
    private LinearLayout layoutCutout,layoutSaveStickerTips;
    private AiSegmentButton btnAi;
    private TextView repairBtn, eraserBtn, offsetProgressTextView,
            sizeProgressTextView, tvSize;
    private CutoutView cutoutView;
    private CutoutShapeView cutoutShapeView;
    private CustomSeekBar seekBarSize;
    private CustomSeekBar seekBarOffset;
    private NavigationLayout navigationLayout;
    /**
     * Whether a sticker may be saved in the freehand mode (tab 0); saving clears it and any
     * history stack change sets it again.
     */
    private boolean cutoutCanSaveSticker = true;
    /**
     * The same flag for the shape mode (tab 1), set again through onCutoutShapeChange.
     */
    private boolean shapeCanSaveSticker = true;
    /**
     * Bobbing animation of the save tip; it stays null unless the tip was shown, so both cancel
     * paths check for null.
     */
    private ValueAnimator animator;

    /**
     * 保存当前图像为贴纸
     */
    private void saveBitmapToSticker() {
        // Only the flag of the selected tab is cleared, so switching tabs later restores the other
        // mode's button state; index 0 is freehand and any other index is the shape mode.
        if (navigationLayout.getSelectedIndex() == 0) {
            cutoutCanSaveSticker = false;
        } else {
            shapeCanSaveSticker = false;
        }
        // The button stays disabled until onStackChanged or onCutoutShapeChange enables it, so an
        // unchanged result is not saved twice.
        saveStickerBtn.setEnabled(false);
        // Hiding the tip also writes the preference off, so a save dismisses the tip for good.
        showSaveStickerTips(false);
        mActivity.processing(true);
        // Reading and encoding the bitmap run on the IO executor while the activity shows its
        // processing state.
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                // Picks the source by which view is visible rather than by tab index, the same
                // choice the Done handler makes.
                if (cutoutView.getVisibility() == View.VISIBLE) {
                    bitmap = cutoutView.getCurrentBitmap();
                } else {
                    bitmap = cutoutShapeView.cutoutBitmap();
                }
                String outputPath = getStickerOutputPath();
                // The bitmap is fitted into a 300 by 300 bound before it is written as PNG, a
                // format that keeps the transparent cut-out areas.
                bitmap = BitmapUtils.fitBitmap(bitmap, 300, 300);
                BitmapUtils.saveBitmap(bitmap, outputPath, Bitmap.CompressFormat.PNG, false);
                // Back on the UI thread the processing state ends, a toast confirms the save and
                // an event from InstanceFactory is dispatched.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        ToastUtil.showShortToast(mActivity, mActivity.getString(ResourceIds2.stickerSaved));
                        MainThreadDispatcher.getInstance().dispatch(InstanceFactory.create());
                    }
                });
            }
        });
    }


    /**
     * With true, the tip shows only while the preference allows it and the preference is cleared
     * at once, so the tip appears at most once; with false, it hides the tip and stops the
     * animation.
     */
    private void showSaveStickerTips(boolean show) {
        if (show) {
            if (SettingsPrefs.getInstance().isShowSaveStickerTips()) {
                layoutSaveStickerTips.setVisibility(View.VISIBLE);
                layoutSaveStickerTips.setBackground(new TipsBackground(mActivity));
                // Moves the tip between 0 and 10 pixels down and back, each pass lasting 500 ms in
                // reverse mode, for up to 10000 repeats.
                animator = ValueAnimator.ofInt(0, 10);
                animator.setRepeatCount(10000);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setDuration(500);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        layoutSaveStickerTips.setTranslationY(value);
                    }
                });
                animator.start();
                SettingsPrefs.getInstance().setShowSaveStickerTips(false);
            }
        } else {
            // The hide path clears the preference too, so a tap on the tip or a save also stops it
            // from coming back.
            SettingsPrefs.getInstance().setShowSaveStickerTips(false);
            layoutSaveStickerTips.setVisibility(View.GONE);
            if (animator != null) {
                animator.cancel();
                animator.removeAllListeners();
            }
        }
    }

    /**
     * Names the file with the current time in milliseconds and no extension, inside a
     * CustomSticker folder under the storage root; a clock reading of 123456 gives
     * CustomSticker/123456. Only the folder is created here; the caller writes the file.
     */
    protected String getStickerOutputPath() {
        String fileName = String.valueOf(System.currentTimeMillis());
        File file = new File(StoragePaths.joinRootPath("CustomSticker"), fileName);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return file.getPath();
    }

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentCutout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 49 with RESULT_OK and a non-null Intent; the chosen Photo's
        // data path goes to the edit menu and is dropped when no menu was built yet.
        if (requestCode == 49 && Activity.RESULT_OK == resultCode
                && data != null) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo == null) {
                return;
            }
            if (cutoutEditMenu != null) {
                cutoutEditMenu.setCustomImagePath(photo.getData());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        if (cutoutEditMenu != null && cutoutEditMenu.isShow()) {
            cutoutEditMenu.hide();
            return true;
        }
        if (!agreeExit) {
            showExitDialog(new DialogAction() {
                @Override
                public void execute() {
                    agreeExit = true;
                    onBackPressed();
                }
            });
        }
        return !agreeExit;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consumes every touch on the root so touches do not fall through to views behind this
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        view.findViewById(ResourceIds.btnDone).setOnClickListener(this);
        undoBtn = view.findViewById(ResourceIds.btnUndo);
        undoBtn.setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4, the same look onStackChanged gives an
        // empty stack.
        undoBtn.setAlpha(0.4f);
        undoBtn.setEnabled(false);
        redoBtn = view.findViewById(ResourceIds.btnRedo);
        redoBtn.setOnClickListener(this);
        redoBtn.setAlpha(0.4f);
        redoBtn.setEnabled(false);
        saveStickerBtn = view.findViewById(ResourceIds.btnSaveSticker);
        layoutSaveStickerTips = view.findViewById(ResourceIds.layoutSaveStickerTips);
        saveStickerBtn.setOnClickListener(this);
        layoutSaveStickerTips.setOnClickListener(this);
        alphaFrameLayout = view.findViewById(ResourceIds.alphaFrameLayout);
        btnAlphaSwitch = view.findViewById(ResourceIds.btnAlphaSwitch);
        btnAlphaSwitch.setOnClickListener(this);
        btnAi = view.findViewById(ResourceIds.btnAi);
        btnAi.setOnClickListener(this);
        cutoutView = view.findViewById(ResourceIds.cutoutView);
        cutoutView.setOriginalBitmap(mActivity.getCurrentBitmap());
        // CutoutHistory is a shared singleton, so its stacks are cleared in onDestroyView once
        // this view goes away.
        CutoutHistory.getInstance().setListener(this);

        cutoutShapeView = view.findViewById(ResourceIds.cutoutShapeView);
        cutoutShapeView.setOnCutoutShapeChangeListener(this);
        cutoutShapeView.setOriginalBitmap(mActivity.getCurrentBitmap());
        eraserBtn = view.findViewById(ResourceIds.btnEraser);
        eraserBtn.setOnClickListener(this);
        repairBtn = view.findViewById(ResourceIds.btnRepair);
        repairBtn.setOnClickListener(this);
        layoutCutout = view.findViewById(ResourceIds.layoutCutout);
        rvShape = view.findViewById(ResourceIds.rvShape);
        // The 10 dp spacing is converted to pixels once and used for every gap in the shape list.
        int margin = DensityUtil.dp2px(mActivity, 10f);
        rvShape.setHasFixedSize(true);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rvShape.addItemDecoration(new SpacingDecoration(margin, true, false, margin, margin));
        rvShape.setLayoutManager(gridLayoutManager);
        // The adapter constructor already uses cutoutShapeView to select the first shape, so it
        // must be built after that view is looked up.
        shapeAdapter = new ShapeAdapter(mActivity);
        rvShape.setAdapter(shapeAdapter);

        seekBarSize = view.findViewById(ResourceIds.seekBarSize);
        seekBarOffset = view.findViewById(ResourceIds.seekBarOffset);
        tvSize = view.findViewById(ResourceIds.tvSize);
        tvSize.setOnClickListener(this);
        // The bars take the pen's current stroke and size levels before the change listeners are
        // attached.
        seekBarSize.setProgress(cutoutView.eraserPen.getStrokeLevel());
        seekBarOffset.setProgress(cutoutView.eraserPen.getSizeLevel());
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarOffset.setOnSeekBarChangeListener(this);
        offsetProgressTextView = view.findViewById(ResourceIds.tvOffsetProgress);
        sizeProgressTextView = view.findViewById(ResourceIds.tvSizeProgress);

        navigationLayout = view.findViewById(ResourceIds.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);

        // Shows the save tip on opening if the preference still allows it.
        showSaveStickerTips(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btnBack) {
            onBackPressed();
        } else if (id == ResourceIds.btnDone) {
            // Done reads the visible view's bitmap on the IO executor, then on the UI thread
            // builds a fresh CutoutEditMenu and shows that bitmap in it.
            mActivity.processing(true);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (cutoutView.getVisibility() == View.VISIBLE) {
                        final Bitmap bitmap = cutoutView.getCurrentBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                cutoutEditMenu = new CutoutEditMenu(mActivity, CutoutFragment.this);
                                cutoutEditMenu.show(bitmap);
                            }
                        });
                    } else {
                        final Bitmap bitmap = cutoutShapeView.cutoutBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                cutoutEditMenu = new CutoutEditMenu(mActivity, CutoutFragment.this);
                                cutoutEditMenu.show(bitmap);
                            }
                        });
                    }
                }
            });
        } else if (id == ResourceIds.btnUndo) {
            // History hands back a cached file path for the step to restore, and cutoutView loads
            // it; redo does the same in the other direction.
            cutoutView.setCacheFilePath(CutoutHistory.getInstance().undo());
        } else if (id == ResourceIds.btnRedo) {
            cutoutView.setCacheFilePath(CutoutHistory.getInstance().redo());
        } else if (id == ResourceIds.btnSaveSticker) {// 保存贴纸
            saveBitmapToSticker();
        } else if (id == ResourceIds.layoutSaveStickerTips) {//移除tips
            showSaveStickerTips(false);
        } else if (id == ResourceIds.btnAlphaSwitch) {// 切换背景
            alphaFrameLayout.switchBackground();
            // The button's selected state and the eraser pen's pattern shader both follow the new
            // background style, so the pen preview matches the background in use.
            btnAlphaSwitch.setSelected(alphaFrameLayout.isBlackStyle());
            cutoutView.eraserPen.setPatternShader(alphaFrameLayout.isBlackStyle());
        } else if (id == ResourceIds.btnAi) {// 切换AI抠图
            EditorUtils.openAppOrShowDialog(mActivity, "photo.editor.background.eraser");
        } else if (id == ResourceIds.btnEraser) {
            // Eraser sets action 0 and repair sets action 1; only the chosen button keeps the
            // selected background.
            cutoutView.setAction(0);
            eraserBtn.setBackgroundResource(ResIdsTable.bgToolSelected);
            repairBtn.setBackground(null);

        } else if (id == ResourceIds.btnRepair) {
            cutoutView.setAction(1);
            eraserBtn.setBackground(null);
            repairBtn.setBackgroundResource(ResIdsTable.bgToolSelected);
        } else if (id == ResourceIds.tvSize) {
            // The popup is made once. Its callback maps size 1 to the pen-size label and the
            // stroke level, and any other size to the feather label and the blur level, so the one
            // seek bar then edits that level.
            if (cutoutPenPopup == null) {
                cutoutPenPopup = new CutoutPenPopup(mActivity,
                        new CutoutPenPopup.OnSizeChangeListener() {
                            @Override
                            public void onSizeChanged(int size) {
                                if (size == 1) {
                                    tvSize.setText(mActivity.getString(ResourceIds2.penSize));
                                    seekBarSize.setProgress(cutoutView.eraserPen.getStrokeLevel());
                                } else {
                                    tvSize.setText(mActivity.getString(ResourceIds2.featherSize));
                                    seekBarSize.setProgress(cutoutView.eraserPen.getBlurLevel());
                                }
                            }
                        });
            }
            // The popup gets the type opposite to the label now shown: with the pen-size label it
            // is given type 2, otherwise type 1.
            if (tvSize.getText().equals(mActivity.getString(ResourceIds2.penSize))) {
                cutoutPenPopup.setType(2);
            } else {
                cutoutPenPopup.setType(1);
            }
            if (!cutoutPenPopup.isShowing()) {
                cutoutPenPopup.show(v);
            }
        }
    }

    @Override
    public void onCutoutShapeChange() {
        // Any shape or mode change gives a new shape result, so saving it is allowed again.
        shapeCanSaveSticker = true;
        saveStickerBtn.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        // Clears the singleton history so its stacks do not outlive this view.
        CutoutHistory.getInstance().clear();
    }

    @Override
    public void onNavigationClick(int position) {
        // A tap on the tab already selected does nothing. Tab 0 shows the freehand view with undo,
        // redo, tools and the background switch; tab 1 hides those and shows the shape list and
        // shape view without the background. Any other position is selected but changes no views.
        if (navigationLayout.getSelectedIndex() != position) {
            navigationLayout.selectItem(position);
            if (position == 0) {
                undoBtn.setVisibility(View.VISIBLE);
                redoBtn.setVisibility(View.VISIBLE);
                layoutCutout.setVisibility(View.VISIBLE);
                rvShape.setVisibility(View.INVISIBLE);
                cutoutView.setVisibility(View.VISIBLE);
                btnAlphaSwitch.setVisibility(View.VISIBLE);
                btnAi.setVisibility(View.VISIBLE);
                alphaFrameLayout.setHideBackground(false);
                cutoutShapeView.setVisibility(View.GONE);
                // The save button takes the saved flag of the mode just entered, not the state
                // left by the other mode.
                saveStickerBtn.setEnabled(cutoutCanSaveSticker);
            } else if (position == 1) {
                undoBtn.setVisibility(View.INVISIBLE);
                redoBtn.setVisibility(View.INVISIBLE);
                layoutCutout.setVisibility(View.INVISIBLE);
                rvShape.setVisibility(View.VISIBLE);
                cutoutView.setVisibility(View.GONE);
                btnAlphaSwitch.setVisibility(View.GONE);
                btnAi.setVisibility(View.GONE);
                alphaFrameLayout.setHideBackground(true);
                cutoutShapeView.setVisibility(View.VISIBLE);
                saveStickerBtn.setEnabled(shapeCanSaveSticker);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == ResourceIds.seekBarSize) {
            // The size label shows progress plus one, so progress 0 reads 1, while the offset
            // label shows the raw value.
            sizeProgressTextView.setText(String.valueOf(progress + 1));
            // Only user drags write to the pen, so setProgress calls from the popup callback just
            // update the label; the label text decides whether the stroke or the blur level is
            // written.
            if (fromUser) {
                if (tvSize.getText().equals(mActivity.getString(ResourceIds2.penSize))) {
                    cutoutView.eraserPen.setStrokeLevel(progress);
                } else {
                    cutoutView.eraserPen.setBlurLevel(progress);
                }
                cutoutView.invalidate();
            }
        } else {
            offsetProgressTextView.setText(String.valueOf(progress));
            if (fromUser) {
                cutoutView.eraserPen.setSizeLevel(progress);
                cutoutView.invalidate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so the ad badge matches whether the plugin is installed each
        // time the fragment comes back.
        btnAi.setShowAd(!EditorUtils.isEraserPluginInstalled());
    }

    @Override
    public void onStackChanged(final int undoCount, final int redoCount) {
        // Posted to the UI thread so the buttons can be updated whichever thread the history
        // reports from; any stack change also enables saving in the freehand mode.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoBtn.setEnabled(undoCount > 0);
                undoBtn.setAlpha(undoCount > 0 ? 1f : 0.4f);
                redoBtn.setEnabled(redoCount > 0);
                redoBtn.setAlpha(redoCount > 0 ? 1f : 0.4f);
                cutoutCanSaveSticker = true;
                saveStickerBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Row 0 is the eraser entry with a null entity and row n shows shapes.get(n - 1); with 5
     * shapes the list has 6 rows. The raw List is cast to ShapeEntity where it is read.
     */
    private class ShapeAdapter extends RecyclerView.Adapter {
        private List shapes;
        private LayoutInflater inflater;

        public ShapeAdapter(Activity activity) {
            shapes = ShapeProvider.getShapes();
            // The shape view starts in ACTION_SHAPE with the first shape, so a shape is already chosen
            // before the user taps any row; the check state shown on first bind depends on this.
            cutoutShapeView.setAction(CutoutShapeView.ACTION_SHAPE);
            cutoutShapeView.setShapeEntity((ShapeEntity) shapes.get(0));
            inflater = activity.getLayoutInflater();
        }

        /**
         * Sends the "check" payload to every row, so bindItemWithPayloads only updates the check
         * state instead of rebinding the row.
         */
        private void refreshAllChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return shapes.size() + 1;
        }

        public void bindItem(ShapeHolder holder, int position) {
            if (position == 0) {
                holder.bind(null, position);
            } else {
                holder.bind((ShapeEntity) shapes.get(position - 1), position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ShapeHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayloads((ShapeHolder) holder, position, payloads);
        }


        @Override
        public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShapeHolder(inflater.inflate(ResourceIdsPrimary.itemCutoutShape, parent, false));
        }

        public void bindItemWithPayloads(ShapeHolder holder, int position, List payloads) {
            // An empty payload list takes the default path, which RecyclerView sends to the
            // two-argument onBindViewHolder and so to bindItem.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

    }

    private class ShapeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ShapeView shapeView;
        private ImageView ivIcon;
        private ShapeEntity shapeEntity;

        public ShapeHolder(View itemView) {
            super(itemView);
            shapeView = itemView.findViewById(ResourceIds.shapeView);
            ivIcon = itemView.findViewById(ResourceIds.ivIcon);
            itemView.setOnClickListener(this);
        }

        /**
         * A null entity draws the eraser icon, any other entity draws its shape preview; the
         * entity is kept for onClick.
         */
        public void bind(ShapeEntity shapeEntity, int position) {
            this.shapeEntity = shapeEntity;
            if (shapeEntity == null) {
                shapeView.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(ResIdsTable.icShapeEraser);
            } else {
                shapeView.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.GONE);
                shapeView.setShapeEntity(shapeEntity);
            }
            // The check state is set again on each full bind because holders are reused across
            // rows.
            refreshCheckState(position);
        }


        @Override
        public void onClick(View v) {

            // Tapping the eraser row while ACTION_MANUAL is already active changes nothing and does not
            // re-enable saving; any shape row always does, even if it is the shape already chosen.
            int position = getAdapterPosition();
            if (position == 0 && cutoutShapeView.getAction() != CutoutShapeView.ACTION_MANUAL) {
                cutoutShapeView.setAction(CutoutShapeView.ACTION_MANUAL);
                onCutoutShapeChange();
            } else if (position > 0) {
                cutoutShapeView.setAction(CutoutShapeView.ACTION_SHAPE);
                cutoutShapeView.setShapeEntity(shapeEntity);
                onCutoutShapeChange();
            }
            // Runs even when getAdapterPosition returns NO_POSITION (-1), in which case neither
            // branch above changed anything.
            shapeAdapter.refreshAllChecks();
        }

        public void refreshCheckState(int position) {
            if (position == 0) {
                boolean check = cutoutShapeView.getAction() == CutoutShapeView.ACTION_MANUAL;
                // A colour filter tints the eraser icon with the theme colour while ACTION_MANUAL is
                // active; null clears the tint.
                ivIcon.setColorFilter(check ? new LightingColorFilter(ContextCompat.getColor(mActivity, ColorRes.colorTheme), 1) : null);
            } else {
                // A shape row is checked only in ACTION_SHAPE and only when its entity is the very
                // same object the shape view holds, compared by reference rather than by equals.
                shapeView.setSelect(cutoutShapeView.getAction() == CutoutShapeView.ACTION_SHAPE && shapeEntity == cutoutShapeView.getShapeEntity());
            }
        }
    }
}
