/*
 * Builds and immediately shows a bottom-anchored settings dialog for the auto-level option, styled
 * for the current day or night theme. The constructor inflates the content, shows the dialog, then
 * adjusts its window and colors, so all the work happens on construction and callers need not call
 * show. Toggling the check box writes the inverted checked state to CameraPrefs, and the OK button
 * only dismisses the dialog.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import app.camera.CameraPrefs;

import com.mirezo.library.DensityUtil;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class AutoLevelDialog extends AlertDialog.Builder
{
    public AutoLevelDialog(final Context context)
    {
        super(context, ThemeManager.getInstance().getTheme().isNightMode() ? R.style.SettingDialogThemeNight : R.style.SettingDialogTheme);

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_auto_level_content_view, null);
        // show() returns the created dialog, which the OK listener later dismisses, and the
        // dialog's window only exists after this call.
        final AlertDialog dialog = setTitle(R.string.setting_auto_level_primary_text).setView(view).show();

        Window window = dialog.getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // With bottom gravity, lp.y lifts the dialog 8 dp above the screen's bottom edge.
            lp.y = DensityUtil.dp2px(getContext(), 8.0f);
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.drawable.setting_bottom_dialog_background);
        }

        TextView illustrate = view.findViewById(R.id.illustrate_text_view);
        CheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.auto_level_check_box);
        boolean isNight = ThemeManager.getInstance().getTheme().isNightMode();
        illustrate.setTextColor(isNight ? -1 : -570425344);
        checkBox.setTextColor(isNight ? -1 : -570425344);
        // The checked entry must come before the empty state set, since an empty set matches every
        // state and would otherwise always win.
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                        new int[]{context.getResources().getColor(R.color.colorAccent), isNight ? -1 : context.getResources().getColor(R.color.black_secondary)}
                )
        );
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The stored flag is the inverse of the box: checking it saves false, unchecking
                // it saves true.
                CameraPrefs.getInstance().setAutoLevelDialogShown(!isChecked);
            }
        });
        view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
