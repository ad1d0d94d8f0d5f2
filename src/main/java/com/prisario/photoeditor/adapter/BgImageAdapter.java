/*
 * Lists background images as RecyclerView rows and loads each path string into a thumbnail through
 * ImageLoader. Selection is tracked by position inside the ImageSelectListener, which the adapter
 * queries on every check refresh. Clicking a different row reports its index and path, then calls
 * notifyCheckChanged. That call sends the "check" payload, so every row re-evaluates only its
 * check overlay.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.List;

public class BgImageAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List items;
    private ImageSelectListener listener;

    public BgImageAdapter(AppCompatActivity activity, List list, ImageSelectListener listener) {
        this.activity = activity;
        this.items = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    public void bindHolder(BgImageHolder holder, int position) {
        holder.bind(position);
    }

    public void bindHolderWithPayloads(BgImageHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // No payload: the base class falls back to the two-argument onBindViewHolder, giving a
            // full bind that reloads the image.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A "check" payload skips the image load and only toggles the overlay.
            holder.refreshCheckState(position);
        }
    }

    @Override
    public BgImageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BgImageHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemBgImage, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BgImageHolder) viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindHolderWithPayloads((BgImageHolder) viewHolder, position, payloads);
    }

    class BgImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageIcon;
        private ImageView imageSelect;

        public BgImageHolder(View view) {
            super(view);
            imageIcon = view.findViewById(ResourceIds.imageIcon);
            imageSelect = view.findViewById(ResourceIds.imageSelect);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            ImageLoader.loadImage(activity, (String) items.get(position), imageIcon);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            int i = getAdapterPosition();
            // Clicking the row that is already selected does nothing: there is no callback and no
            // refresh.
            if (listener.getSelectedPosition() != i) {
                listener.onImageSelected(i, (String) items.get(i));
                notifyCheckChanged();
            }
        }

        public void refreshCheckState(int position) {
            // Compares positions, not paths, so the same path listed at two positions counts as
            // two separate choices.
            if (listener.getSelectedPosition() == position) {
                imageSelect.setVisibility(View.VISIBLE);
            } else {
                imageSelect.setVisibility(View.GONE);
            }
        }
    }

    public interface ImageSelectListener {
        int getSelectedPosition();

        void onImageSelected(int position, String pathName);
    }
}
