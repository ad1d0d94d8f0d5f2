/*
 * Popup list whose entries are not fixed here but are supplied by the hosting activity through
 * getTopMorePopupItem each time items are requested.
 */
package com.prisario.camerapro.popup;

import com.prisario.gallery.base.BaseActivity;

import gallery.menu.BaseTitleMenu;
import gallery.menu.PopupMenuItem;

import java.util.List;

public class TopMorePopupMenu extends BaseTitleMenu {
    public TopMorePopupMenu(BaseActivity activity, BaseTitleMenu.PopupListener menuItemClickListener) {
        super(activity, menuItemClickListener);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        return activity.getTopMorePopupItem();
    }
}
