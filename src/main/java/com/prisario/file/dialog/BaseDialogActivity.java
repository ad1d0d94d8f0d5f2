/*
 * Makes an activity window look like a centred dialog. The width comes from
 * ScreenUtils.getScreenWidth with a 0.9 factor, the height wraps the content, dim is 0.5, and the
 * dialog window animations are used. These settings are applied when the window is attached and
 * again after each configuration change. Instances stay registered with SafActivityRegistry from
 * onCreate to onDestroy, and finish() plays the dialog exit animation.
 */
package com.prisario.file.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mirezo.library.ScreenUtils;

import app.media2.SafActivityRegistry;

import app.resources.DialogAnimations;
import app.resources.DialogStyles;

public class BaseDialogActivity extends BaseActivity implements View.OnClickListener {
    private int mDialogWidth, mDialogHeight;

    /**
     * The width is recomputed on every call, so it follows the screen width after a rotation.
     */
    private void setDialogDisplaySize() {
        mDialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialogWidth = ScreenUtils.getScreenWidth(this, 0.9f);
    }

    private void setWindowParams() {
        setDialogDisplaySize();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = mDialogWidth;
        params.height = mDialogHeight;
        params.horizontalMargin = 0;
        params.dimAmount = 0.5f;
        params.windowAnimations = DialogStyles.WINDOW_ANIMATIONS;
        window.setAttributes(params);
    }

    /**
     * Called right after super.finish() so the dialog exit animation replaces the default
     * transition; 0 gives no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, DialogAnimations.EXIT);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWindowParams();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window is reset to full size before the dialog parameters are recomputed for the new
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setWindowParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafActivityRegistry.getInstance().register(this);
        // The layout stays full size until onAttachedToWindow applies the dialog size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDestroy() {
        SafActivityRegistry.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so layout parameters on the XML's root element are not
        // applied.
        super.setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
