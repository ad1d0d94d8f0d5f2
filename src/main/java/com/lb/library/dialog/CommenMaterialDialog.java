/*
 * Builds a Material-styled dialog by inflating a layout chosen by the params, then fills in its
 * title, message, custom view and up to three buttons found by fixed view ids. Both static entry
 * points look up DIALOG_CACHE by the params' tag and construct a new dialog on a miss; one also
 * shows the dialog, while the other returns it unshown. onCreateView makes each inflated section
 * VISIBLE only when its param is set, so sections left null keep the visibility the layout gives
 * them. MaterialDialogParams carries the settings, createParams fills in pixel-converted defaults,
 * and hashCode combines the texts, colors, custom view and margins.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirezo.library.ColorUtils;
import com.mirezo.library.DensityUtil;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.mirezo.library.ViewUtils;

public class CommenMaterialDialog extends CommenBaseDialog {

    public CommenMaterialDialog(final Context context, MaterialDialogParams params) {
        super(context, params);
    }

    /**
     * 显示非阻断式弹窗（若相同对话框持有者未销毁，将直接显示）
     */
    public static void showCommenDialog(Activity context, MaterialDialogParams params) {
        if (context.isFinishing()) {
            return;
        }
        // A dialog cached for the same tag is shown as it is, and a new one is made only on a
        // miss.
        CommenBaseDialog commenDialog = DIALOG_CACHE.get(params.getOrCreateTag(context));
        if (commenDialog == null) {
            commenDialog = new CommenMaterialDialog(context, params);
        }
        commenDialog.show();
    }

    /**
     * Does the same lookup as showCommenDialog but without the finishing check or the show call,
     * so the caller decides when to show the returned dialog.
     */
    public static CommenBaseDialog createCommenDialog(Activity context, MaterialDialogParams params) {
        CommenBaseDialog commenDialog = DIALOG_CACHE.get(params.getOrCreateTag(context));
        if (commenDialog == null) {
            commenDialog = new CommenMaterialDialog(context, params);
        }
        return commenDialog;
    }

    /**
     * The layout id comes from the params' layoutResolver, and a result of 0 returns an empty
     * layout with no section filled. Otherwise the layout is inflated without a parent, and the
     * params' padding replaces any padding the layout root declared.
     */
    @Override
    protected View onCreateView(Context context, BaseParams baseParams) {
        MaterialDialogParams params = (MaterialDialogParams) baseParams;
        int layoutId = params.layoutResolver.resolveLayout(params);
        if (layoutId == 0)
            // show nothing!
            return new LinearLayout(context);
        View view = View.inflate(context, layoutId, null);
        view.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);

        if (params.title != null) {
            setupTitle(view, params);
        }
        if (params.message != null) {
            setupMsg(view, params);
        }

        if (params.customView != null) {
            // A View can have only one parent, so a custom view still attached elsewhere is
            // detached before customPanel adds it.
            if (params.customView.getParent() != null) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            setupCustomView(view, params);

        }
        // The button panel is set up when any of the three texts is set, so a single neutral
        // button is enough.
        if (params.negativeText != null || params.positiveText != null || params.neutralText != null) {
            setupButton(view, params);
        }
        return view;
    }

    /**
     * Fills the negative, neutral and positive buttons already present in the inflated
     * buttonPanel; their order on screen comes from the layout, not from the order of these steps.
     * Each configured button and the panel are made VISIBLE, so params with only positiveText show
     * just that button. A non-null typeface replaces the layout's typeface, and a null one leaves
     * it as it is.
     */
    private void setupButton(View view, final MaterialDialogParams params) {
        View buttonLayout = view.findViewById(ViewIds.buttonPanel);

        if (params.negativeText != null) {
            TextView text = buttonLayout.findViewById(ViewIds.negativeButton);
            text.setTextColor(params.negativeTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            text.setText(params.allCaps ? params.negativeText.toUpperCase() : params.negativeText);
            if (params.buttonTypeface != null) {
                text.setTypeface(params.buttonTypeface);
            }
            ViewUtils.setViewBackground(text, params.negativeBackground);
            text.setOnClickListener(v -> {
                // A set listener receives the dialog and BUTTON_NEGATIVE and is then responsible
                // for dismissing. With no listener, the click only dismisses the dialog.
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(CommenMaterialDialog.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    CommenMaterialDialog.this.dismiss();
                }
            });
            text.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        if (params.neutralText != null) {
            TextView text = buttonLayout.findViewById(ViewIds.neutralButton);
            text.setTextColor(params.neutralTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            text.setText(params.allCaps ? params.neutralText.toUpperCase() : params.neutralText);
            if (params.buttonTypeface != null) {
                text.setTypeface(params.buttonTypeface);
            }
            ViewUtils.setViewBackground(text, params.neutralBackground);
            text.setOnClickListener(v -> {
                if (params.neutralListener != null) {
                    // Neutral clicks report BUTTON_NEUTRAL, so one listener shared by all three
                    // buttons can tell them apart.
                    params.neutralListener.onClick(CommenMaterialDialog.this, DialogInterface.BUTTON_NEUTRAL);
                } else {
                    CommenMaterialDialog.this.dismiss();
                }
            });
            text.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        if (params.positiveText != null) {
            TextView text = buttonLayout.findViewById(ViewIds.positiveButton);
            text.setTextColor(params.positiveTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            if (params.buttonTypeface != null) {
                text.setTypeface(params.buttonTypeface);
            }
            text.setText(params.allCaps ? params.positiveText.toUpperCase() : params.positiveText);
            ViewUtils.setViewBackground(text, params.positiveBackground);
            text.setOnClickListener(v -> {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(CommenMaterialDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    CommenMaterialDialog.this.dismiss();
                }
            });
            text.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the custom view to the customPanel FrameLayout at full width and wrapped height, using
     * the four margin fields. createParams sets the top margin to 0 and the left, right and bottom
     * margins to 24dp. This is the only place the panel is made visible.
     */
    private void setupCustomView(View view, MaterialDialogParams params) {
        FrameLayout customLayout = view.findViewById(ViewIds.customPanel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = params.topMargin;
        layoutParams.leftMargin = params.leftMargin;
        layoutParams.rightMargin = params.rightMargin;
        layoutParams.bottomMargin = params.bottomMargin;
        customLayout.addView(params.customView, layoutParams);
        customLayout.setVisibility(View.VISIBLE);
    }

    /**
     * setLineSpacing adds lineSpacingExtra pixels and scales by lineSpacingMultiplier. With the
     * defaults of 0 and 1.2, lines are spaced at 1.2 times the font's normal spacing.
     */
    private void setupMsg(View view, MaterialDialogParams params) {
        TextView msgText = view.findViewById(ViewIds.messageText);
        msgText.setVisibility(View.VISIBLE);
        msgText.setTextColor(params.messageColor);
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        msgText.setText(params.message);
        msgText.setLineSpacing(params.lineSpacingExtra, params.lineSpacingMultiplier);
    }

    /**
     * The title typeface is applied only when it is set; createParams supplies a sans-serif-medium
     * one.
     */
    public void setupTitle(View view, MaterialDialogParams params) {
        TextView title = view.findViewById(ViewIds.titleText);
        title.setVisibility(View.VISIBLE);
        title.setTextColor(params.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        title.setText(params.title);
        if (params.titleTypeface != null) {
            title.setTypeface(params.titleTypeface);
        }
    }

    /**
     * Settings read by onCreateView. A null title, message, customView or button text keeps that
     * section out, and sizes and margins are pixel values.
     */
    public static class MaterialDialogParams extends BaseParams {
        public String title;
        public float lineSpacingExtra;
        public float lineSpacingMultiplier = 1.2F;
        public int titleColor;
        public int titleTextSize;
        public Typeface titleTypeface;
        //>> BODY
        public String message;
        public float messageTextSize;
        public int messageColor;

        //>> BUTTONS
        public float buttonTextSize;
        public Typeface buttonTypeface;
        public String positiveText;
        public int positiveTextColor;
        public Drawable positiveBackground;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public int negativeTextColor;
        public Drawable negativeBackground;
        public DialogInterface.OnClickListener negativeListener;
        public String neutralText;
        public int neutralTextColor;
        public Drawable neutralBackground;
        public DialogInterface.OnClickListener neutralListener;

        public View customView;
        public int topMargin;
        public int bottomMargin;
        public int leftMargin;
        public int rightMargin;

        /**
         * These defaults also apply to params created with new rather than createParams:
         * upper-case button labels, a cancelable dialog and the material dialog layout id.
         * createParams, applyDefaults or the caller can still change them afterwards.
         */
        public MaterialDialogParams() {
            allCaps = true;
            isCancelable = true;
            layoutId = LayoutIds.materialDialog;
        }

        /**
         * Starts from the base hash and folds in each field as 31 * result + value, counting a
         * null string or view as 0 and letting int overflow wrap. For example, a base hash of 7
         * and a null message give 217 before messageColor is added. Text sizes, typefaces, line
         * spacing, backgrounds and listeners are left out, so params that differ only in those
         * fields hash alike.
         */
        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (message == null ? 0 : message.hashCode());
            result = 31 * result + this.messageColor;
            result = 31 * result + (negativeText == null ? 0 : negativeText.hashCode());
            result = 31 * result + (neutralText == null ? 0 : neutralText.hashCode());
            result = 31 * result + (customView == null ? 0 : customView.hashCode());
            result = 31 * result + this.negativeTextColor;
            result = 31 * result + this.neutralTextColor;
            result = 31 * result + (positiveText == null ? 0 : positiveText.hashCode());
            result = 31 * result + this.positiveTextColor;
            result = 31 * result + (title == null ? 0 : title.hashCode());
            result = 31 * result + this.titleColor;
            result = 31 * result + this.topMargin;
            result = 31 * result + this.bottomMargin;
            result = 31 * result + this.leftMargin;
            result = 31 * result + this.rightMargin;
            return result;
        }

        public static MaterialDialogParams createParams(Context context) {
            return createParams(context, false);
        }

        /**
         * Applies pixel-converted defaults: 24dp top padding, a 20sp title, a 16sp message and
         * 14sp bold button labels. It also sets 24dp margins on three sides of the custom view,
         * with none on top. applyDefaults runs last, so anything it sets takes precedence over
         * these values.
         */
        public static MaterialDialogParams createParams(Context context, boolean isBottomSheet) {
            MaterialDialogParams params = new MaterialDialogParams();
            params.paddingTop = DensityUtil.dpToPx(context, 24);
            params.titleTextSize = DensityUtil.spToPx(context, 20);
            params.messageTextSize = DensityUtil.spToPx(context, 16);
            params.buttonTextSize = DensityUtil.spToPx(context, 14);
            params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            params.buttonTypeface = Typeface.DEFAULT_BOLD;
            params.messageColor = 0xFF666666;
            params.positiveBackground = ColorUtils.createPressedColorDrawable(0x0, 0x1A1A9EF1);
            params.positiveTextColor = 0xFF1A9EF1;
            params.negativeBackground = ColorUtils.createPressedColorDrawable(0x0, 0x1A1A9EF1);
            params.negativeTextColor = 0xFF1A9EF1;
            params.neutralBackground = ColorUtils.createPressedColorDrawable(0x0, 0x1A1A9EF1);
            params.neutralTextColor = 0xFF1A9EF1;
            params.titleColor = 0xFF000000;
            params.topMargin = 0;
            params.leftMargin = params.rightMargin = params.bottomMargin = DensityUtil.dpToPx(context, 24);
            params.applyDefaults(isBottomSheet);
            return params;
        }
    }

}
