/*
 * Runs a screen that cuts a subject out of one image, either by painting with an eraser or repair
 * pen or by clipping it to a preset shape, and returns the saved PNG's path to the caller. The
 * image path and target type arrive as intent extras, and the decoded bitmap is handed to both the
 * freehand CutoutView and the CutoutShapeView. The bottom navigation decides which of the two is
 * visible, and the save step reads from whichever is showing. Undo and redo go through the shared
 * CutoutHistory singleton, which reports stack sizes back through onStackChanged and is released
 * when the screen is destroyed.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.DialogErrorTip;
import com.prisario.photoeditor.popup.CutoutPenPopup;
import com.prisario.photoeditor.view.cutout.AiSegmentButton;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutHistory;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.cutout.shape.ShapeProvider;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.io.File;
import java.util.List;

import app.animation.BitmapUtils;
import app.editor.StoragePaths;
import app.decoration.SpacingDecoration;
import task.ThreadPools;

import app.resources.Colors;
import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import com.prisario.photoeditor.utils.ConfigManager;

import utils.PurchaseHelper;

public class CutoutActivity extends BaseEditorActivity implements View.OnClickListener, OnNavigationClickListener,
        CutoutHistory.OnStackChangedListener, OnSeekBarChangeListener, CutoutShapeView.OnCutoutShapeChangeListener {
    /**
     * Extra key used twice: the caller passes the source image path under it, and the result
     * intent returns the saved file's path under the same key.
     */
    public static final String CUTOUT_PATH = "CUTOUT_PATH";
    public static final String CUTOUT_TYPE = "CUTOUT_TYPE";
    private ImageView btnAlphaSwitch;
    private ImageView undoBtn;
    private ImageView redoBtn;
    private TextView tvSize;
    private CustomSeekBar seekBarSize;
    private CustomSeekBar seekBarOffset;
    private TextView offsetProgressTextView;
    private TextView sizeProgressTextView;
    private NavigationLayout navigationLayout;
    private String imagePath;
    private AlphaFrameLayout alphaFrameLayout;
    private CutoutView cutoutView;
    private Bitmap mCurrentBitmap;
    private CutoutPenPopup cutoutPenPopup;
    private TextView eraserBtn;
    private TextView repairBtn;
    private LinearLayout layoutCutout;
    private AiSegmentButton btnAi;
    private RecyclerView rvShape;
    private ShapeAdapter shapeAdapter;
    private DialogErrorTip dialogErrorTip;
    private CutoutShapeView cutoutShapeView;
    /**
     * Either TYPE_CUTOUT_IMAGE or TYPE_CUTOUT_STICKER; it picks the output directory and whether
     * the result is scaled down before saving.
     */
    private int openType;
    public static final int TYPE_CUTOUT_IMAGE = 0;
    public static final int TYPE_CUTOUT_STICKER = 1;

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        imagePath = getIntent().getStringExtra(CUTOUT_PATH);
        openType = getIntent().getIntExtra(CUTOUT_TYPE, TYPE_CUTOUT_IMAGE);
        if (imagePath == null) {
            finish();
        }
        findViewById(Ids.btn_back).setOnClickListener(this);
        findViewById(Ids.btn_save).setOnClickListener(this);
        undoBtn = findViewById(Ids.btn_undo);
        undoBtn.setOnClickListener(this);
        // Undo and redo start disabled at the same 0.4 alpha that onStackChanged uses when a stack
        // is empty, so the first stack report only ever needs to enable them.
        undoBtn.setAlpha(0.4F);
        undoBtn.setEnabled(false);
        redoBtn = findViewById(Ids.btn_redo);
        redoBtn.setOnClickListener(this);
        redoBtn.setAlpha(0.4F);
        redoBtn.setEnabled(false);
        alphaFrameLayout = findViewById(Ids.alpha_frame_layout);
        btnAlphaSwitch = findViewById(Ids.btn_alpha_switch);
        btnAlphaSwitch.setOnClickListener(this);
        btnAi = findViewById(Ids.btn_ai);
        btnAi.setOnClickListener(this);
        cutoutView = findViewById(Ids.cutout_view);
        // Registers for undo and redo stack sizes; onDestroy releases the manager.
        CutoutHistory.getInstance().setListener(this);
        cutoutShapeView = findViewById(Ids.cutout_shape_view);
        cutoutShapeView.setOnCutoutShapeChangeListener(this);
        // The busy state stays on until Glide delivers the bitmap, so the user cannot edit or save
        // before both views have an image.
        processing(true);
        int maxSize = ConfigManager.getInstance().getMaxBitmapSize();
        // Both caches are skipped, so the file is decoded again on every open; ARGB_8888 keeps an
        // alpha channel for the erased areas.
        Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new CustomTarget<Bitmap>(maxSize, 1) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        mCurrentBitmap = resource;
                        // Both views get the same Bitmap instance, so either one can produce the
                        // result without a second decode.
                        cutoutView.setOriginalBitmap(mCurrentBitmap);
                        cutoutShapeView.setOriginalBitmap(mCurrentBitmap);
                        processing(false);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Without a bitmap neither view can work, so the screen closes instead of
                        // showing an empty canvas.
                        finish();
                    }
                });
        eraserBtn = findViewById(Ids.btn_eraser);
        eraserBtn.setOnClickListener(this);
        repairBtn = findViewById(Ids.btn_repair);
        repairBtn.setOnClickListener(this);
        layoutCutout = findViewById(Ids.layout_cutout);
        rvShape = findViewById(Ids.rv_shape);
        int space = DensityUtil.dp2px(this, 10.0F);
        rvShape.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvShape.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        rvShape.setLayoutManager(layoutManager);
        // ShapeAdapter's constructor already calls cutoutShapeView, so the adapter must be built
        // after cutoutShapeView has been found above.
        rvShape.setAdapter(shapeAdapter = new ShapeAdapter(this));
        seekBarSize = findViewById(Ids.seek_bar_size);
        seekBarOffset = findViewById(Ids.seek_bar_offset);
        tvSize = findViewById(Ids.tv_size);
        tvSize.setOnClickListener(this);
        // The seek bars are filled from the pen before their listeners are attached;
        // onProgressChanged also writes back only changes that come from the user.
        seekBarSize.setProgress(cutoutView.eraserPen.getStrokeLevel());
        seekBarOffset.setProgress(cutoutView.eraserPen.getSizeLevel());
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarOffset.setOnSeekBarChangeListener(this);
        offsetProgressTextView = findViewById(Ids.tv_offset_progress);
        sizeProgressTextView = findViewById(Ids.tv_size_progress);
        navigationLayout = findViewById(Ids.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return Layouts.activity_cutout;
    }

    /**
     * Builds a path named after the current time in milliseconds, with no extension, inside
     * "Cutout" for images or "CustomSticker" for stickers. It creates the parent directories if
     * they are missing, but it does not create the file.
     */
    protected String getOutputPath() {
        File file = new File(
                StoragePaths.joinRootPath(openType == TYPE_CUTOUT_IMAGE ? "Cutout" : "CustomSticker"), System.currentTimeMillis() + "");
        File f = file.getParentFile();
        if (!f.exists()) {
            f.mkdirs();
        }
        return file.getPath();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.btn_back) {
            onBackPressed();
        } else if (id == Ids.btn_save) {
            processing(true);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The pixel work and the file write run on the executor thread. Only the
                    // finishing steps go back to the UI thread.
                    Bitmap result;
                    // The visible view tells which tab is active: on tab 0 the freehand cutoutView
                    // is visible, and on tab 1 it is GONE and the shape view is used.
                    if (cutoutView.getVisibility() == View.VISIBLE) {
                        result = cutoutView.getCurrentBitmap();
                    } else {
                        result = cutoutShapeView.cutoutBitmap();
                    }
                    String outputPath = getOutputPath();
                    if (openType == TYPE_CUTOUT_IMAGE) {
                        BitmapUtils.saveBitmap(result, outputPath, Bitmap.CompressFormat.PNG, false);
                    } else {
                        // Stickers are saved scaled to 300x300.
                        BitmapUtils.saveBitmap(BitmapUtils.fitBitmap(result, 300, 300), outputPath, Bitmap.CompressFormat.PNG, false);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processing(false);
                            Intent intent = new Intent();
                            intent.putExtra(CUTOUT_PATH, outputPath);
                            // The caller receives RESULT_OK and the output path under CUTOUT_PATH.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            });
        } else if (id == Ids.btn_undo) {
            // CutoutHistory hands back a cache file holding the earlier state, and the view
            // reloads from it. The button states are then refreshed through onStackChanged.
            cutoutView.setCacheFilePath(CutoutHistory.getInstance().undo());
        } else if (id == Ids.btn_redo) {
            cutoutView.setCacheFilePath(CutoutHistory.getInstance().redo());
        } else if (id == Ids.btn_alpha_switch) {
            alphaFrameLayout.switchBackground();
            // The button's selected state and the pen's preview style both follow the background,
            // so all three stay in step after each toggle.
            btnAlphaSwitch.setSelected(alphaFrameLayout.isBlackStyle());
            cutoutView.eraserPen.setPatternShader(alphaFrameLayout.isBlackStyle());
        } else if (id == Ids.btn_ai) {
            PurchaseHelper.openPurchase(this, "photo.editor.background.eraser");
        } else if (id == Ids.btn_eraser) {
            // Action 0 is the eraser and action 1 is the repair pen; the highlight background
            // moves to match.
            cutoutView.setAction(0);
            eraserBtn.setBackgroundResource(Drawables.cutout_pen_selected_bg);
            repairBtn.setBackground(null);
        } else if (id == Ids.btn_repair) {
            cutoutView.setAction(1);
            eraserBtn.setBackground(null);
            repairBtn.setBackgroundResource(Drawables.cutout_pen_selected_bg);
        } else if (id == Ids.tv_size) {
            // The popup is created once, on first use, and reused after that. Its callback changes
            // the label and loads that pen size into the seek bar.
            if (cutoutPenPopup == null) {
                cutoutPenPopup = new CutoutPenPopup(this, new CutoutPenPopup.OnSizeChangeListener() {
                    @Override
                    public void onSizeChanged(int type) {
                        if (type == 1) {
                            tvSize.setText(getString(Strings.pen_size));
                            seekBarSize.setProgress(cutoutView.eraserPen.getStrokeLevel());
                        } else {
                            tvSize.setText(getString(Strings.pen_secondary_size));
                            seekBarSize.setProgress(cutoutView.eraserPen.getBlurLevel());
                        }
                    }
                });
            }
            // The label text is the only record of which size is being edited. When it reads
            // pen_size the popup gets type 2, otherwise type 1.
            if (tvSize.getText().equals(getString(Strings.pen_size))) {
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

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared history's undo and redo steps of this session.
        CutoutHistory.getInstance().clear();
        // Remove temporary segmentation files in the background.
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.delete(new File(StoragePaths.joinRootPath("Segment")));
            }
        });
    }

    @Override
    public void onNavigationClick(int id) {
        // Tapping the tab that is already selected does nothing, so views are not reset for no
        // reason.
        if (navigationLayout.getSelectedIndex() == id) {
            return;
        }
        navigationLayout.selectItem(id);
        if (id == 0) {
            undoBtn.setVisibility(View.VISIBLE);
            redoBtn.setVisibility(View.VISIBLE);
            layoutCutout.setVisibility(View.VISIBLE);
            // The other tab's controls are made INVISIBLE rather than GONE, so they keep their
            // space and the layout does not shift when switching tabs.
            rvShape.setVisibility(View.INVISIBLE);
            cutoutView.setVisibility(View.VISIBLE);
            btnAlphaSwitch.setVisibility(View.VISIBLE);
            btnAi.setVisibility(View.VISIBLE);
            alphaFrameLayout.setHideBackground(false);
            cutoutShapeView.setVisibility(View.GONE);
        } else if (id == 1) {
            undoBtn.setVisibility(View.INVISIBLE);
            redoBtn.setVisibility(View.INVISIBLE);
            layoutCutout.setVisibility(View.INVISIBLE);
            rvShape.setVisibility(View.VISIBLE);
            cutoutView.setVisibility(View.GONE);
            btnAlphaSwitch.setVisibility(View.GONE);
            btnAi.setVisibility(View.GONE);
            // On the shape tab the canvas background is hidden and the alpha switch and AI button
            // are removed.
            alphaFrameLayout.setHideBackground(true);
            cutoutShapeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == Ids.seek_bar_size) {
            // The size label shows progress plus one, so progress 0 reads as 1; the offset label
            // shows the raw value.
            sizeProgressTextView.setText(String.valueOf(progress + 1));
            if (fromUser) {
                // The label decides which pen value the bar drives: pen_size means the primary
                // size, anything else means the secondary size.
                if (tvSize.getText().equals(getString(Strings.pen_size))) {
                    cutoutView.eraserPen.setStrokeLevel(progress);
                } else {
                    cutoutView.eraserPen.setBlurLevel(progress);
                }
                // The pen values do not redraw the view, so an invalidate is needed to show the
                // new size or offset right away.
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
        btnAi.setShowAd(!PurchaseHelper.isPurchased());
    }


    @Override
    public void onStackChanged(int undoCount, int redoCount) {
        // The callback may arrive off the main thread, so the view changes are posted to the UI
        // thread. For example, undoCount 2 and redoCount 0 enable undo at full alpha and grey out
        // redo.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoBtn.setEnabled(undoCount > 0);
                undoBtn.setAlpha(undoCount > 0 ? 1.0F : 0.4F);
                redoBtn.setEnabled(redoCount > 0);
                redoBtn.setAlpha(redoCount > 0 ? 1.0F : 0.4F);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // Position 0 is the non-shape entry; shapes start at position 1.
    private class ShapeAdapter extends RecyclerView.Adapter<ShapeHolder> {
        private LayoutInflater inflater;
        private List<ShapeEntity> shapes;

        public ShapeAdapter(Activity context) {
            shapes = ShapeProvider.getShapes();
            // Starts the shape view in ACTION_SHAPE with the first shape, so row 1 shows as selected
            // the first time the shape tab opens.
            cutoutShapeView.setAction(CutoutShapeView.ACTION_SHAPE);
            cutoutShapeView.setShapeEntity(shapes.get(0));
            inflater = context.getLayoutInflater();
        }

        private void bindShape(ShapeHolder shapeHolder, int position) {
            if (position == 0) {
                shapeHolder.bind(null, position);
            } else {
                shapeHolder.bind(shapes.get(position - 1), position);
            }
        }

        private void bindShapeWithPayload(ShapeHolder shapeHolder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                // With no payload, the base class sends this to the two-argument onBindViewHolder,
                // which does a full bind through bindShape.
                super.onBindViewHolder(shapeHolder, position, payloads);
                return;
            }
            // Any payload, such as "check", only refreshes the selection mark and leaves the row
            // content alone.
            shapeHolder.refreshCheckState(position);
        }

        private void notifyCheckChanged() {
            // Every row gets the "check" payload, because a new selection can move the mark
            // between the "no shape" row and any shape row.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return shapes.size() + 1;
        }

        @Override
        public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShapeHolder(inflater.inflate(Layouts.item_cutout_shape, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShapeHolder holder, int position) {
            bindShape(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ShapeHolder holder, int position, @NonNull List<Object> payloads) {
            bindShapeWithPayload(holder, position, payloads);
        }
    }

    private class ShapeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ShapeView shapeView;
        private ImageView ivIcon;

        /**
         * Null for row 0. For other rows it is the entity bound last, which refreshCheckState
         * compares by reference.
         */
        private ShapeEntity shapeEntity;

        public ShapeHolder(View itemView) {
            super(itemView);
            shapeView = itemView.findViewById(Ids.shape_view);
            ivIcon = itemView.findViewById(Ids.iv_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(ShapeEntity shape, int position) {
            this.shapeEntity = shape;
            // A null shape marks the "no shape" row, which shows a fixed icon instead of a
            // ShapeView.
            if (shape == null) {
                shapeView.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(Drawables.cutout_no_shape);
            } else {
                shapeView.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.GONE);
                shapeView.setShapeEntity(shape);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter is being
            // updated. Such a tap matches neither branch and only refreshes the marks.
            int position = getAdapterPosition();
            // Row 0 switches to ACTION_MANUAL only when it is not already active. Shape rows always set
            // ACTION_SHAPE and the tapped entity, even when that shape is already selected.
            if (position == 0 && cutoutShapeView.getAction() != CutoutShapeView.ACTION_MANUAL) {
                cutoutShapeView.setAction(CutoutShapeView.ACTION_MANUAL);
                onCutoutShapeChange();
            } else if (position > 0) {
                cutoutShapeView.setAction(CutoutShapeView.ACTION_SHAPE);
                cutoutShapeView.setShapeEntity(shapeEntity);
                onCutoutShapeChange();
            }
            shapeAdapter.notifyCheckChanged();
        }

        public void refreshCheckState(int position) {
            if (position == 0) {
                // Row 0 is tinted with the selected color only in ACTION_MANUAL; a null filter removes
                // any earlier tint.
                LightingColorFilter colorFilter = cutoutShapeView.getAction() == CutoutShapeView.ACTION_MANUAL ? new LightingColorFilter(
                        ContextCompat.getColor(CutoutActivity.this, Colors.selected_tint), 1) : null;
                ivIcon.setColorFilter(colorFilter);
            } else {
                // A shape row is marked only in ACTION_SHAPE and only for the very same entity object
                // that the shape view holds.
                shapeView.setSelect(cutoutShapeView.getAction() == CutoutShapeView.ACTION_SHAPE && shapeEntity == cutoutShapeView.getShapeEntity());
            }
        }
    }

}
