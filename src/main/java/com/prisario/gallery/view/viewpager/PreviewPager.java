/*
 * Creates one ViewPager2 on the first show, lays it over the activity's content frame, and
 * afterwards reuses it, only toggling its visibility. Each show replaces the shared image list,
 * refreshes the adapter and jumps straight to the requested position. The inner adapter makes one
 * full-size ImageView per page and loads images.get(position) into it through ImageLoader.
 */
package com.prisario.gallery.view.viewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.glide.ImageLoader;

/**
 * A full-screen pager laid over the activity's content that shows a list of images one by one,
 * opened at a chosen image and closed again with hide().
 */
public class PreviewPager {
    private final Activity activity;
    /**
     * Shared by the adapter and getCurrentImage. show copies the given list's elements into it, so
     * the pages do not follow later changes to the caller's list.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    private ViewPager2 viewPager;

    public PreviewPager(Activity activity) {
        this.activity = activity;
    }

    public void show(List<ImageEntity> list, int position) {
        if (viewPager == null) {
            // Built only once; later shows reuse this view and its adapter.
            viewPager = new ViewPager2(activity);
            viewPager.setBackgroundColor(0xFF000000);
            viewPager.setAdapter(new PreviewAdapter());
            // Consumed here so taps on the preview don't reach the grid underneath.
            viewPager.setClickable(true);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        images.clear();
        images.addAll(list);
        viewPager.getAdapter().notifyDataSetChanged();
        // False jumps to the page without a smooth scroll through the pages in between.
        viewPager.setCurrentItem(position, false);
        viewPager.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return viewPager != null && viewPager.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (viewPager != null) {
            // Hidden rather than removed, so the view and its list stay for the next show, and
            // isShowing turns false.
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Valid only while showing, since the list is empty before the first show().
     */
    public ImageEntity getCurrentImage() {
        // After hide this still returns the image last shown, since the list and the current item
        // are kept.
        return images.get(viewPager.getCurrentItem());
    }

    private class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_CENTER keeps the image's aspect ratio and leaves the black background around it.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageLoader.loadImage(activity, images.get(position), (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
