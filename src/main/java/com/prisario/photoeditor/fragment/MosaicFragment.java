/*
 * Lets the user paint a mosaic or blur over the activity's current bitmap in a DrawView, switching
 * between a shader pen textured from the selected mosaic entry and an eraser pen. onBindView wires
 * the views, configures the DrawView, registers for undo/redo stack changes on the CacheManager
 * singleton and selects the first mosaic entry. The undo and redo buttons' enabled state doubles
 * as the "has edits" flag used by onBack and the OK button. Saving renders the DrawView on an IO
 * thread and hands the result to the activity on the UI thread, and the undo history is cleared
 * when the view is destroyed.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.BlurUtils;
import app.decoration.SpacingDecoration;
import app.editor.MosaicManager;
import photo.hd.video.beauty.camera.R;
import brush.EraserPen;
import brush.ShaderPen;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.MosaicAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.MosaicGroup.MosaicEntity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.dialog.DialogAction;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.ScreenUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.draw.DrawView;
import com.welmerix.draw.CacheManager;
import com.welmerix.draw.DrawConfig;
import task.ThreadPools;
import photo.editor.matrix.SafeMatrix;

public class MosaicFragment extends BaseFragment implements View.OnClickListener,
        CacheManager.StackChangeListener, OnSeekBarChangeListener {
    private DrawView drawView;
    private ImageView btnEraser;
    private CustomSeekBar seekBar;
    /**
     * Source image for the pixelated and blurred shader textures; its size drives the block math
     * in setMosaicEntity, so it must be set before the first setMosaicEntity call.
     */
    private Bitmap currentBitmap;
    private View btnUndo, btnRedo;
    /**
     * Exposed to the adapter through getSelectedMosaic so the list can mark which entry is active.
     */
    private MosaicEntity currentMosaicEntity;
    private TextView tvProgressSize;
    /**
     * Shared with the DrawView; the seek bar writes the size progress here and the pen preview
     * reads the stroke width derived from it.
     */
    private DrawConfig drawConfigure;
    private DoodlePenPreviewView penPreviewView;
    private PhotoEditorActivity mActivity;
    private RecyclerView rvMosaic;
    private MosaicAdapter mosaicAdapter;
    private ShaderPen shaderPen;
    private EraserPen eraserPen;

    public MosaicEntity getCurrentMosaicEntity() {
        return currentMosaicEntity;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_fragment_mosaic;
    }

    public boolean isEraser() {
        return btnEraser.isSelected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (PhotoEditorActivity) context;
    }

    /**
     * Returning true consumes the back press. With edits present, the first press shows a dialog
     * and is consumed; confirming sets agreeExit and calls onBackPressed again, and this time the
     * press passes through. With no edits, back is never intercepted.
     */
    @Override
    public boolean onBack() {
        if (btnUndo.isEnabled() || btnRedo.isEnabled()) {
            if (!agreeExit) {
                showExitDialog(new DialogAction() {
                    @Override
                    public void execute() {
                        agreeExit = true;
                        onBackPressed();
                    }
                });
            }
            // Stays true while the dialog is pending, so repeated presses do nothing until the
            // user confirms.
            return !agreeExit;
        }
        return false;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        currentBitmap = mActivity.getCurrentBitmap();
        // Returning true consumes every touch that reaches the root, so touches never fall through
        // to the views underneath this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 添加事件监听后，系统会优先处理
                return true;
            }
        });
        eraserPen = new EraserPen(mActivity);
        shaderPen = new ShaderPen(mActivity);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        btnUndo = rootView.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        // Both buttons start disabled at 0.4 alpha, which is the same look onStackChanged gives an
        // empty stack.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = rootView.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        drawView = rootView.findViewById(R.id.draw_view);
        drawView.setDrawEnable(true);
        // Zoom is limited to 0.3x–4x. Size progress runs from 0 to 100, starts at 50 and is
        // bounded by stroke widths of 4dp to 60dp.
        drawConfigure = new DrawConfig().setMaxScale(4f).setMinScale(0.3f).setMaxProgress(100)
                .setMinStrokeWidth(DensityUtil.dipToPx(mActivity, 4f))
                .setMaxStrokeWidth(DensityUtil.dipToPx(mActivity, 60f)).setSizeProgress(50)
                .setScaleEnabled(true).setTranslateEnabled(true);
        drawView.setDrawConfigure(drawConfigure);
        drawView.setPen(shaderPen);
        drawView.setImageBitmap(currentBitmap);
        // onStackChanged posts to the UI thread before it touches the buttons.
        CacheManager.getInstance().setOnStackChangeListener(this);
        penPreviewView = rootView.findViewById(R.id.canvas_paint_preview);
        tvProgressSize = rootView.findViewById(R.id.tv_progress_size);

        seekBar = rootView.findViewById(R.id.seek_size);
        seekBar.setProgress(drawConfigure.getSizeProgress());
        seekBar.setOnSeekBarChangeListener(this);

        btnEraser = rootView.findViewById(R.id.btn_eraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);

        int space = DensityUtil.dipToPx(mActivity, 4f);
        rvMosaic = rootView.findViewById(R.id.rv_mosaic);
        rvMosaic.addItemDecoration(new SpacingDecoration(space, true, false, space,
                space));
        rvMosaic.setHasFixedSize(true);
        rvMosaic.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter may deselect an entry only while the eraser is active. Picking an entry goes
        // through setMosaicEntity, which also switches back to the shader pen.
        mosaicAdapter = new MosaicAdapter(mActivity, new MosaicAdapter.MosaicCallback() {
            @Override
            public boolean isDeselectable() {
                return btnEraser.isSelected();
            }

            @Override
            public void onMosaicSelected(MosaicEntity mosaicEntity) {
                setMosaicEntity(mosaicEntity);
            }

            @Override
            public MosaicEntity getSelectedMosaic() {
                return getCurrentMosaicEntity();
            }
        });
        rvMosaic.setAdapter(mosaicAdapter);
        // Needs at least one group with at least one entry, or get(0) throws. It also needs
        // btnEraser and drawView to be bound already, because setMosaicEntity uses them.
        setMosaicEntity(MosaicManager.getInstance().getMosaicGroups().get(0).getMosaicList().get(0));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_undo) {
            // The cache manager returns the file path of the state to restore, and the DrawView
            // reloads from that path.
            drawView.setCacheFilePath(CacheManager.getInstance().undo());
        } else if (viewId == R.id.btn_redo) {
            drawView.setCacheFilePath(CacheManager.getInstance().redo());
        } else if (viewId == R.id.btn_ok) {
            // An undo button that isn't enabled means nothing was painted, so the fragment closes
            // without rendering or changing the activity's bitmap.
            if (!btnUndo.isEnabled()) {
                onBackPressed();
                return;
            }
            // Set before leaving so that onBack does not show the unsaved-changes dialog.
            this.agreeExit = true;
            mActivity.processing(true);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = drawView.createSaveBitmap();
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
        } else if (viewId == R.id.btn_eraser) {
            if (!btnEraser.isSelected()) {
                btnEraser.setSelected(true);
                drawView.setPen(eraserPen);
            } else {
                btnEraser.setSelected(false);
                drawView.setPen(shaderPen);
            }
            // Refreshes the list's check marks, because the adapter's isDeselectable answer
            // depends on the eraser state.
            mosaicAdapter.notifyCheckChanged();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the singleton's undo history so it does not carry over into a later session.
        CacheManager.getInstance().clear();
    }

    @Override
    public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
        tvProgressSize.setText(String.valueOf(progress));
        drawConfigure.setSizeProgress(progress);
        penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
    }

    @Override
    public void onStackChanged(int undoCount, int redoCount) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each button is enabled and fully opaque only when its stack has entries;
                // otherwise it is dimmed to 0.4.
                btnUndo.setAlpha(undoCount > 0 ? 1f : 0.4f);
                btnUndo.setEnabled(undoCount > 0);
                btnRedo.setAlpha(redoCount > 0 ? 1f : 0.4f);
                btnRedo.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
        penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
        penPreviewView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
        penPreviewView.setVisibility(View.GONE);
    }

    /**
     * Chooses a shader texture by the entry's shader path: a pixel-block version of the photo, a
     * blurred low-resolution version, or an image file from assets. Each case sets a different
     * scale mode on the pen.
     */
    public void setMosaicEntity(MosaicEntity currentMosaicEntity) {
        this.currentMosaicEntity = currentMosaicEntity;
        // Choosing any mosaic always ends eraser mode.
        btnEraser.setSelected(false);
        drawView.setPen(shaderPen);
        if (this.currentMosaicEntity.getShaderPath().equals("mosaic/0_shader.webp")) {
            // 缩小原图再放大，得到像素块效果
            int imageViewWidth = currentBitmap.getWidth();
            int imageViewHeight = currentBitmap.getHeight();
            int pixel = DensityUtil.dipToPx(mActivity, 12f);
            int width;
            // When the image is wider than the screen, the block count comes from the screen width
            // rather than the image width. Math.max keeps width at 1 or more when the image is
            // narrower than one block, which avoids dividing by zero.
            if (imageViewWidth > ScreenUtils.getScreenWidth(mActivity)) {
                width = ScreenUtils.getScreenWidth(mActivity) / pixel;
            } else {
                width = Math.max(1, imageViewWidth / pixel);
            }
            // Worked example: a 1080x1440 bitmap on a 1080-wide screen at density 3 gives pixel
            // 36, width 30 and scale 36. The bitmap shrinks to 30x40, and each pixel of that
            // becomes one block.
            float scale = (float) imageViewWidth / (float) width;
            Matrix matrix = new SafeMatrix();
            matrix.setScale(1.0f / scale, 1.0f / scale);
            Bitmap bitmap = Bitmap.createBitmap(currentBitmap, 0, 0, imageViewWidth, imageViewHeight, matrix, false);
            // Small results are enlarged to 200 wide with filtering off, so the blocks keep hard
            // edges. The 30x40 example scales by about 6.67 to roughly 200x267.
            if (bitmap.getWidth() < 200) {
                float reallyScale = 200f / bitmap.getWidth();
                matrix.setScale(reallyScale, reallyScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            shaderPen.setScaleMode(0);
            shaderPen.setBitmap(bitmap);
        } else if (this.currentMosaicEntity.getShaderPath().equals("mosaic/1_shader.webp")) {
            // 缩小原图并模糊处理
            int imageViewWidth = currentBitmap.getWidth();
            int imageViewHeight = currentBitmap.getHeight();
            // Uses smaller 8dp blocks. For example, width 1080 at density 3 gives pixel 24, and
            // the bitmap shrinks to 45 wide before BlurUtils blurs it with 5.
            int pixel = DensityUtil.dipToPx(mActivity, 8f);
            int width;
            if (imageViewWidth > ScreenUtils.getScreenWidth(mActivity)) {
                width = ScreenUtils.getScreenWidth(mActivity) / pixel;
            } else {
                width = Math.max(1, imageViewWidth / pixel);
            }
            float scale = (float) imageViewWidth / (float) width;
            Matrix matrix = new SafeMatrix();
            matrix.setScale(1.0f / scale, 1.0f / scale);
            Bitmap bitmap = Bitmap.createBitmap(currentBitmap, 0, 0, imageViewWidth, imageViewHeight, matrix, false);
            bitmap = BlurUtils.blur(bitmap, 5);
            // The blurred bitmap is enlarged to at least 720 wide. The 45-wide example scales by
            // 16.
            if (bitmap.getWidth() < 720) {
                float reallyScale = 720f / bitmap.getWidth();
                matrix.setScale(reallyScale, reallyScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            shaderPen.setScaleMode(1);
            shaderPen.setBitmap(bitmap);
        } else {
            // Any other path is read as an asset image. If opening or decoding throws, the error
            // is only printed in debug builds and setBitmap is not called.
            try (InputStream in = mActivity.getAssets().open(this.currentMosaicEntity.getShaderPath())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                shaderPen.setScaleMode(2);
                shaderPen.setBitmap(bitmap);
            } catch (Exception e) {
                if (Logger.debug) {
                    e.printStackTrace();
                }
            }
        }
    }
}
