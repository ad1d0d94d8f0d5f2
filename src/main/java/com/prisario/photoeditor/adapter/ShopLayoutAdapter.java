/*
 * Lists collage layout templates in groups by their amount, 1 through 18, with a numbered header
 * row before each group; tapping a template hands it to ShopActivity.useLayout. No header
 * positions are stored: positionOf counts the templates before a group, getGroupIndex scans the
 * groups for a position, and the view type, template lookup and header text all derive from these
 * two. The template list must therefore be sorted by ascending amount for rows to land in the
 * right group. setTemplates replaces the list and redraws everything.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.StoragePaths;
import app.resources.Layouts;
import app.resources.ViewIds;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

public class ShopLayoutAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    /**
     * Null until setTemplates is called, which leaves the adapter with zero rows.
     */
    private List templates;

    public ShopLayoutAdapter(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    // One header row for each group 1..18 plus the templates themselves.
    private int computeItemCount() {
        if (this.templates == null) {
            return 0;
        }
        return this.templates.size() + 18;
    }

    private Template getTemplate(int position) {
        // Subtracts the headers at or before this position; with amounts {1,1,2}, position 4 lies
        // in group 2 and maps to index 2, the amount-2 template.
        return (Template) this.templates.get(position - getGroupIndex(position));
    }

    @Override
    public int getItemCount() {
        return computeItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a group header, type 0 a template row.
        return isGroupStart(position) ? 1 : 0;
    }

    /**
     * Adapter position of the header for a group: the group - 1 headers before it plus every template
     * whose amount is below group. For example, with amounts {1,1,2} group 2 begins at 1 + 2 = 3.
     */
    public int positionOf(int group) {
        int count = 0;
        for (Template template : (List<Template>) this.templates) {
            // Counts every template with a smaller amount, which equals the group's start in the
            // list only when all of them come before the group's own templates.
            count = template.getAmount() < group ? count + 1 : count;
        }
        return (group - 1) + count;
    }

    /**
     * Finds the last group whose header position is at or before the given position. This is linear over up to 18
     * groups, and each step walks the whole template list.
     */
    public int getGroupIndex(int position) {
        int group = 1;
        int candidate = 1;
        while (candidate <= 18) {
            // Empty groups still get their own header, so headers can sit next to each other; with
            // amounts {1,1,2}, groups 3 and 4 start at 5 and 6, and position 5 stops the scan at
            // candidate 4, giving group 3.
            if (position < positionOf(candidate)) {
                return group;
            }
            group = candidate;
            candidate++;
        }
        return group;
    }

    public boolean isGroupStart(int position) {
        // A position is a header only when it equals the start of its own group; every other
        // position in the group is a template.
        return position == positionOf(getGroupIndex(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((LayoutHolder) holder).bind(position);
        } else {
            ((CountHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new LayoutHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemShopLayout, viewGroup, false));
        }
        return new CountHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemShopLayoutTitle, viewGroup, false));
    }

    public void setTemplates(List list) {
        this.templates = list;
        notifyDataSetChanged();
    }

    class CountHolder extends RecyclerView.ViewHolder {
        private TextView countText;

        public CountHolder(View view) {
            super(view);
            this.countText = view.findViewById(ViewIds.countText);
        }

        public void bind(int position) {
            // The header text is the group number, which is also the amount shared by the
            // templates under it.
            this.countText.setText(String.valueOf(ShopLayoutAdapter.this.getGroupIndex(position)));
        }
    }

    class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivLayout;
        private ImageView ivShape;
        private Template template;

        public LayoutHolder(View view) {
            super(view);
            this.ivLayout = view.findViewById(ViewIds.layoutImage);
            this.ivShape = view.findViewById(ViewIds.shapeImage);
            this.ivLayout.setColorFilter(-3355444);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            this.template = ShopLayoutAdapter.this.getTemplate(position);
            ImageLoader.loadImage(ShopLayoutAdapter.this.activity, StoragePaths.assetPrefix.concat(this.template.getThumbPath()), this.ivLayout);
            // The shape overlay is shown only when the template has a shape path; otherwise it is
            // hidden so a recycled row does not keep an earlier template's shape.
            if (this.template.getShapePath() != null) {
                this.ivShape.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(ShopLayoutAdapter.this.activity, StoragePaths.assetPrefix.concat(this.template.getShapePath()), this.ivShape);
                return;
            }
            this.ivShape.setVisibility(View.GONE);
        }

        /**
         * Requires the adapter's activity to be a ShopActivity, or the cast fails; template is the
         * one set by the last bind.
         */
        @Override
        public void onClick(View view) {
            ((ShopActivity) ShopLayoutAdapter.this.activity).useLayout(this.template);
        }
    }
}
