/*
 * Shows a title bar popup whose entries the owning activity supplies through getTopMorePopupItem;
 * the window takes no focus and is not outside-touchable.
 */
package gallery.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class TopMorePopupMenu extends BaseTitleMenu {
    public TopMorePopupMenu(BaseActivity activity, BaseTitleMenu.PopupListener listener) {
        super(activity, listener);
        this.popupWindow.setFocusable(false);
        this.popupWindow.setOutsideTouchable(false);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        // The entries come from the activity's top "more" list.
        return this.activity.getTopMorePopupItem();
    }
}
