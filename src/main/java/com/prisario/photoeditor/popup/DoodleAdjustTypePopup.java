/*
 * Two-choice popup for doodle adjustment between size and opacity, each shown as a
 * PenParamsIconView with a label. setText marks which choice is current. Tapping confirm or the
 * opacity row calls OnAdjustListener only when that choice is not already selected, then closes.
 * The listener receives no argument, so it learns only that a change was requested.
 */
package com.prisario.photoeditor.popup;

import android.graphics.Color;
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
import app.resources.ColorRes;

public class DoodleAdjustTypePopup extends BasePopupWindow implements View.OnClickListener {
    private OnAdjustListener onChangeListener;
    private PenParamsIconView iconSize, iconOpacity;
    private TextView tvSize, tvOpacity;

    public DoodleAdjustTypePopup(BaseActivity activity, OnAdjustListener onChangeListener) {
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
        return ResourceIdsPrimary.popup_doodle_adjust_type;
    }

    @Override
    protected void onBindView(View v) {
        iconSize = v.findViewById(ResourceIds.adjust_type_size);
        iconOpacity = v.findViewById(ResourceIds.adjust_type_opacity);
        tvSize = v.findViewById(ResourceIds.adjust_type_tv_size);
        tvOpacity = v.findViewById(ResourceIds.adjust_type_tv_opacity);
        // The size icon uses type 1 and the opacity icon type 0, the same numbering CutoutPenPopup
        // uses for its size label.
        iconSize.setType(1);
        iconOpacity.setType(0);
        // Only the confirm button and the opacity row get click handling; the size icon itself has
        // none.
        v.findViewById(ResourceIds.adjust_ensure_button).setOnClickListener(this);
        v.findViewById(ResourceIds.adjust_type_opacity_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm triggers onAdjust only while opacity is selected; if size is already selected it
        // just closes.
        if (id == ResourceIds.adjust_ensure_button) {
            if (iconSize.isSelect()) {
                dismiss();
                return;
            }
            onChangeListener.onAdjust();
            dismiss();
        } else if (id == ResourceIds.adjust_type_opacity_layout) {
            // Tapping the opacity row while opacity is already selected just closes the popup.
            if (iconOpacity.isSelect()) {
                dismiss();
                return;
            }
            onChangeListener.onAdjust();
            dismiss();
        }
    }

    public void setText(String text) {
        // Chooses by comparing text with the localized size label; any other string selects
        // opacity. The selected label turns text_primary and the other black. The views are null
        // until onBindView runs.
        if (text.equals(((BaseActivity) mActivity).getString(ResourceIds2.size_label))) {
            iconSize.setSelect(true);
            iconOpacity.setSelect(false);
            tvSize.setTextColor(ContextCompat.getColor(mActivity, ColorRes.text_primary));
            tvOpacity.setTextColor(Color.BLACK);
        } else {
            iconSize.setSelect(false);
            iconOpacity.setSelect(true);
            tvSize.setTextColor(Color.BLACK);
            tvOpacity.setTextColor(ContextCompat.getColor(mActivity, ColorRes.text_primary));
        }

    }

    public interface OnAdjustListener {
        void onAdjust();
    }

    @Override
    protected void showPopupWindow(View anchorView) {
        // Shifts the popup 120dp up from the anchor's bottom-left, without measuring the content.
        mPopupWindow.showAsDropDown(anchorView, 0, -DensityUtil.dp2px(mActivity, 120f));
    }
}
