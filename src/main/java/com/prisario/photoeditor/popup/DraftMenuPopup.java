/*
 * Popup menu for a draft with delete, rename and copy items, sliding in from the left; tapping any
 * item closes it. showPopupWindow decides whether the menu opens downward over the anchor or above
 * it, based on the screen room below the anchor's top.
 */
package com.prisario.photoeditor.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.base.popup.BasePopupWindow;
import com.prisario.photoeditor.base.BaseActivity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;

import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsExtra;

public class DraftMenuPopup extends BasePopupWindow implements View.OnClickListener {
    private OnDraftMenuListener onDraftMenuListener;

    public DraftMenuPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected int getAnimationStyle() {
        return ResourceIdsExtra.left_to_right_pop_anim;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(mActivity, ResIdsTable.popup_background);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.popup_draft_menu;
    }

    @Override
    protected void onBindView(View v) {
        v.findViewById(ResourceIds.draft_menu_preview_delete).setOnClickListener(this);
        v.findViewById(ResourceIds.draft_menu_preview_rename).setOnClickListener(this);
        v.findViewById(ResourceIds.draft_menu_preview_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.draft_menu_preview_delete) {
        }
        dismiss();
    }

    @Override
    protected void showPopupWindow(View anchorView) {
        int height = ScreenUtils.getScreenHeight(mActivity);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Measuring with unspecified specs gives the menu's natural size for the placement math
        // below.
        mContentView.measure(0, 0);
        // Puts the menu's right edge 40dp to the right of the anchor's left edge.
        int offsetX = -mContentView.getMeasuredWidth() + DensityUtil.dp2px(mActivity, 40f);
        int offsetY;
        // Room is the screen height minus the anchor's top y. If the menu fits, moving it up by
        // the anchor height lines its top up with the anchor's top. Otherwise its bottom sits 10dp
        // above the anchor's bottom. Example: screen 1920, anchor top 1800, menu 300 px; since 120
        // < 300, it opens upward.
        if (height - location[1] > mContentView.getMeasuredHeight()) {
            offsetY = -anchorView.getHeight();
        } else {
            offsetY = -mContentView.getMeasuredHeight() - DensityUtil.dp2px(mActivity, 10f);
        }
        mPopupWindow.showAsDropDown(anchorView, offsetX, offsetY);
    }

    public void setOnDraftMenuListener(OnDraftMenuListener onDraftMenuListener) {
    }

    public interface OnDraftMenuListener {
    }
}
