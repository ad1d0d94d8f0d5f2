/*
 * Title menu listing activity.getMainPopupItem below its anchor; it turns off the focus and
 * outside touch that BasePopupMenu enables.
 */
package gallery.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class MainPopupMenu extends BaseTitleMenu {

    public MainPopupMenu(BaseActivity activity, PopupListener listener) {
        super(activity, listener);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        return activity.getMainPopupItem();
    }

}
