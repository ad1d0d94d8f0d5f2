/*
 * Builds and immediately shows a bottom-anchored confirmation dialog with cancel and OK buttons.
 * show inflates the content and wires both buttons, and the builder's show path then calls create,
 * which styles the window. Any button dismisses the dialog, and only OK is forwarded to the
 * listener set through setOnClickListener.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

public class ProResetDialogBuilder extends AlertDialog.Builder implements View.OnClickListener {
    protected AlertDialog dialog;
    private View.OnClickListener onClickListener;

    public ProResetDialogBuilder(Context context) {
        super(context, R.style.SettingDialogTheme_ProReset);
        // The dialog is on screen as soon as the builder is constructed, so setOnClickListener is
        // called afterwards; that works because the listener is read at click time.
        show();
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // With bottom gravity, y lifts the window 8dp above the bottom edge.
            lp.y = DensityUtil.dp2px(getContext(), 8f);
            dialogWindow.setAttributes(lp);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xff222224);
            int radius = DensityUtil.dp2px(getContext(), 24f);
            // Radii come in top-left, top-right, bottom-right, bottom-left x/y pairs, so only the
            // top two corners are rounded, by 24dp, and the bottom stays square.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            dialogWindow.setBackgroundDrawable(gradientDrawable);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (onClickListener != null && v.getId() == R.id.ok_btn) {
            onClickListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public AlertDialog show() {
        // The content view is inflated here rather than in the constructor so that super.show,
        // which builds the dialog through create, already has it set.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pro_reset_dialog_view, null);
        setView(rootView);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        return super.show();
    }
}
