/*
 * Popup list whose entries come from the hosting activity's getTopSubPopupItem, so each screen
 * decides what the sub menu contains.
 */
package com.prisario.camerapro.popup;

import com.prisario.camerapro.gallery.base.BaseActivity;

import java.util.List;

public class TopSubPopupMenu extends BaseListPopup {

    public TopSubPopupMenu(BaseActivity activity, MenuItemClickListener menuItemClickListener) {
        super(activity, menuItemClickListener);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return activity.getTopSubPopupItem();
    }
}
