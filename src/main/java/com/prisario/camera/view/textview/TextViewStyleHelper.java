/*
 * Reads compound-drawable and drawable-tint attributes for a TextView and applies them, merging
 * with drawables the view already has. loadStyle first records AppCompatTextHelper attribute data
 * for the view, then reads AppCompatTextView attributes by index, resolves each resource id
 * through AppCompatDrawableManager, passes the six drawables to applyCompoundDrawables, and sets
 * tint list and mode only when present. Start and end drawables take precedence over left and
 * right.
 */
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
     * Three cases: any start or end uses the relative setter and ignores left and right;
     * otherwise, if the view already has start or end drawables, those stay and left and right are
     * dropped; otherwise the absolute setter runs. Each null side keeps the view's current
     * drawable, and all six null changes nothing.
     */
    private void applyCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, Drawable start, Drawable end) {
        Drawable newLeft;
        Drawable newTop;
        Drawable newRight;
        Drawable newBottom;
        if (start != null || end != null) {
            // The relative array is ordered start, top, end, bottom.
            Drawable[] drawablesRelative = textView.getCompoundDrawablesRelative();
            newLeft = start != null ? start : drawablesRelative[0];
            newTop = top != null ? top : drawablesRelative[1];
            newRight = end != null ? end : drawablesRelative[2];
            newBottom = bottom != null ? bottom : drawablesRelative[3];
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(newLeft, newTop, newRight, newBottom);
            return;
        }
        if (left != null || top != null || right != null || bottom != null) {
            Drawable[] drawablesRelative = textView.getCompoundDrawablesRelative();
            if (drawablesRelative[0] != null || drawablesRelative[2] != null) {
                // Existing start/end drawables are kept; only top and bottom are replaced
                newLeft = drawablesRelative[0];
                newTop = top != null ? top : drawablesRelative[1];
                newRight = drawablesRelative[2];
                newBottom = bottom != null ? bottom : drawablesRelative[3];
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(newLeft, newTop, newRight, newBottom);
                return;
            }
            // Example: left L given, the view has right R and no start or end drawables: the
            // result is L, current top, R, current bottom.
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
            // WithIntrinsicBounds sizes each drawable to its intrinsic width and height.
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    void loadStyle(AttributeSet set, int defStyleAttr) {
        Context context = textView.getContext();
        AppCompatDrawableManager drawableManager = AppCompatDrawableManager.get();
        TintTypedArray helperArray = TintTypedArray.obtainStyledAttributes(context, set, R.styleable.AppCompatTextHelper, defStyleAttr, 0);
        // This array is read only for saving attribute data and is recycled at once; TypedArrays
        // must be recycled and not used afterwards.
        ViewCompat.saveAttributeDataForStyleable(textView, textView.getContext(), R.styleable.AppCompatTextHelper, set, helperArray.getWrappedTypeArray(), defStyleAttr, 0);
        helperArray.recycle();
        // No defStyleAttr is passed here, so these attributes come only from the XML attributes
        // and their style, not from defStyleAttr.
        TintTypedArray textViewArray = TintTypedArray.obtainStyledAttributes(context, set, R.styleable.AppCompatTextView);
        // A missing attribute returns -1 and leaves that side null, so it keeps the view's current
        // drawable.
        int leftId = textViewArray.getResourceId(8, -1);
        Drawable left = leftId != -1 ? drawableManager.getDrawable(context, leftId) : null;
        int topId = textViewArray.getResourceId(13, -1);
        Drawable top = topId != -1 ? drawableManager.getDrawable(context, topId) : null;
        int rightId = textViewArray.getResourceId(9, -1);
        Drawable right = rightId != -1 ? drawableManager.getDrawable(context, rightId) : null;
        int bottomId = textViewArray.getResourceId(6, -1);
        Drawable bottom = bottomId != -1 ? drawableManager.getDrawable(context, bottomId) : null;
        int startId = textViewArray.getResourceId(10, -1);
        Drawable start = startId != -1 ? drawableManager.getDrawable(context, startId) : null;
        int endId = textViewArray.getResourceId(7, -1);
        applyCompoundDrawables(left, top, right, bottom, start, endId != -1 ? drawableManager.getDrawable(context, endId) : null);
        // Setting a tint only when the attribute exists keeps any tint the view already has.
        if (textViewArray.hasValue(11)) {
            TextViewCompat.setCompoundDrawableTintList(textView, textViewArray.getColorStateList(11));
        }

        if (textViewArray.hasValue(12)) {
            // An unrecognized mode value makes parseTintMode return the given default, here null.
            TextViewCompat.setCompoundDrawableTintMode(textView, DrawableUtils.parseTintMode(textViewArray.getInt(12, -1), null));
        }
        textViewArray.recycle();
    }

}
