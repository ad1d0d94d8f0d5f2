/*
 * Binds gift entries into recycled grid item views through a holder kept in each view's tag. The
 * badge image and its visibility come from a flag array that AppWallUtil returns. A click hides
 * the badge and hands the gift to AppWallManager.openGift.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.EmojiResIds;
import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallUtil;
import com.mirezo.library.CollectionUtil;

import com.prisario.appwall.image.GiftImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Raw list that stays null until setGifts is called; the count comes from CollectionUtil.size.
     */
    private List gifts;

    public GiftAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public GiftEntity getItem(int position) {
        return (GiftEntity) gifts.get(position);
    }

    public void setGifts(List gifts) {
        this.gifts = gifts;
        // The reference is stored as given, and the grid is told to redraw from it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(gifts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view reuses its holder from the tag; only a fresh view is inflated and looked
        // up.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(LayoutIds.gift_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return holder.itemView;
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    public class ViewHolder implements View.OnClickListener {
        public View itemView;
        public int position;
        public GiftEntity giftEntity;
        public ImageView iconView;
        public TextView titleView;
        public ImageView newView;

        public ViewHolder(View view) {
            itemView = view;
            iconView = view.findViewById(RateViewIds.gift_item_icon);
            titleView = view.findViewById(RateViewIds.gift_item_title);
            newView = view.findViewById(RateViewIds.gift_item_new);
            view.setOnClickListener(this);
        }

        public void bind(GiftEntity data, int position) {
            giftEntity = data;
            this.position = position;

            titleView.setText(data.getTitle());
            // Flag 0 selects the top badge and flag 1 the new badge; if both are set, top wins,
            // and if neither is set the badge is hidden.
            boolean[] state = AppWallUtil.getTagFlags(data);
            if (state[0]) {
                newView.setImageResource(EmojiResIds.gift_tag_top);
                newView.setVisibility(View.VISIBLE);
            } else if (state[1]) {
                newView.setImageResource(EmojiResIds.gift_tag_new);
                newView.setVisibility(View.VISIBLE);
            } else {
                newView.setVisibility(View.GONE);
            }
            GiftImageLoader.loadImage(iconView, data.getIconUrl());
        }

        @Override
        public void onClick(View v) {
            // The badge is hidden at once on the clicked item; opening the gift is left to the
            // manager.
            newView.setVisibility(View.GONE);
            AppWallManager.getInstance().openGift(giftEntity);
        }
    }
}
