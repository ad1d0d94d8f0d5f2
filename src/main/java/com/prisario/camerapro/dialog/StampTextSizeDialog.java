/*
 * Shows a seek bar for the stamp text size with cancel and confirm buttons, and is displayed from
 * its own constructor. The bar's progress is the size minus MIN_VALUE, so a stored size of 14
 * shows as progress 8, and progress 0 saves 6. Confirm stores the new size and calls the listener
 * given to setOnClickListener, which show(Context, SettingTextView) uses to refresh the setting's
 * summary.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.prisario.camera.view.textview.SettingTextView;
import com.prisario.camerapro.views.NumberSeekBar;

import app.camera.CameraPrefs;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class StampTextSizeDialog extends BottomDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Smallest size, and the offset between a stored size and seek-bar progress.
     */
    public static final int MIN_VALUE = 6;
    private NumberSeekBar numberSeekBar;
    private View.OnClickListener onClickListener;

    public StampTextSizeDialog(Context context) {
        super(context, ThemeManager.getInstance().getTheme().isNightMode() ? R.style.SettingDialogThemeNight : R.style.SettingDialogTheme);
        show();
    }

    public static void show(Context context, SettingTextView settingTextView) {
        // The dialog is already on screen here; the listener is attached before any button can be
        // pressed.
        new StampTextSizeDialog(context).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingTextView.setSummaryText("" + CameraPrefs.getInstance().getStampTextSize());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first; only confirm goes on to save.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Without a listener, confirm only dismisses and nothing is saved.
        if (null == onClickListener) {
            return;
        }
        if (R.id.confirm_btn == v.getId()) {
            CameraPrefs.getInstance().setStampTextSize(numberSeekBar.getProgress() + MIN_VALUE);
            onClickListener.onClick(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start and touch end switch the seek bar's own animation on and off.
        numberSeekBar.animStart(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        numberSeekBar.animStart(false);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public AlertDialog show() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.stamp_text_size_dialog_view, null);
        numberSeekBar = view.findViewById(R.id.stamp_text_size_seekbar);
        numberSeekBar.setOnSeekBarChangeListener(this);
        numberSeekBar.setTextColor(context.getResources()
                .getColor(ThemeManager.getInstance().getTheme().isNightMode() ? R.color.white_secondary : R.color.black_primary));
        numberSeekBar.setProgress(CameraPrefs.getInstance().getStampTextSize() - MIN_VALUE);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        setView(view).setTitle(R.string.setting_stamp_text_size_primary_text);
        // Runs only when a dialog already exists from an earlier create; on the first call,
        // super.show below creates it.
        if (dialog != null) {
            ViewGroup dialogRoot = ((ViewGroup) dialog.getWindow().getDecorView());
            dialogRoot.setClipChildren(false);
        }
        return super.show();
    }
}
