/*
 * Builds a list-style popup from PopupMenuItem rows. show asks the subclass for items, binds them
 * through MenuAdapter, sizes the window from the widest title, and places it either as a drop-down
 * or at a computed screen location. Taps go through onItemClick to the PopupListener, and then the
 * window closes. A configuration change on the content view dismisses the menu and shows it again
 * at the last anchor.
 */
package gallery.menu;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ThreadPool;
import com.mirezo.library.ViewUtils;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.lb.library.configuration.ViewConfigurationListener;

import java.util.List;

import theme.ThemeManager;
import photo.hd.video.beauty.camera.R;

public abstract class BaseTitleMenu extends BasePopupMenu implements AdapterView.OnItemClickListener {
    /**
     * Read only when a row view is first inflated, so it must be set before the rows are created.
     */
    protected boolean boldText;
    /**
     * Last anchor passed to show; the configuration-change re-show reuses it and it is handed to
     * the listener.
     */
    protected View anchorView;
    protected ConfigurationLinearLayout contentView;
    protected ListView listView;
    private PopupListener listener;

    public BaseTitleMenu(BaseActivity activity, PopupListener listener) {
        super(activity);
        this.listener = listener;
        contentView = (ConfigurationLinearLayout) activity.getLayoutInflater().inflate(R.layout.popupwindow_list, null);
        listView = contentView.findViewById(R.id.popupwindow_tip_layout);
        // After a 300 ms delay, the menu is dismissed and shown again at the same anchor so that
        // width and position are recomputed for the new configuration. If show throws, for example
        // when no anchor was ever recorded and the location lookup hits null, the menu is only
        // dismissed.
        contentView.setOnConfigurationChangeListener(new ViewConfigurationListener() {
            @Override
            public void onViewConfigurationChanged(Configuration newConfig) {
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseTitleMenu.this.onDismiss();
                            BaseTitleMenu.this.show(anchorView);
                        } catch (Exception e) {
                            BaseTitleMenu.this.onDismiss();
                        }
                    }
                }, 300);
            }
        });

    }

    /**
     * Returns how far a drop-down must be lifted when its rows would run past the screen bottom,
     * and 0 otherwise. Example: anchor top 1900, anchor height 100, rows 600, screen 2200 gives
     * 2600 > 2200, so it returns 700 and show shifts the drop-down up so the rows end at 1900, the
     * anchor's top.
     */
    private int getOverflowOffset(View anchorView, int itemCount) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        int itemHeight = getItemOffset(itemCount);
        if (location[1] + anchorHeight + itemHeight > screenHeight) {
            return anchorHeight + itemHeight;
        }
        return 0;
    }

    /**
     * END gravity with the x of 0 from getAnchorLocation pins the popup to the end edge; when
     * ThreadPool.isRtl is true it flips to START.
     */
    protected int getGravity() {
        return ThreadPool.isRtl(activity) ?
                Gravity.START | Gravity.TOP : Gravity.END | Gravity.TOP;
    }

    protected int getItemOffset(int itemCount) {
        return DensityUtil.dp2px(activity, 48) * itemCount;
    }

    /**
     * Placement for showAtLocation: x is 0, so only the gravity picks the side, and y is just
     * under the anchor's bottom, overlapping it by 8 px in portrait and by dp2px(5) in landscape.
     */
    protected int[] getAnchorLocation(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        location[0] = 0;
        if (!ScreenUtils.isLandscape(activity)) {
            location[1] = location[1] + anchorView.getHeight() - 8;
        } else {
            location[1] = location[1] + anchorView.getHeight() - DensityUtil.dp2px(activity,5);
        }
        return location;
    }

    protected int getMinWidth() {
        return DensityUtil.dp2px(activity, 196);
    }

    /**
     * A non-empty literal title wins; otherwise the string resource titleRes is loaded.
     */
    protected String getItemText(PopupMenuItem menuItem) {
        if (!TextUtils.isEmpty(menuItem.getTitle())) {
            return menuItem.getTitle();
        }
        return activity.getString(menuItem.getTitleRes());
    }

    /**
     * Takes the widest title measured at 16 sp, adds dp2px(32) for rows with a hook or arrow icon,
     * adds dp2px(64) padding, then clamps the result between getMinWidth and 80% of the screen.
     * Example: on a 1080 px screen the cap is 1080 * 8 / 10 = 864 px.
     */
    protected int calculateWidth(List<PopupMenuItem> menuItems) {
        float maxWidth = 0f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.sp2px(activity, 16));
        for (PopupMenuItem item : menuItems) {
            float currentWidth = paint.measureText(getItemText(item));
            if (item.hasHookIcon() || item.isChecked()) {
                currentWidth = currentWidth + DensityUtil.dp2px(activity, 32);
            }
            maxWidth = Math.max(maxWidth, currentWidth);
        }
        maxWidth += DensityUtil.dp2px(activity, 64);
        return Math.min(ScreenUtils.getScreenWidth(activity) * 8 / 10,
                Math.max(getMinWidth(), (int) maxWidth));
    }

    protected int getAnimationStyle() {
        return R.style.popup_window_pop_down_anim_style;
    }

    /**
     * A null return makes show stop after recording the anchor.
     */
    protected abstract List<PopupMenuItem> getMenuItems();

    /**
     * false selects showAtLocation with getAnchorLocation and getGravity; true selects
     * showAsDropDown with the overflow lift.
     */
    protected boolean isDropDown() {
        return false;
    }

    /**
     * Rebuilds the adapter, width, background and animation on every call, so list changes made by
     * the activity appear the next time the menu opens.
     */
    public final void show(View anchorView) {
        this.anchorView = anchorView;
        List<PopupMenuItem> menuItems = getMenuItems();
        if (menuItems == null) {
            return;
        }
        listView.setAdapter(new MenuAdapter(menuItems));
        listView.setOnItemClickListener(this);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(calculateWidth(menuItems));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ThemeManager.getInstance().getCurrentTheme().getPopupBackground());
        popupWindow.setAnimationStyle(getAnimationStyle());
        if (isDropDown()) {
            // The offset is negated, so a positive overflow moves the drop-down up.
            popupWindow.showAsDropDown(this.anchorView, 0, -getOverflowOffset(this.anchorView, menuItems.size()));
        } else {
            int[] location = getAnchorLocation(this.anchorView);
            popupWindow.showAtLocation(this.anchorView, getGravity(), location[0], location[1]);
        }
    }

    /**
     * Dismisses the window, swallowing any exception, and then removes this menu from the
     * registry. The window's dismiss listener is this method, so it can run again from inside
     * dismiss; the removal only matches this menu, so the second pass finds nothing more to
     * remove.
     */
    @Override
    public void onDismiss() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
            }
        }
        super.onDismiss();
    }

    /**
     * Rows flagged disabled or not enabled swallow the tap. The listener runs before the window
     * closes; with no listener the tap neither reports nor closes the menu.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PopupMenuItem menuItem = ((MenuAdapter) parent.getAdapter()).getItem(position);
        if (menuItem.isDisabled() || !menuItem.isEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onMenuItemClick(menuItem, anchorView);
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public interface PopupListener {
        void onMenuItemClick(PopupMenuItem item, View anchorView);
    }

    /**
     * Cached child views of one row, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        TextView titleView;
        ImageView arrowView;
        ImageView hookView;
    }

    private class MenuAdapter extends BaseAdapter {

        private final List<PopupMenuItem> items;

        MenuAdapter(List<PopupMenuItem> items) {
            this.items = items;
        }

        @Override
        public PopupMenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Branches are exclusive in the priority order checked, hook, disabled, plain, so a
         * checked item that also has a hook shows only the arrow. Every branch resets both icons'
         * visibility, the title alpha and size, and the background, so a recycled row keeps
         * nothing from its previous item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.popupwindow_list_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.item_content);
                if (boldText) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.arrowView = convertView.findViewById(R.id.item_right_arrow_icon);
                holder.hookView = convertView.findViewById(R.id.item_right_hook_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PopupMenuItem item = getItem(position);
            if (item.isChecked()) {
                holder.titleView.setAlpha(1f);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.hookView.setVisibility(View.GONE);
                ViewUtils.setViewBackground(convertView, DownloaderFactory.createSelectorDrawable(Color.TRANSPARENT, activity.getResources().getColor(R.color.ripple_color)));
            } else if (item.hasHookIcon()) {
                holder.titleView.setAlpha(1f);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.arrowView.setVisibility(View.GONE);
                holder.hookView.setVisibility(View.VISIBLE);
                ViewUtils.setViewBackground(convertView, DownloaderFactory.createSelectorDrawable(Color.TRANSPARENT, activity.getResources().getColor(R.color.ripple_color)));
            } else if (item.isDisabled()) {
                holder.arrowView.setVisibility(View.GONE);
                holder.hookView.setVisibility(View.GONE);
                holder.titleView.setAlpha(0.5f);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ViewUtils.setViewBackground(convertView, null);
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.hookView.setVisibility(View.GONE);
                holder.titleView.setAlpha(1f);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ViewUtils.setViewBackground(convertView, DownloaderFactory.createSelectorDrawable(Color.TRANSPARENT, activity.getResources().getColor(R.color.ripple_color)));
            }
            holder.titleView.setText(getItemText(item));
            // Not-enabled items are dimmed on top of their branch's styling. Enabled items get the
            // arrow's full opacity back, because rows are recycled.
            if (!item.isEnabled()) {
                holder.titleView.setAlpha(0.5f);
                holder.arrowView.setAlpha(0.5f);
            } else {
                holder.arrowView.setAlpha(1f);
            }
            return convertView;
        }

    }
}
