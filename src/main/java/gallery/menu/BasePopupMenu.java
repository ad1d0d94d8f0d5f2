/*
 * Base for popup menus: it wraps one PopupWindow, makes it focusable and outside-touchable, and
 * records each menu in a static weak-reference registry. The window's dismiss callback routes back
 * to onDismiss, which drops the entry; subclasses build the content and show the window.
 */
package gallery.menu;

import android.widget.PopupWindow;

import com.prisario.gallery.base.BaseActivity;
import com.mirezo.library.CollectionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BasePopupMenu implements PopupWindow.OnDismissListener {

    /**
     * Static registry of menus that are not yet dismissed. It holds weak references, which
     * onDismiss removes.
     */
    private static final List<WeakReference<BasePopupMenu>> allWindows = new ArrayList<>();

    protected BaseActivity activity;
    protected PopupWindow popupWindow;

    /**
     * Registration runs in this constructor, before any subclass constructor body, so a menu is
     * listed even if it is never shown.
     */
    public BasePopupMenu(BaseActivity activity) {
        this.activity = activity;
        popupWindow = new PopupWindow(this.activity);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        register(this);
    }

    /**
     * Makes one pass that drops entries whose menu was collected and stops early when an equal
     * menu is already listed, so no menu is added twice.
     */
    public static synchronized void register(BasePopupMenu popupMenu) {
        Iterator<WeakReference<BasePopupMenu>> iterator = allWindows.iterator();
        while (iterator.hasNext()) {
            BasePopupMenu existing = iterator.next().get();
            if (existing == null) {
                iterator.remove();
            } else if (popupMenu.equals(existing)) {
                return;
            }
        }
        allWindows.add(new WeakReference<>(popupMenu));
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onDismiss() {
        CollectionUtil.removeIf(allWindows, new CollectionUtil.ItemFilter<WeakReference<BasePopupMenu>>() {
            @Override
            public boolean test(WeakReference<BasePopupMenu> popupMenu) {
                return popupMenu.get() == BasePopupMenu.this;
            }
        });
    }

}
