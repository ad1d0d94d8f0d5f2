package com.prisario.camera.view.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

class TextViewStyleHelper {

    private final TextView textView;

    TextViewStyleHelper(TextView textView) {
        this.textView = textView;
    }

    /**
     * The start and end drawables take priority and are applied as relative drawables. Any
     * argument left null keeps the drawable already set in that slot.
     */
    private void applyCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, Drawable start, Drawable end) {
        Drawable newLeft;
        Drawable newTop;
        Drawable newRight;
        Drawable newBottom;
        if (start != null || end != null) {
            Drawable[] drawablesRelative = textView.getCompoundDrawablesRelative();
            newLeft = start != null ? start : drawablesRelative[0];
            newTop = top != null ? top : drawablesRelative[1];
            newRight = end != null ? end : drawablesRelative[2];
            newBottom = bottom != null ? bottom : drawablesRelative[3];
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(newLeft, newTop, newRight, newBottom);
            return;
        }
        // Absolute left and right drawables are used only when no relative start or end drawable
        // is already set. Otherwise they are dropped.
        if (left != null || top != null || right != null || bottom != null) {
            Drawable[] drawablesRelative2 = textView.getCompoundDrawablesRelative();
            if (drawablesRelative2[0] != null || drawablesRelative2[2] != null) {
                // Existing start/end drawables are kept; only top and bottom are replaced
                newLeft = drawablesRelative2[0];
                newTop = top != null ? top : drawablesRelative2[1];
                newRight = drawablesRelative2[2];
                newBottom = bottom != null ? bottom : drawablesRelative2[3];
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(newLeft, newTop, newRight, newBottom);
                return;
            }
            Drawable[] drawables = textView.getCompoundDrawables();
            if (left == null) {
                left = drawables[0];
            }
            if (top == null) {
                top = drawables[1];
            }
            if (right == null) {
                right = drawables[2];
            }
            if (bottom == null) {
                bottom = drawables[3];
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    /**
     * Reads compound drawables and their tint from the AppCompat text attributes, using styleable
     * indexes. A resource id of -1 means the attribute is missing and maps to a null drawable.
     */
    void loadStyle(AttributeSet set, int defStyleAttr) {
        Context context = textView.getContext();
        AppCompatDrawableManager drawableManager = AppCompatDrawableManager.get();
        TintTypedArray helperArray = TintTypedArray.obtainStyledAttributes(context, set, R.styleable.AppCompatTextHelper, defStyleAttr, 0);
        // Keeps the attribute data for layout inspection tools; it has no effect on rendering.
        ViewCompat.saveAttributeDataForStyleable(textView, textView.getContext(), R.styleable.AppCompatTextHelper, set, helperArray.getWrappedTypeArray(), defStyleAttr, 0);
        helperArray.recycle();
        TintTypedArray textViewArray = TintTypedArray.obtainStyledAttributes(context, set, R.styleable.AppCompatTextView);
        int n = textViewArray.getResourceId(8, -1);
        Drawable drawable = n != -1 ? drawableManager.getDrawable(context, n) : null;
        int n2 = textViewArray.getResourceId(13, -1);
        Drawable drawable2 = n2 != -1 ? drawableManager.getDrawable(context, n2) : null;
        int n3 = textViewArray.getResourceId(9, -1);
        Drawable drawable3 = n3 != -1 ? drawableManager.getDrawable(context, n3) : null;
        int n4 = textViewArray.getResourceId(6, -1);
        Drawable drawable4 = n4 != -1 ? drawableManager.getDrawable(context, n4) : null;
        int n5 = textViewArray.getResourceId(10, -1);
        Drawable drawable5 = n5 != -1 ? drawableManager.getDrawable(context, n5) : null;
        int n6 = textViewArray.getResourceId(7, -1);
        // Argument order is left, top, right, bottom, start, end, matching the indexes read above.
        applyCompoundDrawables(drawable, drawable2, drawable3, drawable4, drawable5, n6 != -1 ? drawableManager.getDrawable(context, n6) : null);
        if (textViewArray.hasValue(11)) {
            TextViewCompat.setCompoundDrawableTintList(textView, textViewArray.getColorStateList(11));
        }

        if (textViewArray.hasValue(12)) {
            // Only applied when the attribute is present, so an unset mode does not override the
            // existing tint mode.
            TextViewCompat.setCompoundDrawableTintMode(textView, DrawableUtils.parseTintMode(textViewArray.getInt(12, -1), null));
        }
        textViewArray.recycle();
    }

}
