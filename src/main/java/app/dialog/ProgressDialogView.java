/*
 * Drives the progress dialog shown by DialogProgress, which has two panes: a progress pane with a
 * bar, a count and a percentage, and a confirm pane with its own buttons. createView inflates the
 * layout and caches the views in fields. updateProgress, showConfirmLayout, showProgressLayout and
 * adjustWidth all work on those cached views and do nothing useful before createView. The dialog
 * card is sized to 95% of screen width, and switching panes also moves the card between centered
 * and bottom-aligned.
 */
package app.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import listener.ProgressDialogHost;

import com.prisario.file.dialog.DialogProgress;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;

import java.text.NumberFormat;

import photo.hd.video.beauty.camera.R;

import theme.ThemeManager;

import app.theme.ColorTheme;

import app.gallery.util2.ViewHelper;

/**
 * 进度弹窗视图
 */
public class ProgressDialogView implements ProgressDialogHost {
    /**
     * Field initializers run before the constructor body, so mFormat already exists here; with
     * zero fraction digits a ratio of 0.25 formats as a whole percent, 25%.
     */
    public ProgressDialogView() {
        mFormat.setMaximumFractionDigits(0);
    }

    private final NumberFormat mFormat = NumberFormat.getPercentInstance();

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView numberText;
    private View dialogRoot;
    private View rootDialogView;
    private View confirmLayout;


    @Override
    public View createView(DialogProgress dialog, Runnable confirmRunnable, Runnable cancelRunnable) {
        final View view = LayoutInflater.from(dialog).inflate(R.layout.dialog_accredit_progress,
                null);
        dialogRoot = view.findViewById(R.id.dialog_root);
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        dialogRoot.setBackground(colorTheme.getDialogBackground());
        ViewGroup.LayoutParams layoutParams = dialogRoot.getLayoutParams();
        // The width is 95% of the screen width; for a 1080-pixel-wide screen that is (int)(1080 *
        // 0.95) = 1026 pixels.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(dialog) * 0.95F);

        dialogRoot.setLayoutParams(layoutParams);

        rootDialogView = view.findViewById(R.id.dialog_progress_layout);
        confirmLayout = view.findViewById(R.id.operation_dialog_confirm_layout);
        progressBar = view.findViewById(R.id.operation_dialog_progress);
        percentText = view.findViewById(R.id.operation_dialog_progress_percent);
        numberText = view.findViewById(R.id.operation_dialog_progress_number);

        // There is one cancel button per pane, and both run the same cancel runnable.
        view.findViewById(R.id.dialog_button_cancel1).setOnClickListener(view1 -> cancelRunnable.run());
        View viewCancel2 = view.findViewById(R.id.dialog_button_cancel2);
        viewCancel2.setOnClickListener(view1 -> cancelRunnable.run());
        View viewConfirm = view.findViewById(R.id.dialog_button_confirm2);
        viewConfirm.setOnClickListener(view1 -> confirmRunnable.run());
        Drawable bgDrable = ViewHelper.createProgressDrawable(dialog);
        progressBar.setProgressDrawable(bgDrable);
        return view;
    }

    @Override
    public void setupWindow(DialogProgress dialog, boolean needNavigation) {
        StatusBarUtils.makeNavigationBarTransparent(dialog);
        StatusBarUtils.setBarStyle(dialog, false, 0, false, 0);
        if (needNavigation) {
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    @Override
    public void adjustWidth(DialogProgress dialog, boolean landscape) {
        if (dialogRoot != null) {
            ViewGroup.LayoutParams layoutParams = dialogRoot.getLayoutParams();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(dialog) * 0.95F);
            dialogRoot.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateProgress(DialogProgress dialog, int progress, int total) {
        // Progress and total both set to -1 act as a signal to close the dialog without updating
        // any view.
        if (progress == -1 && total == -1) {
            dialog.finish();
            return;
        }
        // A total of 0 is ignored, which also keeps the ratio below from becoming NaN or infinity.
        if (total != 0) {
            if (progressBar == null) {
                return;
            }
            // Reaching or passing total finishes the dialog, but the views below are still updated
            // with the final values.
            if (progress >= total) {
                dialog.finish();
            }
            progressBar.setProgress(progress);
            progressBar.setMax(total);
            // For progress 1 of total 4 the count reads 1/4.
            numberText.setText(String.format("%1$d/%2$d", progress, total));
            if (mFormat != null) {
                // Casting to double avoids integer division; 1/4 gives 0.25, which the percent
                // format shows as 25%.
                String text = mFormat.format(((double) progress / (double) total));
                SpannableString localSpannableString = new SpannableString(text);
                StyleSpan localStyleSpan = new StyleSpan(Typeface.BOLD);
                // The bold span covers the whole percentage string.
                localSpannableString.setSpan(localStyleSpan, 0, localSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentText.setText(localSpannableString);
            } else {
                percentText.setText("");
            }
        }
    }

    @Override
    public void showConfirmLayout() {
        // This is null before createView, so the switch is a no-op then. The cast below needs
        // dialogRoot's parent to be a FrameLayout, otherwise it throws ClassCastException.
        if (rootDialogView != null) {
            rootDialogView.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogRoot.getLayoutParams();
            // The confirm pane sits at the bottom center of the screen, while showProgressLayout
            // centers the progress pane.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            dialogRoot.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showProgressLayout() {
        if (rootDialogView != null) {
            rootDialogView.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogRoot.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            dialogRoot.setLayoutParams(layoutParams);
        }
    }
}
