/*
 * Builds a horizontal strip of layout thumbnails for the grid collage screen and applies the
 * tapped layout to the JigsawModelLayout. The list comes from TemplateManager for the template
 * that TemplateFactory picks from the jigsaw's item count. The entry matching the jigsaw's current
 * TemplateEntity is tinted as selected. The owning screen must call attach (or bringToFront
 * later), because both run refresh(true), which is what hands the list to the adapter.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.hd.video.beauty.camera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.view.template.entity.CollageTemplate;
import com.prisario.photoeditor.view.template.entity.TemplateEntity;
import com.prisario.photoeditor.view.template.manager.TemplateFactory;
import com.prisario.photoeditor.view.template.manager.TemplateManager;
import com.lb.library.DensityUtils;

import java.util.List;

public class LayoutView  {
    private JigsawModelLayout jigsawLayout;
    private View rootView;
    private LayoutAdapter adapter;
    /**
     * Adapter position of the highlighted thumbnail. It is shared by refresh and the holder's
     * click handler so the previously tinted row can be redrawn when the selection moves.
     */
    private int selectedIndex;
    private GridCollageActivity activity;

    public LayoutView(GridCollageActivity activity, JigsawModelLayout jigsawModelLayout) {
        this.activity = activity;
        this.jigsawLayout = jigsawModelLayout;
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_view_select_layout, null);
        // Consume touches so they don't reach the views beneath the panel
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        RecyclerView view = rootView.findViewById(R.id.templates);
        view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Six dp between thumbnails, converted to pixels for the current screen density.
        int space = DensityUtils.dp2px(activity, 6.0f);
        view.addItemDecoration(new SpacingDecoration(space, true, false));
        adapter = new LayoutAdapter();
        view.setAdapter(adapter);
    }

    public void attach(FrameLayout layout) {
        layout.addView(rootView);
        refresh(true);
    }

    public void bringToFront(FrameLayout layout) {
        layout.bringChildToFront(rootView);
        refresh(true);
    }

    /**
     * With reLoad true the list is fetched again and fully rebound; with false only the old and
     * new selected rows are redrawn, which assumes the adapter already holds this same list. The
     * old row must be notified before selectedIndex is overwritten, or its tint would never be
     * cleared. If indexOf returns -1 because the jigsaw's entity is not in the list, the first
     * thumbnail is highlighted.
     */
    public void refresh(boolean reLoad) {
        CollageTemplate template = TemplateFactory.getTemplate(jigsawLayout.getItemCount());
        List<TemplateEntity> entities = TemplateManager.getInstance(activity).getTemplates(template);
        int index = entities.indexOf(jigsawLayout.getTemplateEntity());
        if (index < 0) {
            index = 0;
        }
        if (!reLoad) {
            adapter.notifyItemChanged(selectedIndex);
        }
        selectedIndex = index;
        if (reLoad) {
            adapter.setItems(entities);
        } else {
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    private class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView mLayoutThumb;

        LayoutHolder(View itemView) {
            super(itemView);
            mLayoutThumb = itemView.findViewById(R.id.layout_thumb);
            mLayoutThumb.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sets the tapped template on the jigsaw, then asks the activity to redraw the model
            // area at the jigsaw's current width and height.
            TemplateEntity templateEntity = adapter.getItem(getAdapterPosition());
            jigsawLayout.setTemplateEntity(templateEntity);
            activity.reDrawModelArea(jigsawLayout.getWidth(), jigsawLayout.getHeight(), false);
            // The non-null payload makes the three-argument onBindViewHolder take its payload
            // branch. Only the tint of the old and new rows changes, and the thumbnails are not
            // reloaded through Glide.
            adapter.notifyItemChanged(selectedIndex, 0);
            selectedIndex = getAdapterPosition();
            adapter.notifyItemChanged(selectedIndex, 0);
        }
    }

    private class LayoutAdapter extends RecyclerView.Adapter<LayoutHolder> {
        /**
         * Assigned only by setItems; getItemCount and getItem read it directly.
         */
        List<TemplateEntity> items;

        @Override
        public int getItemCount() {
            return items.size();
        }

        public TemplateEntity getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(LayoutHolder holder, int position) {
            TemplateEntity templateEntity = getItem(position);
            Glide.with(activity)
                    .load(templateEntity.getThumb())
                    .f0(true)
                    .diskCacheStrategy(DiskCacheStrategy.a)
                    .into(holder.mLayoutThumb);
            updateSelection(holder, position);
        }

        /**
         * The selected thumbnail gets the accent colour as a colour filter and every other
         * thumbnail gets white, so each rebind sets the tint from selectedIndex alone.
         */
        private void updateSelection(LayoutHolder holder, int position) {
            holder.mLayoutThumb.setColorFilter(position == selectedIndex ? activity.getResources().getColor(R.color.accent_wide) : Color.WHITE);
        }

        @Override
        public void onBindViewHolder(LayoutHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind. The RecyclerView base implementation then
            // calls the two-argument onBindViewHolder, which reloads the image and the tint.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // Payload updates only refresh the selection tint
                updateSelection(holder, position);
            }
        }

        @Override
        public LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LayoutHolder(activity.getLayoutInflater().inflate(R.layout.item_grid_collage_layout, parent, false));
        }

        public void setItems(List<TemplateEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

    }
}
