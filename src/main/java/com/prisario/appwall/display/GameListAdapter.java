/*
 * Binds gift entries into recycled grid item views through a holder that is kept in each view's
 * tag. An item click hides the badge, increments the gift's click count and records a tracking
 * event. It then saves the gift on the IO executor and tries to launch the app by its package
 * name, showing a toast if the launch fails.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.EmojiResIds;
import app.resources.LayoutIds;
import app.resources.RateViewIds;
import app.resources.StringIds;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallUtil;
import com.mirezo.library.AppUtils;

import app.gift.GiftUpdateCallback;

import appwall.db.GiftDbManager;
import com.prisario.appwall.image.GiftImageLoader;
import appwall.AppWallTracker;
import task.ThreadPools;

import java.util.List;

public class GameListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Raw list that stays null until setGifts is called; getCount treats null as zero items.
     */
    private List gifts;

    public GameListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public GiftEntity getItem(int position) {
        return (GiftEntity) gifts.get(position);
    }

    public void setGifts(List gifts) {
        // The caller's list reference is stored as is, and notifyDataSetChanged makes the grid
        // redraw from it.
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view and holder are created only when there is no recycled view; a recycled view
        // reuses the holder from its tag and skips the view lookups.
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
        // Position serves as the id, so ids are not stable across setGifts calls.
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
            // Indices 0 to 2 get the top badge and all others get the new badge; whether the badge
            // shows at all is decided separately by AppWallUtil.
            newView.setImageResource(data.getIndex() <= 2 ? EmojiResIds.gift_tag_top : EmojiResIds.gift_tag_new);
            newView.setVisibility(AppWallUtil.shouldShowNewTag(data) ? View.VISIBLE : View.GONE);
            GiftImageLoader.loadImage(iconView, data.getIconUrl());
        }

        @Override
        public void onClick(View v) {
            newView.setVisibility(View.GONE);
            // The click count is incremented in memory before the entity is saved in the
            // background.
            giftEntity.setClicked(giftEntity.getClicked() + 1);
            AppWallTracker.trackEvent(activity, giftEntity.getTitle(), giftEntity.getIndex());
            // The entity is captured in a final local so the background save keeps this gift even
            // if the holder is rebound to another item before the task runs.
            final GiftEntity clickedGift = giftEntity;
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GiftDbManager.getInstance().updateGift(clickedGift, new GiftUpdateCallback());
                }
            });
            String packageName = giftEntity.getPackageName();
            // launchApp returning false leads to a short failure toast; the click has already been
            // counted and tracked by then.
            if (!AppUtils.launchApp(activity, packageName)) {
                Toast.makeText(activity, StringIds.gift_launch_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
