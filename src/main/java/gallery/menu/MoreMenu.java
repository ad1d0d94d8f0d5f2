/*
 * Shows the same activity.getMainPopupItem list as MainPopupMenu, but above the anchor through
 * AnchoredMenuPopup, with focus and outside touch turned off.
 */
package gallery.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class MoreMenu extends AnchoredMenuPopup {

    public MoreMenu(BaseActivity activity, PopupListener listener) {
        super(activity, listener);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        return activity.getMainPopupItem();
    }

}
