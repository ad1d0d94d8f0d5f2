/*
 * Popup with one pen parameter icon and a confirm button; confirming passes the icon's current
 * type to OnSizeChangeListener and closes the popup. BasePopupWindow takes layout, animation and
 * background from the overridden getters and calls onBindView, after which setType can relabel the
 * icon. It is shown above its anchor, shifted left by about half its width.
 */
package com.prisario.photoeditor.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.base.popup.BasePopupWindow;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.PenParamsIconView;
import com.mirezo.library.DensityUtil;

import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsExtra;

public class CutoutPenPopup extends BasePopupWindow implements View.OnClickListener {
    private OnSizeChangeListener onChangeListener;
    private PenParamsIconView iconSize;
    private TextView tvSize;

    public CutoutPenPopup(BaseActivity activity, OnSizeChangeListener onChangeListener) {
        super(activity, true);
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected int getAnimationStyle() {
        return ResourceIdsExtra.bottom_to_top_pop_anim;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(mActivity, ResIdsTable.popup_background);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.popup_cutout_pen;
    }

    @Override
    protected void onBindView(View v) {
        iconSize = v.findViewById(ResourceIds.adjust_type_size);
        tvSize = v.findViewById(ResourceIds.adjust_type_tv_size);
        v.findViewById(ResourceIds.adjust_ensure_button).setOnClickListener(this);
        // Opens in type 1, which setType labels with the size text.
        setType(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.adjust_ensure_button) {
            // The value passed to onSizeChanged is iconSize.getType(), the mode last set through
            // setType.
            onChangeListener.onSizeChanged(iconSize.getType());
            dismiss();
        }
    }

    /**
     * iconSize and tvSize exist only after onBindView, so calling this earlier fails. Type 1 uses
     * the size label; any other value uses the pen-type label.
     */
    public void setType(int type) {
        iconSize.setType(type);
        if (type == 1) {
            tvSize.setText(((BaseActivity) mActivity).getText(ResourceIds2.size_label));
        } else {
            tvSize.setText(((BaseActivity) mActivity).getText(ResourceIds2.pen_type_label));
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int size);
    }

    @Override
    protected void showPopupWindow(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // measure(0, 0) uses UNSPECIFIED specs, so the content reports its natural size before
        // being shown.
        mContentView.measure(0, 0);
        // showAsDropDown places the popup at the anchor's bottom-left. These offsets move it up by
        // its height plus 48dp, and left by half its width less 16dp. Example at density 2 with
        // 200x100 px content: offsetX = -100 + 32 = -68, offsetY = -100 - 96 = -196.
        int offsetX = -mContentView.getMeasuredWidth() / 2 + DensityUtil.dp2px(mActivity, 16f);
        int offsetY = -mContentView.getMeasuredHeight() - DensityUtil.dp2px(mActivity, 48f);
        mPopupWindow.showAsDropDown(anchorView, offsetX, offsetY);
    }
}
