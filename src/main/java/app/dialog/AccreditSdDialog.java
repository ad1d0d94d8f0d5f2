/*
 * Builds and styles the SD-card authorization dialog for an ActivityAccredit host: createView
 * inflates the layout, themes it from the current ColorTheme and wires the two buttons to the
 * caller's runnables, setupWindow styles the system bars, and adjustWidth re-applies full width.
 * createView stores the scrolling root in rootView, so adjustWidth only has an effect after
 * createView has run.
 */
package app.dialog;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import listener.AccreditDialogHost;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.gallery.dialog.ShareDialogs;
import com.mirezo.library.StatusBarUtils;

import photo.hd.video.beauty.camera.R;

import theme.ThemeManager;

import app.theme.ColorTheme;

/**
 * SD 卡授权弹窗视图，按当前主题设置背景与取消按钮颜色。
 */
public class AccreditSdDialog implements AccreditDialogHost {
    /**
     * Set by createView and read by adjustWidth; null until createView runs.
     */
    private View rootView;

    @Override
    public View createView(ActivityAccredit activity, Runnable callback, Runnable cancel) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_accredit_sd, null);
        rootView = view.findViewById(R.id.guide_dialog_scroll_view);
        // The current theme must be a ColorTheme, otherwise this cast throws ClassCastException;
        // isDark picks the night or day bottom-dialog background.
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        Resources resources = activity.getResources();
        boolean isDark = colorTheme.isDark();
        rootView.setBackground(resources.getDrawable(isDark ? ShareDialogs.BOTTOM_DIALOG_NIGHT_BG : ShareDialogs.BOTTOM_DIALOG_DAY_BG));
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(layoutParams);
        view.findViewById(R.id.dialog_button_confirm).setOnClickListener(v -> callback.run());
        TextView textView = view.findViewById(R.id.dialog_button_cancel);
        textView.setOnClickListener(v -> cancel.run());
        // Cancel text is white in dark mode and black otherwise, both with alpha 0xB3 (about 70%
        // opacity).
        textView.setTextColor(isDark ? 0xB3FFFFFF : 0xB3000000);
        return view;
    }

    @Override
    public void setupWindow(ActivityAccredit activity, boolean needNavigation) {
        StatusBarUtils.makeNavigationBarTransparent(activity);
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        boolean isDark = colorTheme.isDark();
        // Dark mode takes the night dialog color from resources and light mode uses opaque white,
        // so the navigation bar matches the dialog background.
        int navigationColor = isDark ? activity.getResources().getColor(R.color.dialog_background_night_color) : 0xFFFFFFFF;
        StatusBarUtils.applyBarStyle(activity.getWindow(), false, 0, true, !isDark, navigationColor);
        if (needNavigation) {
            Window window = activity.getWindow();
            if (window != null) {
                // Hides the navigation bar in sticky immersive mode, where a swipe only reveals it
                // temporarily.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void adjustWidth(ActivityAccredit activity, boolean landscape) {
        // The landscape flag is not consulted, so the width stays MATCH_PARENT in both
        // orientations.
        if (rootView != null) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(layoutParams);
        }
    }
}
