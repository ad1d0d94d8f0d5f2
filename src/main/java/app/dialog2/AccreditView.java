/*
 * Builds the accredit dialog's content view and styles its window. createView inflates the layout,
 * colors the texts and buttons from the shared ImageLoaderConfig instance, wires the buttons to
 * the callbacks and keeps the container. updateLayoutWidth later resizes that kept container, so
 * it only has an effect after createView has run; initWindow works on the host's window alone.
 */
package app.dialog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityAccredit;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;

import media.ImageLoaderConfig;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class AccreditView implements AccreditDialogHost{
    /**
     * Set by createView and read by updateLayoutWidth; null until createView runs.
     */
    private View container;
    @Override
    public View createView(ActivityAccredit host, Runnable onPositive, Runnable onNegative) {
        View view = LayoutInflater.from(host).inflate(LayoutIds.dialog_accredit, null);
        container = view.findViewById(ViewIds.accredit_container);
        TextView tvTitle = view.findViewById(ViewIds.accredit_title);
        TextView tvDialogMsg1 = view.findViewById(ViewIds.accredit_msg1);
        TextView tvDialogMsg2 = view.findViewById(ViewIds.accredit_msg2);
        TextView tvDialogReason = view.findViewById(ViewIds.accredit_reason);
        TextView btnNegative = view.findViewById(ViewIds.btn_negative);
        TextView btnPositive = view.findViewById(ViewIds.btn_positive);


        container.setBackground(ImageLoaderConfig.getInstance().getPlaceholder());
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Full screen width less 32 dp: with a 1080-pixel screen and 32 dp converting to 96
        // pixels, the card is 984 pixels wide. updateLayoutWidth repeats the same sum.
        layoutParams.width = ScreenUtils.getScreenWidth(host, 1f) - DensityUtil.dp2px(host, 32f);
        container.setLayoutParams(layoutParams);

        tvTitle.setTextColor(ImageLoaderConfig.getInstance().getTextColor());
        tvDialogMsg1.setTextColor(ImageLoaderConfig.getInstance().getHintColor());
        tvDialogMsg2.setTextColor(ImageLoaderConfig.getInstance().getHintColor());
        tvDialogReason.setTextColor(ImageLoaderConfig.getInstance().getHintColor());

        btnNegative.setTextColor(ImageLoaderConfig.getInstance().getHighlightColor());
        btnPositive.setTextColor(ImageLoaderConfig.getInstance().getHighlightColor());

        // Each button only runs its callback; nothing here dismisses the dialog, so closing is
        // left to the callbacks.
        btnNegative.setOnClickListener(v -> onNegative.run());

        btnPositive.setOnClickListener(v -> onPositive.run());
        return view;
    }

    /**
     * Makes the navigation bar transparent and sets the bar style on every call; sticky immersive
     * mode with hidden navigation is added only when the flag is true and a window exists.
     */
    @Override
    public void initWindow(ActivityAccredit host, boolean immersive) {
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

    @Override
    public void updateLayoutWidth(ActivityAccredit host, boolean landscape) {
        // Does nothing before createView, while container is still null.
        if (container != null) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(host, 1f) - DensityUtil.dp2px(host, 32f);
            container.setLayoutParams(layoutParams);
        }
    }
}
