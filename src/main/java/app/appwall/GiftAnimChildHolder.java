/*
 * Inflates one child layout into a parent ViewGroup and shows a gift's icon, title, details text
 * and tag badge in it. When no gift is set, it shows the placeholder and default texts from
 * AnimParams instead. The constructor inflates the layout and then binds null, so every view
 * starts in that default state. setGiftEntity stores a gift and rebinds all four views, while
 * refresh rebinds the current gift. handleAction turns a bit mask into showing a dialog, opening
 * the list or opening the held gift.
 */
package app.appwall;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.EmojiResIds;
import app.resources.RateViewIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.prisario.appwall.model.switcher.AnimParams;
import com.prisario.appwall.util.AppWallLog;
import com.prisario.appwall.util.AppWallUtil;

import com.prisario.appwall.image.GiftImageLoader;

public class GiftAnimChildHolder {
    private ViewGroup parent;
    private AnimParams animParams;
    private View childView;
    private GiftEntity entity;
    private ImageView iconView;
    private TextView nameView;
    private TextView titleView;
    private ImageView badgeView;
    private int index;

    /**
     * The order matters: createChildView must fill the view fields before setGiftEntity(null) runs
     * the binders that read them.
     */
    public GiftAnimChildHolder(ViewGroup parent, AnimParams animParams) {
        this.parent = parent;
        this.animParams = animParams;
        createChildView();
        setGiftEntity(null);
    }

    private void createChildView() {
        // Inflating with a root attaches the new layout to parent and returns the parent, so the
        // new child is fetched by position instead.
        View.inflate(parent.getContext(), animParams.getLayoutId(), parent);
        // The new child is the last one, so with two existing children it lands at index 2; later
        // changes to parent's children do not update this value.
        index = parent.getChildCount() - 1;
        childView = parent.getChildAt(index);
        // Any of these views may be missing from the layout, so each binder checks its view for
        // null before using it.
        iconView = childView.findViewById(RateViewIds.giftIcon);
        titleView = childView.findViewById(RateViewIds.giftTitle);
        nameView = childView.findViewById(RateViewIds.giftName);
        badgeView = childView.findViewById(RateViewIds.giftBadge);
        if (AppWallLog.isDebug()) {
            Log.e("AnimChildHolder", "createChildView:" + parent.getChildCount());
        }
    }

    private void bindIcon() {
        if (iconView != null) {
            GiftImageLoader.loadImage(iconView, entity == null ? null : entity.getIconUrl(), animParams.getIconPlaceholder());
        }
    }

    private void bindName() {
        if (nameView != null) {
            // The name view shows the gift's details, not its title, and falls back to the default
            // name when no gift is set.
            nameView.setText(entity == null ? animParams.getDefaultName() : entity.getDetails());
        }
    }

    private void bindTitle() {
        if (titleView != null) {
            titleView.setText(entity == null ? animParams.getDefaultTitle() : entity.getTitle());
        }
    }

    private void updateBadge() {
        if (badgeView != null) {
            if (entity != null) {
                // Only the first two flags are read, and the first one wins: flags {true, true}
                // show the primary badge.
                boolean[] newFlags = AppWallUtil.getTagFlags(entity);
                if (newFlags[0]) {
                    badgeView.setImageResource(EmojiResIds.primaryBadge);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                } else if (newFlags[1]) {
                    badgeView.setImageResource(EmojiResIds.secondaryBadge);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // This is reached when there is no gift or when neither flag is set, and it hides the
            // badge.
            badgeView.setVisibility(View.GONE);
        }
    }

    public void clearAnimation() {
        childView.clearAnimation();
    }

    public GiftEntity getGiftEntity() {
        return entity;
    }

    public int getIndex() {
        return index;
    }

    // bit 1: show the gift dialog, bit 2: open the gift list, bit 4: open the gift;
    // when nothing was done the gift list is opened
    public void handleAction(int action) {
        // The three bits are tested independently, so action 5 both shows the dialog and opens the
        // gift. A bit that needs a gift does nothing when none is set. For example, action 1 with
        // no gift leaves handled false, so the list opens as the fallback.
        Context context = parent.getContext();
        GiftEntity gift = entity;
        boolean handled = false;
        if ((action & 1) == 1) {
            if (gift != null) {
                // The gift is recorded as shown before its dialog is displayed.
                AppWallManager.getInstance().getGiftRecorder().recordShown(gift, true);
                GiftDisplayDialog.showDialog(context, gift, null); handled = true;
            }
        }
        if ((action & 2) == 2) {
            GiftActivity.start(context, 0); handled = true;
        }
        if ((action & 4) == 4) {
            if (gift != null) {
                AppWallManager.getInstance().openGift(gift); handled = true;
            }
        }
        if (!handled) {
            GiftActivity.start(context, 0);
        }
    }

    public void refresh() {
        // Unlike setGiftEntity, this rebinds even though the gift has not changed.
        bindIcon();
        bindTitle();
        bindName();
        updateBadge();
    }

    public void setGiftEntity(GiftEntity entity) {
        if (AppWallLog.isDebug()) {
            Log.e("AnimChildHolder", "setGiftEntity:" + getIndex() + " title:" + (entity == null ? "null" : entity.getTitle()));
        }
        // Setting the same non-null gift again returns early and reloads nothing. Null always
        // rebinds, so it resets the views to their defaults.
        if (entity != null && this.entity == entity) return;
        this.entity = entity;
        bindIcon();
        bindTitle();
        bindName();
        updateBadge();
    }
}
