/*
 * Shows a modal privacy-policy dialog whose description links the app name to a policy page, and
 * reports the agree or reject choice to PrivacyPolicyManager. A single static reference holds the
 * dialog currently shown: showDialog dismisses any earlier one before creating the next, each
 * button click dismisses through dismissAll, and onDismiss clears the reference only when it still
 * points at the dismissing dialog. The window width is chosen on every show from the screen's
 * width in inches and the orientation.
 */
package com.prisario.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ViewUtils;

public class PrivacyPolicyDialog extends Dialog implements DialogInterface.OnDismissListener,
        View.OnClickListener {

    /**
     * Most recently shown dialog, or null; shared by showDialog, dismissAll and onDismiss.
     */
    private static PrivacyPolicyDialog sPrivacyPolicyDialog;
    private PrivacyPolicyListener mPrivacyPolicyListener;

    public PrivacyPolicyDialog(Context context, PrivacyPolicyListener listener) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        View rootView = LayoutInflater.from(context).inflate(PrivacyLayouts.dialog, null);
        TextView content = rootView.findViewById(PrivacyIds.dialog_content);
        content.setText(getDescription());
        // LinkMovementMethod lets the clickable span in the description receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        View agreeButton = rootView.findViewById(PrivacyIds.dialog_agree);
        agreeButton.setOnClickListener(this);
        ViewUtils.setViewBackground(agreeButton, DownloaderFactory.createSelector(
                0,
                0x1a000000
        ));
        View rejectButton = rootView.findViewById(PrivacyIds.dialog_reject);
        rejectButton.setOnClickListener(this);
        ViewUtils.setViewBackground(rejectButton, DownloaderFactory.createSelector(
                0,
                0x1a000000
        ));
        // Back presses and touches outside cannot close the dialog, so only the two buttons end
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(rootView);
        setOnDismissListener(this);
    }

    /**
     * The reference is nulled only when dismiss() returns normally; if it throws, the stack trace
     * is printed and the reference is kept.
     */
    public static void dismissAll() {
        if (sPrivacyPolicyDialog != null) {
            try {
                sPrivacyPolicyDialog.dismiss();
                sPrivacyPolicyDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The app name is substituted into the description template, and its last occurrence in the
     * result becomes a clickable span that opens PrivacyPolicyActivity with a fixed policy
     * address.
     */
    private CharSequence getDescription() {
        String appName = getContext().getString(PrivacyStrings.policy_name);
        String text = getContext().getString(PrivacyStrings.dialog_description, appName);
        SpannableString ss = new SpannableString(text);
        LinkSpan linkSpan = new LinkSpan(0xff009688);
        linkSpan.setClickListener(v -> {
            PrivacyPolicyConfig config = new PrivacyPolicyConfig().setUrl("https://policy.example/policy.txt");
            PrivacyPolicyActivity.open(getContext(), config);
        });
        // The formatted text must contain appName; lastIndexOf picks its final occurrence, so an
        // earlier mention in the template stays plain text.
        int index = text.lastIndexOf(appName);
        ss.setSpan(linkSpan, index, index + appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The width in inches, pixels divided by densityDpi, picks a band, and that band's ratio for
     * the orientation scales the pixel width. Example: 1080 px at 480 dpi gives 2.25, the second
     * band, so portrait uses 0.88 and returns 950.
     */
    private int getDialogWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics m = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(m);

        int n_px = m.widthPixels;
        float shortSide = (float) n_px / m.densityDpi;
        // Any orientation other than landscape, including undefined, counts as portrait.
        boolean isPortrait = getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        float ratio;
        if (shortSide <= 2) {
            ratio = isPortrait ? 0.9f : 0.7f;
        } else if (shortSide <= 2.25) {
            ratio = isPortrait ? 0.88f : 0.68f;
        } else if (shortSide <= 3.75) {
            ratio = isPortrait ? 0.8f : 0.62f;
        } else if (shortSide <= 4.8) {
            ratio = isPortrait ? 0.7f : 0.6f;
        } else {
            ratio = isPortrait ? 0.6f : 0.5f;
        }
        int maxDialogWidth = (int) (ratio * n_px);
        return maxDialogWidth;
    }

    /**
     * Applies the computed width, a content-wrapped height, a half-strength background dim and a
     * white rounded background with a 2dp radius.
     */
    private void setupWindow(Window dialogWindow) {
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = getDialogWidth();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.horizontalMargin = 0;
        layoutParams.dimAmount = 0.5f;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawable(DownloaderFactory.createRoundRect(DensityUtil.dp2px(getContext(), 2f),
                0xffffffff));
    }

    /**
     * A null context returns without calling the listener; a failure while building or showing is
     * caught, printed, and reported through onShowFailed when a listener was given.
     */
    public static void showDialog(Context context, PrivacyPolicyListener listener) {
        if (context == null) {
            return;
        }
        try {
            // A new dialog replaces the static reference after dismissing an older one that is
            // still showing.
            dismissAll();
            sPrivacyPolicyDialog = new PrivacyPolicyDialog(context, listener);
            sPrivacyPolicyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onShowFailed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the result is reported, and a view with neither id
        // dismisses without reporting.
        PrivacyPolicyDialog.dismissAll();
        if (v.getId() == PrivacyIds.dialog_agree) {
            PrivacyPolicyManager.onResult(getContext(), true);
        } else if (v.getId() == PrivacyIds.dialog_reject) {
            PrivacyPolicyManager.onResult(getContext(), false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The identity check keeps the late dismissal of an older dialog from clearing the
        // reference to a newer one.
        if (sPrivacyPolicyDialog == this) {
            sPrivacyPolicyDialog = null;
        }
    }

    @Override
    public void show() {
        // Window sizing runs after super.show(), so each showing recomputes the width for the
        // current screen and orientation.
        super.show();
        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }
}
