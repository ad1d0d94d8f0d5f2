/*
 * Lets the user paint a mosaic, blur or texture effect over an image and returns the edited copy.
 * The image path arrives in an intent extra and is loaded as a bitmap, and only once it is ready
 * are the draw view, pens, size seek bar and effect list set up. Picking an effect turns the
 * source bitmap or an asset into the shader bitmap that the shader pen paints with, and the eraser
 * toggles between that pen and an eraser pen. The shared CacheManager singleton keeps the undo
 * and redo stacks and reports their sizes back, which decides the button states and whether
 * leaving asks for confirmation. Saving writes the draw view's output to a cache file and returns
 * its path under the same extra key.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.adapter.MosaicAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.entity.MosaicGroup;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.DensityUtil;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.CacheManager;
import com.welmerix.draw.DrawConfig;
import com.welmerix.draw.DrawView;

import app.editor.MosaicManager;
import app.editor.StoragePaths;

import app.decoration.SpacingDecoration;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import task.ThreadPools;

import photo.editor.matrix.SafeMatrix;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.DecodeFormat;

import brush.EraserPen;
import brush.ShaderPen;

import com.bumptech.glide.request.transition.Transition;

import app.animation.BitmapUtils;
import app.animation.BlurUtils;
import app.animation.FileUtils;

public class MosaicActivity extends BaseEditorActivity implements View.OnClickListener,
        CacheManager.StackChangeListener,
        OnSeekBarChangeListener {

    /**
     * Key for both the input image path in the starting intent and the saved file path in the
     * result intent.
     */
    public static final String MOSAIC_PATH = "MOSAIC_PATH";

    private DrawView drawView;
    private String imagePath;
    /**
     * Loaded source image, kept so each effect can derive its shader bitmap from it; it stays null
     * until loading finishes.
     */
    private Bitmap currentBitmap;

    private DrawConfig drawConfigure;

    private View btnUndo, btnRedo;
    private CustomSeekBar seekBar;
    private TextView tvProgressSize;
    private DoodlePenPreviewView penPreviewView;

    private ImageView btnEraser;
    private EraserPen eraserPen;
    private ShaderPen shaderPen;

    private MosaicGroup.MosaicEntity currentMosaicEntity;
    private RecyclerView rvMosaic;
    private MosaicAdapter mosaicAdapter;

    @Override
    protected int getLayoutId() {
        return PrimaryResourceIds.activityMosaic;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(MOSAIC_PATH);
        // Shows the busy state until the bitmap arrives; the whole UI is wired in initView only
        // after the bitmap loads, so the view fields stay null until then.
        processing(true);
        Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new CustomTarget(1024, 1024) {

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        onBitmapLoaded((Bitmap) resource, transition);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed load closes the screen, because there is no image to edit.
                        finish();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    public void onBitmapLoaded(Bitmap bitmap, Transition transition) {
                        processing(false);
                        currentBitmap = bitmap;
                        initView();
                    }
                });
    }


    private void initView() {
        eraserPen = new EraserPen(this);
        shaderPen = new ShaderPen(this);
        findViewById(ResourceIds.btnBack).setOnClickListener(this);
        findViewById(ResourceIds.btnSave).setOnClickListener(this);
        btnUndo = findViewById(ResourceIds.btnUndo);
        btnUndo.setOnClickListener(this);
        // Both buttons start dimmed and disabled, matching what onStackChanged shows for empty
        // stacks.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = findViewById(ResourceIds.btnRedo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);

        drawView = findViewById(ResourceIds.drawView);
        drawView.setDrawEnable(true);
        // Progress 0 to 100 is what drawConfigure turns into a pen width, with 4 dp and 60 dp as
        // its minimum and maximum, and 50 as the starting point.
        drawConfigure = new DrawConfig()
                .setMaxScale(4)
                .setMinScale(0.3f)
                .setMaxProgress(100)
                .setMinStrokeWidth(DensityUtil.dp2px(this, 4))
                .setMaxStrokeWidth(DensityUtil.dp2px(this, 60))
                .setSizeProgress(50)
                .setScaleEnabled(true)
                .setTranslateEnabled(true);
        drawView.setDrawConfigure(drawConfigure);
        drawView.setPen(shaderPen);
        drawView.setImageBitmap(currentBitmap);
        // The listener is registered on the singleton, and onDestroy clears it, so the stacks
        // never outlive this screen.
        CacheManager.getInstance().setOnStackChangedListener(this);
        penPreviewView = findViewById(ResourceIds.penPreviewView);
        tvProgressSize = findViewById(ResourceIds.tvProgressSize);
        seekBar = findViewById(ResourceIds.seekBar);
        seekBar.setProgress(drawConfigure.getSizeProgress());
        seekBar.setOnSeekBarChangeListener(this);


        btnEraser = findViewById(ResourceIds.btnEraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);

        int padding = DensityUtil.dp2px(this, 4);
        rvMosaic = findViewById(ResourceIds.rvMosaic);
        rvMosaic.addItemDecoration(new SpacingDecoration(padding, true, false, padding, padding));
        rvMosaic.setHasFixedSize(true);
        rvMosaic.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter reads the eraser state and the current entity back through this callback, so
        // its highlight follows the activity rather than its own state.
        mosaicAdapter = new MosaicAdapter(this, new MosaicAdapter.MosaicCallback() {
            @Override
            public boolean isDeselectable() {
                return btnEraser.isSelected();
            }

            @Override
            public void onMosaicSelected(MosaicGroup.MosaicEntity entity) {
                setMosaicEntity(entity);
            }

            @Override
            public MosaicGroup.MosaicEntity getSelectedMosaic() {
                return getCurrentMosaicEntity();
            }
        });
        rvMosaic.setAdapter(mosaicAdapter);

        // Starts with the first effect of the first group; this must run last, because
        // setMosaicEntity needs drawView, btnEraser and currentBitmap to be set.
        MosaicGroup mosaicGroup = MosaicManager.getInstance().getMosaicGroups().get(0);
        setMosaicEntity(mosaicGroup.getMosaicList().get(0));
    }

    public MosaicGroup.MosaicEntity getCurrentMosaicEntity() {
        return currentMosaicEntity;
    }

    public boolean isEraser() {
        return btnEraser.isSelected();
    }

    @Override
    public void onBackPressed() {
        // With nothing to undo or redo there are no edits to lose, so leaving needs no
        // confirmation.
        if (btnUndo == null || (!btnUndo.isEnabled() && !btnRedo.isEnabled())) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btnBack) {
            onBackPressed();
        } else if (id == ResourceIds.btnUndo) {
            drawView.setCacheFilePath(CacheManager.getInstance().undo());
        } else if (id == ResourceIds.btnRedo) {
            drawView.setCacheFilePath(CacheManager.getInstance().redo());
        } else if (id == ResourceIds.btnSave) {
            // An empty undo stack means nothing was drawn, so saving just leaves without writing a
            // file.
            if (!btnUndo.isEnabled()) {
                onBackPressed();
            } else {
                // The render and the file write run on a background executor, and the result is
                // posted back to the UI thread to set the result and finish.
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final File outputFile = getOutputFile();
                        BitmapUtils.saveBitmap(drawView.createSaveBitmap(),
                                outputFile.getAbsolutePath(),
                                FileUtils.isPng(imagePath) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra(MOSAIC_PATH, outputFile.getAbsolutePath());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                });
            }
        } else if (id == ResourceIds.btnEraser) {
            if (!btnEraser.isSelected()) {
                btnEraser.setSelected(true);
                drawView.setPen(eraserPen);
            } else {
                btnEraser.setSelected(false);
                drawView.setPen(shaderPen);
            }
            // The adapter is redrawn so its selection reflects the new eraser state.
            mosaicAdapter.notifyCheckChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared undo and redo stacks so the next editor starts clean.
        CacheManager.getInstance().clear();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        tvProgressSize.setText(String.valueOf(progress));
        drawConfigure.setSizeProgress(progress);
        // The preview circle is kept in step with the width derived from the new progress.
        penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
        penPreviewView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        penPreviewView.setVisibility(View.GONE);
    }

    private void showExitDialog() {
        // ClickUtil.canClick guards against opening the dialog twice from quick repeated taps.
        if (ClickUtil.canClick()) {
            DialogExit dialogExit = new DialogExit(this);
            dialogExit.setListener(new DialogAction() {
                @Override
                public void execute() {
                    finish();
                }
            });
            dialogExit.show();
        }
    }

    protected File getOutputFile() {
        // The timestamp keeps each save's file name distinct; the directory is created on demand
        // if it is missing.
        String fileName = "Mosaic" + System.currentTimeMillis() + ".tmp";
        File file = new File(new File(StoragePaths.getEditorCacheDir(), "Mosaic"), fileName);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    @Override
    public void onStackChanged(final int undoLen, final int redoLen) {
        // The update is posted to the UI thread so it works whatever thread reports the change; an
        // enabled undo button also signals unsaved edits to onBackPressed and the save button.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnUndo.setAlpha(undoLen > 0 ? 1f : 0.4f);
                btnUndo.setEnabled(undoLen > 0);
                btnRedo.setAlpha(redoLen > 0 ? 1f : 0.4f);
                btnRedo.setEnabled(redoLen > 0);
            }
        });
    }

    public void setMosaicEntity(MosaicGroup.MosaicEntity mosaicEntity) {
        currentMosaicEntity = mosaicEntity;
        // Choosing any effect switches back from the eraser to the shader pen.
        btnEraser.setSelected(false);
        drawView.setPen(shaderPen);
        if (currentMosaicEntity.getShaderPath().equals("mosaic/0_shader.webp")) {
            int imageWidth = currentBitmap.getWidth();
            int imageHeight = currentBitmap.getHeight();
            // Shrink the image so that each pixel becomes one mosaic cell
            int cellSize = DensityUtil.dp2px(this, 12);
            // The number of mosaic cells across is the screen width, or the image width when that
            // is smaller, divided by the cell size in pixels. For example, with a 36 px cell, a
            // 1080 px screen and a 3000 px image, this gives 1080 / 36 = 30 cells, and scaleSize
            // is 3000 / 30 = 100.
            float maxShaderSize = Math.max(1, imageWidth > ScreenUtil.getScreenWidth(this) ? ScreenUtil.getScreenWidth(this) / cellSize : imageWidth / cellSize);
            float scaleSize = imageWidth / maxShaderSize;
            Matrix matrix = new SafeMatrix();
            matrix.setScale(1 / scaleSize, 1 / scaleSize);
            // Scaling by 1 / scaleSize shrinks the image so each remaining pixel stands for one
            // cell, which is 30 px wide in the example; filtering is off, so pixels are sampled,
            // not averaged.
            Bitmap shaderBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, imageWidth, imageHeight, matrix, false);
            // Tiny results are enlarged to 200 px wide without filtering, so each pixel becomes a
            // sharp square block; 30 px is scaled by 200 / 30 ≈ 6.67.
            if (shaderBitmap.getWidth() < 200) {
                float enlargeScale = 200 / (float) shaderBitmap.getWidth();
                matrix.setScale(enlargeScale, enlargeScale);
                shaderBitmap = Bitmap.createBitmap(shaderBitmap, 0, 0, shaderBitmap.getWidth(), shaderBitmap.getHeight(), matrix, false);
            }
            shaderPen.setScaleMode(0);
            shaderPen.setBitmap(shaderBitmap);

        } else if (currentMosaicEntity.getShaderPath().equals("mosaic/1_shader.webp")) {
            int imageWidth = currentBitmap.getWidth();
            int imageHeight = currentBitmap.getHeight();
            // Shrunk and blurred copy of the image
            int cellSize = DensityUtil.dp2px(this, 8);
            // Same cell count rule with a smaller 8 dp cell, so this effect keeps more cells than
            // the mosaic; at 24 px, a 1080 px screen gives 45 across.
            float maxShaderSize = Math.max(1, imageWidth > ScreenUtil.getScreenWidth(this) ? ScreenUtil.getScreenWidth(this) / cellSize : imageWidth / cellSize);
            float scaleSize = imageWidth / maxShaderSize;
            Matrix matrix = new SafeMatrix();
            matrix.setScale(1 / scaleSize, 1 / scaleSize);
            Bitmap shaderBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, imageWidth, imageHeight, matrix, false);
            // Blurring the shrunk copy with radius 5 smooths out the blocks before it is enlarged
            // again.
            shaderBitmap = BlurUtils.blur(shaderBitmap, 5);
            // Enlarged to at least 720 px wide without filtering, so the blurred shader is painted
            // at a higher resolution than the small copy.
            if (shaderBitmap.getWidth() < 720) {
                float enlargeScale = 720 / (float) shaderBitmap.getWidth();
                matrix.setScale(enlargeScale, enlargeScale);
                shaderBitmap = Bitmap.createBitmap(shaderBitmap, 0, 0, shaderBitmap.getWidth(), shaderBitmap.getHeight(), matrix, false);
            }
            shaderPen.setScaleMode(1);
            shaderPen.setBitmap(shaderBitmap);
        } else {
            try (InputStream inputStream = getAssets().open(currentMosaicEntity.getShaderPath())) {
                // Any other effect uses its shader path as an asset image for scale mode 2; if
                // opening the asset throws, the error is printed only in debug builds, and the pen
                // keeps its previous shader.
                Bitmap shaderBitmap = BitmapFactory.decodeStream(inputStream);
                shaderPen.setScaleMode(2);
                shaderPen.setBitmap(shaderBitmap);
            } catch (Exception e) {
                if (LogUtil.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }
}
