/*
 * Computes FrameLayout params that place a toast text view either at a gravity-pinned spot in the
 * layout or next to an anchor view. createLayoutParams caps the text width at 80% of the screen
 * width, then uses default gravity and margins when there is no anchor, or measures the text and
 * positions it with margins relative to the anchor. Unset gravity (0) and vertical margin
 * (Integer.MIN_VALUE) get defaults on first use and keep them in the fields, so whichever path
 * runs first fixes them for later calls on the same instance.
 */
package com.prisario.toast;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.FlagUtils;
import com.mirezo.library.Logger;
import com.mirezo.library.ScreenUtils;

public class DefaultToastLocation implements ToastLocation {

    private View anchorView;
    private int gravity;
    private int horizontalMargin;
    /**
     * Integer.MIN_VALUE marks the margin as unset, leaving zero and negative values free to be
     * real margins.
     */
    private int verticalMargin = Integer.MIN_VALUE;

    @Override
    public FrameLayout.LayoutParams createLayoutParams(FrameLayout layout, TextView toastTextView) {
        // For example, a 1080 px wide screen caps the toast at 864 px.
        int maxWidth = (int) (0.8f * ScreenUtils.getScreenWidth(toastTextView.getContext()));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toastTextView.setMaxWidth(maxWidth);
        if (anchorView == null) {
            applyDefaultLayoutParams(toastTextView.getContext(), layoutParams);
        } else {
            // A height spec of 0 is UNSPECIFIED, so the text is measured at its natural height
            // within the width cap, giving the size needed to align it to the anchor.
            toastTextView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), 0);
            bindAnchorLayoutParams(layout, layoutParams, toastTextView.getMeasuredWidth(), toastTextView.getMeasuredHeight());
        }
        return layoutParams;
    }

    /**
     * Converts the anchor's screen position to coordinates relative to the layout, then expresses
     * the toast position as left and top margins.
     */
    protected void bindAnchorLayoutParams(FrameLayout layout, FrameLayout.LayoutParams layoutParams, int toastTextWidth, int toastTextHeight) {
        Context context = layout.getContext();
        int layoutTop = 0;
        int layoutLeft = 0;
        int[] loc = new int[2];
        layout.getLocationOnScreen(loc);
        layoutLeft = loc[0];
        layoutTop = loc[1];

        int anchorLeft = 0;
        int anchorTop = 0;
        anchorView.getLocationOnScreen(loc);

        anchorLeft = loc[0] - layoutLeft;
        anchorTop = loc[1] - layoutTop;


        if (gravity == 0) {
            gravity = Gravity.CENTER_HORIZONTAL;
        }
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int leftMargin = 0;
        int topMargin = 0;
        if (Logger.DEBUG) {
            Log.d("DefaultToastLocation", "bindAuthorLayoutParams authorWidth:" + anchorWidth + " authorHeight:" + anchorHeight + " toastWidth:" + toastTextWidth + " toastHeight:" + toastTextHeight);
        }
        // Top-left gravity makes the margins act as offsets from the layout's top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (FlagUtils.hasFlag(gravity, Gravity.RIGHT)) {
            leftMargin = (anchorLeft + anchorWidth) - toastTextWidth - horizontalMargin;
        } else if (FlagUtils.hasFlag(gravity, Gravity.CENTER_HORIZONTAL)) {
            // Centers the toast on the anchor horizontally; for example, anchor left 100 and width
            // 200 with a 120 px toast gives 100 + 100 - 60 = 140, plus horizontalMargin.
            leftMargin = (anchorLeft + anchorWidth / 2) - toastTextWidth / 2 + horizontalMargin;
        } else {
            leftMargin = anchorLeft + horizontalMargin;
        }
        if (FlagUtils.hasFlag(gravity, Gravity.BOTTOM)) {
            topMargin = anchorTop + toastTextHeight - verticalMargin;
        } else if (FlagUtils.hasFlag(gravity, Gravity.CENTER_VERTICAL)) {
            topMargin = (anchorTop + anchorHeight / 2) - toastTextHeight / 2 + verticalMargin;
        } else {
            // The default places the toast 4dp below the anchor's bottom edge; the value stays in
            // the field and is reused for later anchors, even ones of a different height.
            if (verticalMargin == Integer.MIN_VALUE) {
                verticalMargin = anchorHeight + DensityUtil.dp2px(context, 4f);
            }
            topMargin = anchorTop + verticalMargin;
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        if (Logger.DEBUG) {
            Log.d("DefaultToastLocation", "bindAuthorLayoutParams leftMargin:" + leftMargin + " topMargin:" + topMargin);
        }
    }

    /**
     * Without an anchor the layout's gravity does the placement, and each margin is applied only
     * on the side the gravity pins to, such as bottomMargin for bottom gravity.
     */
    protected void applyDefaultLayoutParams(Context context, FrameLayout.LayoutParams layoutParams) {
        if (gravity == 0) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        if (verticalMargin == Integer.MIN_VALUE) {
            // The default keeps the toast 96dp from the pinned edge.
            verticalMargin = DensityUtil.dp2px(context, 96f);
        }
        if (FlagUtils.hasFlag(gravity, Gravity.RIGHT)) {
            layoutParams.rightMargin = horizontalMargin;
        } else {
            layoutParams.leftMargin = horizontalMargin;
        }
        if (FlagUtils.hasFlag(gravity, Gravity.BOTTOM)) {
            layoutParams.bottomMargin = verticalMargin;
        } else {
            layoutParams.topMargin = verticalMargin;
        }
        layoutParams.gravity = gravity;
    }

    public DefaultToastLocation setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DefaultToastLocation setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        return this;
    }
}
