/*
 * Binds a gift's icon, title, details text and tag badge into a layout view that the caller
 * already owns. It falls back to the placeholder and default texts from AnimParams when no gift is
 * set. The constructor looks up the four views and binds null, and setGiftEntity or refresh rebind
 * them afterwards. A click always opens the gift list and then opens the held gift if there is
 * one.
 */
package app.appwall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.EmojiResIds;
import app.resources.RateViewIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;
import com.prisario.appwall.util.AppWallUtil;

import com.prisario.appwall.image.GiftImageLoader;

public class GiftWallItemHolder {
    private View layout;
    private AnimParams animParams;
    private GiftEntity entity;
    private ImageView iconView;
    private TextView nameView;
    private TextView titleView;
    private ImageView badgeView;

    public GiftWallItemHolder(View layout, AnimParams animParams) {
        this.layout = layout;
        this.animParams = animParams;
        // The views must be looked up before setGiftEntity(null) binds the defaults into them.
        bindViews();
        setGiftEntity(null);
    }

    private void bindViews() {
        // A layout may lack any of these views, and every binder skips a missing one.
        iconView = layout.findViewById(RateViewIds.giftIcon);
        titleView = layout.findViewById(RateViewIds.giftTitle);
        nameView = layout.findViewById(RateViewIds.giftName);
        badgeView = layout.findViewById(RateViewIds.giftBadge);
    }

    private void bindIcon() {
        if (iconView != null) {
            GiftImageLoader.loadImage(iconView, entity == null ? null : entity.getIconUrl(), animParams.getIconPlaceholder());
        }
    }

    private void bindName() {
        if (nameView != null) {
            // The details text goes into the name view; the default name is shown when no gift is
            // set.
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
                boolean[] newFlags = AppWallUtil.getTagFlags(entity);
                // The first flag takes precedence over the second. With no gift, or with neither
                // flag set, the badge is hidden.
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
            badgeView.setVisibility(View.GONE);
        }
    }

    public GiftEntity getGiftEntity() {
        return entity;
    }

    public void onClick() {
        Context context = layout.getContext();
        GiftEntity gift = entity;
        // The list activity starts on every click, even when no gift is set; the gift is then
        // opened only if present.
        GiftActivity.start(context, 0);
        if (gift != null) {
            AppWallManager.getInstance().openGift(gift);
        }
    }

    public void refresh() {
        bindIcon();
        bindTitle();
        bindName();
        updateBadge();
    }

    public void setGiftEntity(GiftEntity entity) {
        // A repeated non-null gift returns without reloading the image. Use refresh to force a
        // rebind.
        if (entity != null && this.entity == entity) return;
        this.entity = entity;
        bindIcon();
        bindTitle();
        bindName();
        updateBadge();
    }
}
