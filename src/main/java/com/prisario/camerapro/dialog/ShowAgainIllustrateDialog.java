/*
 * Shows a bottom dialog with an explanatory text, a "don't show again" check box and an OK button,
 * styled for night or day mode. showIllustrate picks the text and title from the string id it
 * gets, and rebinds the check box so that it writes the preference for that topic. Checking the
 * box stores false for the matching "shown" preference, and unchecking it stores true; OK just
 * dismisses.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import app.camera.CameraPrefs;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class ShowAgainIllustrateDialog extends BottomDialog {
    private final TextView illustrateTextView;
    private final AppCompatCheckBox autoLevelCheckBox;

    public ShowAgainIllustrateDialog(Context context) {
        super(context, ThemeManager.getInstance().getTheme().isNightMode() ? R.style.SettingDialogThemeNight : R.style.SettingDialogTheme);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_show_again_illustrate_content_view, null);
        setView(viewGroup);
        illustrateTextView = viewGroup.findViewById(R.id.illustrate_text_view);
        autoLevelCheckBox = viewGroup.findViewById(R.id.auto_level_check_box);
        boolean isNight = ThemeManager.getInstance().getTheme().isNightMode();
        // 0xDE000000 is black with alpha 0xDE, a slightly transparent black for day mode.
        illustrateTextView.setTextColor(isNight ? Color.WHITE : 0xDE000000);
        autoLevelCheckBox.setTextColor(isNight ? Color.WHITE : 0xDE000000);
        // ColorStateList takes the first spec that matches, so the checked state comes first and
        // the empty spec, which matches any state, catches the rest: accent when checked,
        // otherwise secondary black by day or white by night.
        CompoundButtonCompat.setButtonTintList(autoLevelCheckBox, new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{
                context.getResources().getColor(R.color.colorAccent), !isNight ? context.getResources().getColor(R.color.black_secondary) : Color.WHITE
        }));
        autoLevelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Default binding for the auto-level preference; showIllustrate replaces it.
                CameraPrefs.getInstance().setAutoLevelDialogShown(!checked);
            }
        });
        viewGroup.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is set once the builder's show has created it, which happens before the
                // button can be clicked.
                dialog.dismiss();
            }
        });
    }

    public static void showIllustrate(Context context, int resId) {
        ShowAgainIllustrateDialog dialog = new ShowAgainIllustrateDialog(context);
        // Any id other than the auto-level text falls to the audio-source branch.
        if (resId == R.string.setting_auto_level_illustrate_text) {
            dialog.illustrateTextView.setText(R.string.setting_auto_level_illustrate_text);
            dialog.autoLevelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CameraPrefs.getInstance().setAutoLevelDialogShown(!checked);
                }
            });
            dialog.setTitle(R.string.setting_auto_level_primary_text).show();
        } else {
            dialog.illustrateTextView.setText(R.string.setting_audio_source_dialog_message);
            dialog.autoLevelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CameraPrefs.getInstance().setAudioSourceIllustrateShown(!checked);
                }
            });
            dialog.setTitle(R.string.setting_audio_source_dialog_title).show();
        }
    }
}
