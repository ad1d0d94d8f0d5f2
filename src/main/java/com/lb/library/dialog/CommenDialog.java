/*
 * Builds a plain vertical dialog view in code from a DialogParams object and shows it through the
 * cache-backed path of CommenBaseDialog. showCommenDialog reuses the dialog cached under the
 * params' tag or creates a new one. onCreateView overrides the base hook and stacks up to four
 * optional sections in a fixed order: title, message, custom view and button row. Each section is
 * added only when its text or view is non-null. DialogParams.createParams supplies default colors
 * and sizes, with text sizes already converted to pixels, which is why every setTextSize call here
 * uses COMPLEX_UNIT_PX.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirezo.library.ColorUtils;
import com.mirezo.library.DensityUtil;

/**
 * 默认提供标题、详情展示、多按钮和自定义view区域功能
 */
public class CommenDialog extends CommenBaseDialog {

    public CommenDialog(final Context context, DialogParams params) {
        super(context, params);
    }

    /**
     * 显示非阻断式弹窗（若相同对话框持有者未销毁，将直接显示）
     */
    public static void showCommenDialog(Activity context, DialogParams params) {
        // An Activity that is finishing gets no dialog at all, and the call returns without
        // creating or showing anything.
        if (context.isFinishing()) {
            return;
        }
        // The cache key comes from getOrCreateTag on the params. A second call whose params map to
        // the same tag shows the cached dialog instead of building another one.
        CommenBaseDialog commenDialog = DIALOG_CACHE.get(params.getOrCreateTag(context));
        if (commenDialog == null) {
            // On a cache miss a new dialog is built from these params. Nothing in this method puts
            // it into DIALOG_CACHE.
            commenDialog = new CommenDialog(context, params);
        }
        commenDialog.show();
    }

    /**
     * Returns a new LinearLayout whose outer padding comes from the base padding fields. The cast
     * means any BaseParams that is not a DialogParams fails with ClassCastException. For example,
     * params with a title and positiveText but a null message and customView yield title, title
     * divider, button divider and one full-width button.
     */
    @Override
    protected View onCreateView(Context context, BaseParams baseParams) {
        final DialogParams params = (DialogParams) baseParams;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        if (params.title != null) {
            setupTitle(context, params, layout);
        }
        if (params.message != null) {
            setupMsg(context, params, layout);
        }
        if (params.customView != null) {
            // A View can have only one parent, and addView throws IllegalStateException for a
            // child that still has one. A custom view reused from an earlier dialog is therefore
            // detached first.
            if (params.customView.getParent() != null) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            setupCustomView(context, params, layout);
        }
        // One shared button row holds both buttons, and it is added when either text is set.
        if (params.negativeText != null || params.positiveText != null) {
            setupButton(context, params, layout);
        }
        return layout;
    }

