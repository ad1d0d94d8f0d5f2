/*
 * Shows the activity's current bitmap on a GLSurfaceView and runs the platform AutoFixEffect from
 * the source texture into a second texture, with its scale taken from the seek bar. GL setup,
 * drawing and read-back all happen on the GL thread; the UI thread only changes the scale
 * parameter and requests a frame. On Done, the output texture is read back into a bitmap on the GL
 * thread and passed to the activity on the UI thread, unless the last apply failed.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import androidx.lifecycle.viewmodel.CreationExtras;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import gl.GlUtil;
import gl.TexRenderer;

public class HDRFragment extends BaseFragment implements GLSurfaceView.Renderer, OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener {

    private GLSurfaceView mGlView;
    private CustomSeekBar mHdrSb;
    private TextView mHdrValueTxt;

    /**
     * Index 0 holds the uploaded bitmap and index 1 receives the effect output, which is what gets
     * drawn and saved.
     */
    private int[] mTextures = new int[2];
    private Bitmap mCurrentBitmap;
    private TexRenderer mTexRenderer = new TexRenderer();
    private PhotoEditorActivity mActivity;
    private EffectContext mEffectContext;
    private Effect mEffect;
    /**
     * Set when the most recent apply threw; Done then leaves without passing a bitmap.
     */
    private boolean mEffectFailed;

    private void applyEffect() {
        try {
            if (mEffect != null) {
                // Failures are logged and flagged so Done does not save; the frame still draws
                // whatever mTextures[1] holds.
                mEffect.apply(mTextures[0], mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight(), mTextures[1]);
                mEffectFailed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEffectFailed = true;
        }
    }

    private void initEffect() {
        if (mEffect == null) {
            // Created on the first frame because the factory comes from the effect context, which
            // exists only after onSurfaceCreated.
            mEffect = mEffectContext.getFactory().createEffect("android.media.effect.effects.AutoFixEffect");
            // Starts at 0 to match the seek bar's reset value and the "0" label.
            mEffect.setParameter("scale", 0.0f);
        }
    }

    private void loadTextures() {
        // Names both textures, but only the first gets the bitmap; the second is filled by the
        // effect.
        GLES20.glGenTextures(2, mTextures, 0);
        mTexRenderer.updateTextureSize(mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
        GLES20.glBindTexture(3553, mTextures[0]);
        GLUtils.texImage2D(3553, 0, mCurrentBitmap, 0);
        GlUtil.initTexParams();
    }

    private void renderResult() {
        mTexRenderer.renderTexture(mTextures[1]);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
            return CreationExtras.Empty.INSTANCE;
    }

    @Override
    protected int getViewLayoutId() {
            return ResourceIdsPrimary.fragment_hdr;
    }

    @Override
    public void onAttach(Context context) {
            super.onAttach(context);
            mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
            // Consumes all touches so they do not reach views beneath the fragment.
            view.setOnTouchListener(this);
            mCurrentBitmap = mActivity.getCurrentBitmap();
            mGlView = view.findViewById(ResourceIds.gl_surface_view);
            mGlView.setEGLContextClientVersion(2);
            mGlView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            mGlView.setRenderer(this);
            mGlView.getHolder().setFormat(1);
            // With render mode 0, frames are drawn only when requested, which is why
            // onProgressChanged calls requestRender.
            mGlView.setRenderMode(0);
            mHdrSb = view.findViewById(ResourceIds.hdr_seek_bar);
            mHdrSb.setOnSeekBarChangeListener(this);
            mHdrValueTxt = view.findViewById(ResourceIds.hdr_value_text);
            mHdrValueTxt.setText("0");
            view.findViewById(ResourceIds.btn_reset).setOnClickListener(this);
            view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
            view.findViewById(ResourceIds.btn_done).setOnClickListener(this);
    }

    // Reads the given texture back into a bitmap through a temporary framebuffer
    public Bitmap getBitmap(int texture, int width, int height) {
        // Must run on the GL thread with the context current. The buffer holds four bytes per
        // pixel, so 1000 by 800 needs 3,200,000 bytes; the temporary framebuffer is unbound and
        // deleted before returning.
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(36160, framebuffers[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, texture, 0);
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, 6408, 5121, buffer);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        return bitmap;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_cancel) {
            onBackPressed();
        } else if (id == ResourceIds.btn_done) {
            // Queued to the GL thread because the read-back needs the GL context; the result is
            // then passed on through the UI thread.
            mGlView.queueEvent(new Runnable() {
                public void run() {
                    final Bitmap bitmap = mEffectFailed ? null : getBitmap(mTextures[1], mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (bitmap != null) {
                                mActivity.onBitmapChanged(bitmap);
                            }
                            onBackPressed();
                        }
                    });
                }
            });
        } else if (id == ResourceIds.btn_reset) {
            mHdrSb.setProgress(0);
        }
    }

    public synchronized void onDrawFrame(GL10 gl) {
        // Each frame clears the view, creates the effect if needed, applies it with the current
        // scale and draws the output texture, in that order.
        GLES20.glClear(16640);
        initEffect();
        applyEffect();
        renderResult();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Does nothing until the first frame has created the effect. Progress is divided by 100,
        // so 50 gives a scale of 0.5.
        if (mEffect != null) {
            mHdrValueTxt.setText(String.valueOf(progress));
            mEffect.setParameter("scale", ((float) progress) / 100.0f);
            mGlView.requestRender();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        TexRenderer texRenderer = mTexRenderer;
        // The renderer is told the new view size on every surface change.
        if (texRenderer != null) {
            texRenderer.updateViewSize(width, height);
        }
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int color = mActivity.getResources().getColor(ColorRes.editor_background);
        GLES20.glClearColor(((float) Color.red(color)) / 255.0f, ((float) Color.green(color)) / 255.0f, ((float) Color.blue(color)) / 255.0f, 1.0f);
        GLES20.glDisable(2929);
        // Created here because it needs the current GL context, and it must exist before the first
        // frame's initEffect; the renderer is set up before the textures are loaded.
        mEffectContext = EffectContext.createWithCurrentGlContext();
        mTexRenderer.init();
        loadTextures();
    }
}
