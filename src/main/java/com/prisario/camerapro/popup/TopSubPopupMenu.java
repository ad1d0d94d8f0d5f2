/*
 * Popup list whose entries come from the hosting activity's getTopSubPopupItem, so each screen
 * decides what the sub menu contains.
 */
package com.prisario.camerapro.popup;

import com.prisario.gallery.base.BaseActivity;

import gallery.menu.BaseTitleMenu;
import gallery.menu.PopupMenuItem;

import java.util.List;

public class TopSubPopupMenu extends BaseTitleMenu {

    public TopSubPopupMenu(BaseActivity activity, BaseTitleMenu.PopupListener menuItemClickListener) {
        super(activity, menuItemClickListener);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        return activity.getTopSubPopupItem();
    }
}