    /**
     * Adds a 1px horizontal divider and then a horizontal row 46dp tall, converted to pixels. Each
     * button has width 0 and weight 1, so the buttons split the row equally: two buttons get half
     * each, and a single button gets all of it. The positive button is added first, so it sits on
     * the left.
     */
    private void setupButton(final Context context, final DialogParams params, LinearLayout layout) {
        View divider = new View(context);
        divider.setBackgroundColor(params.dividerColor);
        layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // This one LayoutParams instance is handed to both buttons, so they always share the same
        // sizing.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        buttonParams.weight = 1;
        if (params.positiveText != null) {
            TextView text = new TextView(context);
            text.setTextColor(params.positiveTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            // allCaps upper-cases the label with String.toUpperCase(), which uses the default
            // locale.
            text.setText(params.allCaps ? params.positiveText.toUpperCase() : params.positiveText);
            text.setSingleLine();
            text.setBackgroundDrawable(params.positiveBackground);
            text.setGravity(Gravity.CENTER);
            text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.positiveListener != null) {
                        // The positive button passes -1 and the negative button passes
                        // BUTTON_NEGATIVE as the "which" argument, so a listener shared by
                        // both can tell them apart. When a listener is set, the dialog stays
                        // open unless the listener dismisses it.
                        params.positiveListener.onClick(CommenDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        // Without a listener, the button only dismisses the dialog.
                        CommenDialog.this.dismiss();
                    }
                }
            });
            buttonLayout.addView(text, buttonParams);
            // The 1px vertical divider goes between the two buttons, so it is added only when a
            // negative button will follow.
            if (params.negativeText != null) {
                View vDivider = new View(context);
                vDivider.setBackgroundColor(params.dividerColor);
                buttonLayout.addView(vDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        if (params.negativeText != null) {
            TextView text = new TextView(context);
            text.setTextColor(params.negativeTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            text.setText(params.allCaps ? params.negativeText.toUpperCase() : params.negativeText);
            text.setSingleLine();
            text.setBackgroundDrawable(params.negativeBackground);
            text.setGravity(Gravity.CENTER);
            text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.negativeListener != null) {
                        params.negativeListener.onClick(CommenDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        CommenDialog.this.dismiss();
                    }
                }
            });
            buttonLayout.addView(text, buttonParams);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 46));
        layout.addView(buttonLayout, layoutParams);
    }

    /**
     * The custom view fills the width and wraps its height, with horizontalPadding and
     * verticalPadding applied as outer margins. createParams never sets verticalPadding, so it
     * stays 0 unless applyDefaults or the caller assigns it.
     */
    private void setupCustomView(Context context, DialogParams params, LinearLayout layout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = params.horizontalPadding;
        layoutParams.rightMargin = params.horizontalPadding;
        layoutParams.topMargin = params.verticalPadding;
        layoutParams.bottomMargin = params.verticalPadding;
        layout.addView(params.customView, layoutParams);
    }

    /**
     * Unlike the custom view, the message uses horizontalPadding and verticalPadding as inner
     * padding, so messageBackgroundColor also fills the padded area.
     */
    private void setupMsg(Context context, DialogParams params, LinearLayout layout) {
        TextView msgText = new TextView(context);
        msgText.setTextColor(params.messageColor);
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        msgText.setText(params.message);
        msgText.setBackgroundColor(params.messageBackgroundColor);
        msgText.setPadding(params.horizontalPadding, params.verticalPadding, params.horizontalPadding, params.verticalPadding);
        layout.addView(msgText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The title row has a fixed height of 50dp, centers its text vertically and caps it at two
     * lines, and is followed by a 1dp divider in titleDividerColor. Only horizontal padding is
     * applied because the fixed height already sets the vertical space.
     */
    public void setupTitle(Context context, DialogParams params, LinearLayout layout) {
        TextView title = new TextView(context);
        title.setTextColor(params.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        title.setText(params.title);
        title.setMaxLines(2);
        title.setBackgroundColor(params.titleBackgroundColor);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(params.horizontalPadding, 0, params.horizontalPadding, 0);
        layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50)));
        View divider = new View(context);
        divider.setBackgroundColor(params.titleDividerColor);
        layout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1)));
    }

    /**
     * Mutable holder for everything onCreateView reads. A null title, message, customView or
     * button text leaves that section out, and all sizes and paddings are pixel values.
     */
    public static class DialogParams extends BaseParams {
        public String title;
        public int titleColor;
        public int titleBackgroundColor;
        public int titleDividerColor;
        public int titleTextSize;
        public String message;
        public int messageColor;
        public float messageTextSize;
        public int horizontalPadding;
        public int verticalPadding;
        public float buttonTextSize;
        public String positiveText;
        public int positiveTextColor;
        public Drawable positiveBackground;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public int negativeTextColor;
        public Drawable negativeBackground;
        public DialogInterface.OnClickListener negativeListener;

        public View customView;
        public int messageBackgroundColor;
        public int dividerColor;

        public static DialogParams createParams(Context context) {
            return createParams(context, false);
        }

        /**
         * Fills in defaults and calls applyDefaults last, so any field that method assigns
         * overrides the values set here. Text sizes are converted from sp and padding from dp; for
         * example, a 20sp title at a scale of 2.0 becomes 40px. Title, message, button texts,
         * listeners and the custom view stay null for the caller to set.
         */
        public static DialogParams createParams(Context context, boolean isBottomSheet) {
            DialogParams params = new DialogParams();
            params.dividerColor = 0x60A3A3A3;
            params.titleTextSize = DensityUtil.spToPx(context, 20);
            params.messageTextSize = DensityUtil.spToPx(context, 16);
            params.buttonTextSize = DensityUtil.spToPx(context, 18);
            params.horizontalPadding = DensityUtil.dpToPx(context, 12);
            params.messageBackgroundColor = 0xFFFFFFFF;
            params.messageColor = 0xFF3B3B3B;
            params.positiveBackground = ColorUtils.createPressedColorDrawable(0x0, 0x1A000000);
            params.positiveTextColor = 0xFF4995F3;
            params.negativeBackground = ColorUtils.createPressedColorDrawable(0x0, 0x1A000000);
            params.negativeTextColor = 0xFF4995F3;

            params.titleBackgroundColor = 0xFFFFFFFF;
            params.titleDividerColor = 0xFF4995F3;
            params.titleColor = 0xFF4995F3;
            params.applyDefaults(isBottomSheet);
            return params;
        }
    }

}
