/*
 * Title menu whose items come from one of four activity sub-lists chosen by menuType, shown below
 * the anchor with focus and outside touch off.
 */
package gallery.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SortPopupMenu extends BaseTitleMenu {

    private int menuType ;

    public SortPopupMenu(BaseActivity activity,int menuType, PopupListener listener) {
        super(activity, listener);
        // Assigning this after super works because getMenuItems is first called from show, not
        // from the base constructors.
        this.menuType = menuType ;
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        if(menuType == 1){
            return activity.getFirstSubPopupItem();
        }else if(menuType == 2){
            return activity.getSecondSubPopupItem();
        }else if(menuType == 3){
            return activity.getThirdSubPopupItem();
        }else if(menuType == 4){
            return activity.getFourthSubPopupItem();
        }
        // Any other menuType gives an empty list rather than null, so show still opens an empty
        // popup.
        return new ArrayList<>();
    }

}
