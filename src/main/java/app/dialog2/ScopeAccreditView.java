/*
 * Builds the scope accredit dialog's content and adjusts its window. createView inflates the
 * layout, sizes the container with a 0.9 screen-width factor, wires the buttons and colors the
 * texts from ImageLoaderConfig. initWindow later recomputes that width through
 * getAdjustedScreenWidth, which needs createView to have run, while updateLayoutWidth styles the
 * system bars and needs no prior call.
 */
package app.dialog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;

import media.ImageLoaderConfig;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class ScopeAccreditView implements ScopeAccreditUi {
    /**
     * Kept from createView for initWindow; null until then.
     */
    private View container;
    @Override
    public View createView(ActivityScopeAccredit host, Runnable onPositive, Runnable onNegative) {
        View view = LayoutInflater.from(host).inflate(LayoutIds.dialog_scope_accredit, null);
        container = view.findViewById(ViewIds.dialog_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The 0.9f factor goes to ScreenUtils instead of subtracting a fixed margin as the other
        // dialogs do.
        layoutParams.width = ScreenUtils.getScreenWidth(host, 0.9f);
        container.setLayoutParams(layoutParams);
        TextView tvTitle = view.findViewById(ViewIds.scope_title);
        TextView tvDialogMsg2 = view.findViewById(ViewIds.dialog_msg2);
        TextView btnPositive = view.findViewById(ViewIds.btn_positive);
        TextView btnNegative = view.findViewById(ViewIds.btn_negative);

        btnPositive.setOnClickListener(v -> onNegative.run());
        btnNegative.setOnClickListener(v -> onPositive.run());

        container.setBackground(ImageLoaderConfig.getInstance().getPlaceholder());
        tvTitle.setTextColor(ImageLoaderConfig.getInstance().getTextColor());
        tvDialogMsg2.setTextColor(ImageLoaderConfig.getInstance().getHintColor());
        btnPositive.setTextColor(ImageLoaderConfig.getInstance().getHighlightColor());
        btnNegative.setTextColor(ImageLoaderConfig.getInstance().getHighlightColor());
        return view;
    }

    @Override
    public void initWindow(ActivityScopeAccredit host, boolean immersive) {
        // Skips the resize before createView; otherwise passes the immersive flag and the 0.9f
        // factor to getAdjustedScreenWidth.
        if (container != null) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = ScreenUtils.getAdjustedScreenWidth(host, immersive, 0.9f);
            container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateLayoutWidth(ActivityScopeAccredit host, boolean immersive) {

        // Bar styling runs on every call; sticky immersive flags with hidden navigation are added
        // only when immersive is true and the host has a window.
        StatusBarUtils.makeNavigationBarTransparent(host);
        StatusBarUtils.setBarStyle(host, false, 0, false, 0);
        if (immersive) {
            Window window = host.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
}
