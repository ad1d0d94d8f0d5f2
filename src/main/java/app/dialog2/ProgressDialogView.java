/*
 * Builds and drives the progress dialog's content. createView inflates the layout, styles it from
 * the shared ImageLoaderConfig instance and keeps the views the later calls change. The state
 * methods, updateLayoutWidth and setProgress check for those views first, so before createView
 * they do nothing, except that setProgress(-1, -1) still finishes the host. setProgress fills the
 * bar, a count text and a bold whole-number percentage, and finishes the host activity once
 * position reaches size.
 */
package app.dialog2;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.dialog.DialogProgress;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;

import java.text.NumberFormat;

import media.ImageLoaderConfig;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class ProgressDialogView implements ProgressDialogHost{
    private final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    /**
     * Shown one at a time by showProgressState and showCompleteState.
     */
    private View progressGroup;
    private View completeGroup;
    {
        // No fraction digits, so a ratio of 0.456 shows as 46% in an English locale.
        percentFormat.setMaximumFractionDigits(0);
    }

    private View container;
    private ProgressBar progressBar;
    private TextView countText;
    private TextView titleText;
    private TextView cancelButton;

    @Override
    public View createView(DialogProgress host, Runnable onPositive, Runnable onNegative) {
        View view = LayoutInflater.from(host).inflate(LayoutIds.dialog_progress, null);
        container = view.findViewById(ViewIds.dialog_container);
        progressGroup = view.findViewById(ViewIds.progress_group);
        completeGroup = view.findViewById(ViewIds.complete_group);
        progressBar = view.findViewById(ViewIds.progress_bar);
        titleText = view.findViewById(ViewIds.progress_percent);
        countText = view.findViewById(ViewIds.progress_count);
        TextView tvDialogMsg1 = view.findViewById(ViewIds.dialog_msg1);
        TextView tvDialogMsg2 = view.findViewById(ViewIds.dialog_msg2);
        TextView btnPositive = view.findViewById(ViewIds.btn_positive);
        btnPositive.setOnClickListener(v -> onNegative.run());

        // Kept in a field because the state methods hide it while in progress and show it on
        // completion.
        cancelButton = view.findViewById(ViewIds.btn_negative);
        cancelButton.setOnClickListener(v -> onPositive.run());

        container.setBackground(ImageLoaderConfig.getInstance().getPlaceholder());
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(host, 1f) - DensityUtil.dp2px(host, 32f);
        container.setLayoutParams(layoutParams);

        titleText.setTextColor(ImageLoaderConfig.getInstance().getHintColor());
        countText.setTextColor(ImageLoaderConfig.getInstance().getHintColor());
        tvDialogMsg1.setTextColor(ImageLoaderConfig.getInstance().getTextColor());

        tvDialogMsg2.setTextColor(ImageLoaderConfig.getInstance().getHintColor());
        btnPositive.setTextColor(ImageLoaderConfig.getInstance().getHighlightColor());
        cancelButton.setTextColor(ImageLoaderConfig.getInstance().getHighlightColor());

        // Replaces the bar's drawable only when the config supplies one; otherwise the layout's
        // own drawable stays.
        Drawable drawable = ImageLoaderConfig.getInstance().getErrorDrawable();
        if (drawable != null) {
            progressBar.setProgressDrawable(drawable);
        }
        return view;
    }
    /**
     * Same window styling as the accredit dialog: transparent navigation bar and bar style always,
     * sticky immersive with hidden navigation only when landscape is true and a window exists.
     */
    @Override
    public void initWindow(DialogProgress host, boolean landscape) {
        StatusBarUtils.makeNavigationBarTransparent(host);
        StatusBarUtils.setBarStyle(host, false, 0, false, 0);
        if (landscape) {
            Window window = host.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void updateLayoutWidth(DialogProgress host, boolean landscape) {
        if (container != null){
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(host, 1f) - DensityUtil.dp2px(host, 32f);
            container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showCompleteState() {
        // Guards on progressGroup alone; the other two views are set in the same createView call,
        // so they are present whenever it is.
        if (progressGroup != null) {
            progressGroup.setVisibility(View.GONE);
            completeGroup.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showProgressState() {
        if (progressGroup != null) {
            progressGroup.setVisibility(View.VISIBLE);
            completeGroup.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(DialogProgress host, int position, int size) {
        // Both -1 is a close request: the host finishes without touching the views.
        if (position == -1 && size == -1) {
            host.finish();
            return;
        }
        // A size of 0 is ignored, which also keeps the division below from dividing by zero.
        if (size != 0 && progressBar != null) {
            // Reaching or passing the end finishes the host, yet the views below still get the
            // final numbers.
            if (position >= size) {
                host.finish();
            }
            progressBar.setProgress(position);
            progressBar.setMax(size);
            // The widths one and two make 12 of 40 read 12/40 and 3 of 7 read "3/ 7".
            countText.setText(String.format("%1d/%2d", position, size));
            if (percentFormat != null) {
                // For 12 of 40 the ratio is 0.3, formatted as 30% and set bold across the whole
                // string.
                double percent = (double) position / size;
                SpannableString tmp = new SpannableString(percentFormat.format(percent));
                tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText.setText(tmp);
            } else {
                titleText.setText("");
            }
        }
    }
}
