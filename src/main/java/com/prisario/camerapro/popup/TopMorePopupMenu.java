/*
 * Popup list whose entries are not fixed here but are supplied by the hosting activity through
 * getTopMorePopupItem each time items are requested.
 */
package com.prisario.camerapro.popup;

import com.prisario.camerapro.gallery.base.BaseActivity;

import java.util.List;

public class TopMorePopupMenu extends BaseListPopup {
    public TopMorePopupMenu(BaseActivity activity, MenuItemClickListener menuItemClickListener) {
        super(activity, menuItemClickListener);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return activity.getTopMorePopupItem();
    }
}
