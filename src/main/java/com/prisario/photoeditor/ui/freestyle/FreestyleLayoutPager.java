/*
 * Shows a grid of layout templates for the freestyle view, loaded for the activity's photo size.
 * refreshData calls loadData, which leads through the base class to loadDataInBackgroundThread and
 * then to onDataLoaded; that swaps in the list and rebinds from the first item. Tapping a cell
 * sets its template on the FreeStyleView and sends a "check" payload to every item, so only the
 * selection state is redrawn and the previews are kept.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.UniformSpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePreviewView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.mirezo.library.DensityUtil;

import java.util.List;

public class FreestyleLayoutPager extends BasePagerItem {
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first load finishes, so getItemCount returns 0 until then.
     */
    private List templates;
    private LayoutAdapter adapter;
    public FreestyleLayoutPager(FreestyleActivity freestyleActivity, FreeStyleView parentView) {
        super(freestyleActivity);
        this.activity = freestyleActivity;
        this.freeStyleView = parentView;
        initView();
        refreshData();
    }

    private void initView() {
        this.mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutFreestyleLayoutPager,null);
        this.recyclerView = mContentView.findViewById(ResourceIds.layoutRecyclerView);
        // Two spans with horizontal orientation give two rows that scroll sideways, filling each
        // column top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        int dpToPx = DensityUtil.dpToPx(activity, 8);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(dpToPx));
        this.adapter = new LayoutAdapter();
        recyclerView.setAdapter(adapter);

    }

    /**
     * 后台加载数据方法
     */
    @Override
    protected Object loadDataInBackgroundThread(Object params) {
        // The template list depends on the photo size the activity reports.
        return TemplateHelper.get().getTemplates(activity.getPhotoSize());
    }

    @Override
    protected void onDataLoaded(Object request, Object response) {
        this.templates = (List) response;
        // The whole list is rebound and the scroll is reset, since the new list can differ in
        // length.
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void refreshData() {
        loadData();
    }


    class LayoutAdapter extends RecyclerView.Adapter{
        @NonNull
        @Override
        public LayoutHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LayoutHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemFreestyleLayout,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((LayoutHolder) holder,position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            bindItemWithPayloads((LayoutHolder) holder,position,payloads);
        }

        @Override
        public int getItemCount() {
            if (templates == null) {
                return 0;
            }
            return templates.size();
        }
        public void bindItem(LayoutHolder holder,int position){
            holder.onBind(position);
        }
        public void bindItemWithPayloads(LayoutHolder holder, int position, List payload){
            // An empty payload falls back to a full bind through the superclass, which calls the
            // two-argument onBindViewHolder; any payload only re-checks the selection.
            if (payload.isEmpty()){
                super.onBindViewHolder(holder, position, payload);
            }else{
                holder.onRefresh();
            }
        }
        private void refreshChecked(){
            // Every item receives the "check" payload, so the old and the new selection both
            // update without rebinding their previews.
            notifyItemRangeChanged(0,getItemCount(),"check");
        }
    }

    class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FreestylePreviewView previewView;
        /**
         * Set by the last onBind and used by both onClick and onRefresh.
         */
        private  Template template;
        public LayoutHolder(@NonNull View itemView) {
            super(itemView);
            previewView = itemView.findViewById(ResourceIds.previewView);
            itemView.setOnClickListener(this);
        }

        public void onBind(int position){
            this.template = (Template) templates.get(position);
            previewView.setTemplate(template);
            onRefresh();
        }

        @Override
        public void onClick(View v) {
            // Sets the template first, so that the refresh compares items against the new one.
            freeStyleView.setTemplate(template);
            adapter.refreshChecked();
        }

        public void onRefresh(){
            // An item is selected when its template equals the view's current template.
            previewView.setSelected(template.equals(freeStyleView.getTemplate()));
        }
    }
}
