/*
 * Shows attachment thumbnails plus, while fewer than five are set, one trailing tile that offers
 * to add another. setAttachments copies the caller's list into an adapter-owned list, appends the
 * Uri.EMPTY sentinel when below five, and refreshes; each bind hands one Uri to the holder, which
 * shows either the image with a remove button or only the add button. Clicks on remove or add go
 * to the single ItemClickListener with the holder's Uri and adapter position, so the listener can
 * tell an add (sentinel Uri) from a remove.
 */
package com.prisario.camera.adapter;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;
import theme.ThemeManager;
import listener.ItemClickListener;

import photo.hd.video.beauty.camera.R;

public class FeedbackAttachmentAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    /**
     * Owned by the adapter and refilled in place by setAttachments; items points at it only after
     * the first setAttachments call.
     */
    private final List attachments = new ArrayList();
    private final ItemClickListener listener;
    private List items;

    /**
     * Compared by identity in updateViews, so only this exact instance, as appended by
     * setAttachments, turns a row into the add tile.
     */
    public static final Uri EMPTY_URI = Uri.EMPTY;

    public class FeedbackAttachmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageView;
        private final AppCompatImageView mAddView;
        private final View mDeleteView;
        private Uri item;

        public FeedbackAttachmentHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.item_image);
            mDeleteView = itemView.findViewById(R.id.item_remove);
            mAddView = (AppCompatImageView) itemView.findViewById(R.id.item_add);
            // The row itself reports nothing; only the remove and add views call onClick.
            itemView.setOnClickListener(null);
            mDeleteView.setOnClickListener(this);
            mAddView.setOnClickListener(this);

            // The 6dp corner radius is converted to pixels for this device before building the
            // rounded add-tile background.
            int radius = DensityUtil.dipToPx(itemView.getContext(), 6);
            Theme theme = ThemeManager.getInstance().getTheme();
            mAddView.setBackground(DownloaderFactory.createRoundBackground(theme.isDark()? 0x8000000 : 0x0DFFFFFF, theme.isDark()? 0x26000000 : 0x33FFFFFF, radius));

            ImageViewCompat.setImageTintList(mAddView, ColorStateList.valueOf(theme.isDark() ? 0x26000000 : 0x99FFFFFF));
        }

        @Override
        public void onClick(View v) {
            // For the add tile, item is EMPTY_URI; the listener also gets the clicked view, so
            // remove and add can be told apart either way.
            listener.onItemClick(item, v, getAdapterPosition());
        }

        public void updateViews(Uri item) {
            this.item = item;
            // Both branches set all three visibilities because holders are recycled: a holder that
            // last showed the add tile must show its image again, and the reverse.
            if (item == EMPTY_URI) {
                mImageView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.GONE);
                mAddView.setVisibility(View.VISIBLE);
                return;
            }

            // The image is loaded through the application context from AppContextHolder, not this
            // view's context.
            Glide.with(AppContextHolder.getInstance().getContext()).load(item).into(mImageView);
            mImageView.setVisibility(View.VISIBLE);
            mDeleteView.setVisibility(View.VISIBLE);
            mAddView.setVisibility(View.GONE);
        }
    }

    public FeedbackAttachmentAdapter(LayoutInflater inflater, ItemClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Zero until setAttachments has run once, since items starts null.
        return items == null ? 0 : items.size();
    }

    public void bindAttachment(FeedbackAttachmentHolder holder, int position) {
        holder.updateViews((Uri) items.get(position));
    }

    @Override
    public FeedbackAttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackAttachmentHolder(inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false));
    }

    /**
     * Null input counts as empty and yields one add tile. Example: 3 Uris give 4 rows (3 images, 1
     * add); 5 Uris give 5 rows and no add tile; 7 Uris are kept whole, 7 rows, no add tile.
     */
    public void setAttachments(List items) {
        this.attachments.clear();
        if (items != null) {
             this.attachments.addAll(items);
        }
        // Trailing placeholder entry shows the "add" button while below the limit
        if (attachments.size() < 5) {
            this.attachments.add(EMPTY_URI);
        }
        // items and attachments are the same list from here on, so later setAttachments calls
        // mutate what the adapter is showing before notifyDataSetChanged.
        this.items = attachments;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FeedbackAttachmentHolder.
        bindAttachment((FeedbackAttachmentHolder) holder, position);
    }


}
