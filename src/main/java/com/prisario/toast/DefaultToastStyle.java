/*
 * Styles a toast text view with gravity, text size and color, padding, an optional tinted leading
 * icon and a background. Fields left at their sentinel (-1 for the paddings and icon padding, 0
 * for icon size, tint and resource ids) get defaults during apply, and those defaults and the
 * resolved drawables are stored back, so later applies reuse them.
 */
package com.prisario.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ViewUtils;
import compat.DrawableUtils;

public class DefaultToastStyle implements ToastStyle {

    private int gravity = Gravity.CENTER_VERTICAL;

    private int paddingHorizontal = -1;
    private int paddingVertical = -1;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private int textSize = 15;
    private int textColor = 0xccffffff;
    private int backgroundColor = 0x66000000;

    private int backgroundRes;
    private int iconSize;
    private int iconRes;
    private int iconPadding = -1;
    private int iconTint;
    private Drawable icon;
    private Drawable background;

    @Override
    public void apply(TextView toastTextView) {
        final Context context = toastTextView.getContext();
        toastTextView.setGravity(gravity);
        toastTextView.setTextSize(textSizeUnit, textSize);
        toastTextView.setTextColor(textColor);
        // Each padding is derived from the context only when it is unset.
        if (paddingHorizontal == -1) {
            paddingHorizontal = DensityUtil.dp2px(toastTextView.getContext(), 10);
        }
        if (paddingVertical == -1) {
            paddingVertical = DensityUtil.dp2px(toastTextView.getContext(), 4);
        }
        toastTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        applyIcon(toastTextView);

        // Background priority is an explicit drawable, then backgroundRes, then a rounded
        // rectangle of backgroundColor with a 36dp radius; the result is kept, so the same
        // instance is set on later views.
        if (background == null) {
            if (backgroundRes != 0) {
                background = DrawableUtils.getDrawable(context, backgroundRes);
            }
            if (background == null) {
                background = DownloaderFactory.createRoundRect(DensityUtil.dp2px(context, 36f), backgroundColor);
            }
        }
        ViewUtils.setViewBackground(toastTextView, background);
    }

    protected void applyIcon(TextView toastTextView) {
        // Icon defaults are the text color as tint, the current text size in pixels as size (15sp
        // at a scale of 3 gives 45) and an 8dp padding.
        if (icon == null && iconRes != 0) {
            icon = DrawableUtils.getDrawable(toastTextView.getContext(), iconRes);
        }
        if (icon != null) {
            if (iconTint == 0) {
                iconTint = textColor;
            }
            // mutate() gives the icon its own state, so tinting does not change other users of the
            // same drawable.
            icon = icon.mutate();
            DrawableCompat.setTint(icon, iconTint);
            if (iconSize == 0) {
                iconSize = (int) toastTextView.getTextSize();
            }
            if (iconPadding == -1) {
                iconPadding = DensityUtil.dp2px(toastTextView.getContext(), 8);
            }

            // setCompoundDrawables uses the drawable's existing bounds, so they must be set first.
            icon.setBounds(0, 0, iconSize, iconSize);
            toastTextView.setCompoundDrawablePadding(iconPadding);
            toastTextView.setCompoundDrawables(icon, null, null, null);
        }
    }

    /**
     * Paddings still unset become 0, so a custom background gets no padding unless one is set
     * explicitly; a padding setter called after this overrides the zero.
     */
    public DefaultToastStyle setBackground(Drawable background) {
        if (paddingHorizontal == -1) {
            paddingHorizontal = 0;
        }
        if (paddingVertical == -1) {
            paddingVertical = 0;
        }
        this.background = background;
        return this;
    }

    public DefaultToastStyle setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
        return this;
    }

    public DefaultToastStyle setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
        return this;
    }

    public DefaultToastStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public DefaultToastStyle setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
