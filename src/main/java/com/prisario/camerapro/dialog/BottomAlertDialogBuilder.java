/*
 * Builds bottom-anchored single-choice dialogs in which each entry of items becomes one
 * check-marked text row. A subclass fills items and checkItem, sets a title and calls show().
 * show() lays the rows into an inflated scroll layout, then the inherited show() calls the
 * overridden create(), which stores the dialog and pins its window to the bottom. Each row's view
 * id is its index, and clicks go to the subclass's onClick, which reads the index back and closes
 * the dialog through the stored field. When the context is a WindowHost, an ImmersiveController
 * adjusts the window on create, after show and on dismiss.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.window.ImmersiveController;
import app.window.WindowHost;

import com.prisario.camerapro.app.App;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public abstract class BottomAlertDialogBuilder extends AlertDialog.Builder implements View.OnClickListener {

    protected CharSequence[] items;
    protected int checkItem;
    protected SelectorListener selectorListener;
    /**
     * Set only when the context is a WindowHost and null otherwise, so every use checks for null.
     */
    protected ImmersiveController dnControl;
    /**
     * Assigned in create(). The dismiss listener and the subclass click handlers read it, so they
     * work only after show() has run.
     */
    protected AlertDialog dialog;

    public BottomAlertDialogBuilder(Context context) {
        // Night mode is read once here to pick the dark or light dialog style, so a later theme
        // change does not restyle this builder.
        super(context, ThemeManager.getInstance().getTheme().isNightMode() ? R.style.SettingDialogThemeNight : R.style.SettingDialogTheme);

        if (context instanceof WindowHost) {
            dnControl = new ImmersiveController((WindowHost) context, Gravity.BOTTOM);
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dnControl != null) {
                        dnControl.detachWindow(BottomAlertDialogBuilder.this.dialog.getWindow());
                    }
                }
            });
        }
    }


    @Override
    public AlertDialog create() {
        dialog = super.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Raises the dialog 8dp above the bottom edge.
            lp.y = DensityUtil.dp2px(getContext(), 8f);
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.drawable.setting_bottom_dialog_background);

            if (dnControl != null) {
                dnControl.applyWindowFlags(window);
            }
        }
        return dialog;
    }


    @Override
    public AlertDialog show() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_view, null);
        final ScrollView scrollView = view.findViewById(R.id.scroll_view);
        ViewGroup mContentView = (LinearLayout) view.findViewById(R.id.content_view);

        // Each row is at least 48dp tall. The same value sets the height of the capped scroll area
        // and the first scroll offset.
        final int itemHeight = DensityUtil.dp2px(context, 48.0f);
        float screenRatio = (float) App.displayHeight / App.displayWidth;
        // The cap depends on the screen's height/width ratio. At 2340/1080 ≈ 2.17 it is 9 rows,
        // and at 1920/1080 ≈ 1.78 it is 7. Tablets always get 9.
        int maxItem = ScreenUtils.isPad(context) ? 9 : screenRatio > 2.0f ? 9 : screenRatio > 1.8f ? 8 : 7;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingW = DensityUtil.dp2px(context, 24f);
        // items must be set before show() runs. A row's index also serves as its view id.
        for (int i = 0; i < items.length; i++) {
            TextView itemView = getCheckedTextView(context, i, paddingW);
            itemView.setMinHeight(itemHeight);
            mContentView.addView(itemView, i, params);
        }
        // A list with at least maxItem rows gets a fixed scroll height of exactly maxItem rows;
        // for example, 100 rows with a cap of 7 give 7 × 48dp. Shorter lists wrap their content.
        if (items.length >= maxItem) {
            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            viewParams.height = maxItem * itemHeight;
            scrollView.setLayoutParams(viewParams);
            // Posted so the scroll happens after layout has given the view its height. A checkItem
            // of 10 scrolls down by 10 row heights.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, checkItem * itemHeight);
                }
            });
        }

        setView(view);
        // The inherited show() calls the overridden create(), which fills the dialog field before
        // the window is adjusted.
        AlertDialog dialog = super.show();
        if (dnControl != null) {
            dnControl.hideNavigation(dialog.getWindow());
        }
        return dialog;
    }

    private CheckedTextView getCheckedTextView(Context context, int id, int paddingWidth) {
        CheckedTextView checkedTextView = new CheckedTextView(context);
        checkedTextView.setChecked(id == checkItem);
        checkedTextView.setText(items[id]);
        checkedTextView.setTextSize(16.0f);
        checkedTextView.setId(id);
        // Vertical padding is half the horizontal padding: 24dp at the sides and 12dp at the top
        // and bottom.
        checkedTextView.setPadding(paddingWidth, paddingWidth / 2, paddingWidth, paddingWidth / 2);
        checkedTextView.setOnClickListener(this);
        checkedTextView.setBackgroundResource(R.drawable.btn_selector1);
        checkedTextView.setCheckMarkDrawable(R.drawable.check_box_selector);
        checkedTextView.setGravity(Gravity.CENTER_VERTICAL);
        return checkedTextView;
    }

    public interface SelectorListener {
        void onSelected(CharSequence item);
    }
}
