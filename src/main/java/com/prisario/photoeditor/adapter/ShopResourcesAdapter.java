/*
 * Shows the shop's downloadable resource groups, one row each with a preview, a localized name, an
 * item count, a download button and a new tag. resourceType picks the count string and the folder
 * under DownloadHelper.downloadDirName used to judge each group's download state. Tapping a row,
 * or the download button in its default state, opens ShopDetailsActivity for the group; the button
 * in its finished state applies the group through ShopActivity.useResource. refreshCheckStates
 * re-reads download states through a payload bind that skips the preview reload. A holder whose
 * mapped state is 0 registers with DownloadManager so its button changes when the group's download
 * ends.
 */
package com.prisario.photoeditor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ViewIds;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.view.NewTagView;
import download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class ShopResourcesAdapter extends RecyclerView.Adapter {
    private ShopActivity activity;
    private List groups;
    private Fragment fragment;
    /**
     * 0 selects the background count and folder, 1 or 2 the sticker ones; any other value leaves
     * the count text null.
     */
    private int resourceType;

    class ResourcesHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ResourceBean.GroupBean groupBean;
        private ButtonProgressView mDownload;
        private ImageView mGroupImagePreview;
        private TextView mGroupName;
        private TextView mGroupSize;
        private NewTagView newTagView;
        /**
         * Rebuilt on each bind from the resource type and group name, for example
         * downloadDirName/Sticker/<group name>; refresh needs it to judge the download state.
         */
        private String savePath;

        public ResourcesHolder(View view) {
            super(view);
            this.newTagView = view.findViewById(ViewIds.newTag);
            this.mGroupImagePreview = view.findViewById(ViewIds.groupPreview);
            this.mGroupName = view.findViewById(ViewIds.groupName);
            this.mGroupSize = view.findViewById(ViewIds.groupSize);
            this.mDownload = view.findViewById(ViewIds.download);
            view.setOnClickListener(this);
            this.mDownload.setOnClickListener(this);
        }

        public void bind(int position) {
            String format;
            this.groupBean = (ResourceBean.GroupBean) ShopResourcesAdapter.this.groups.get(position);
            switch (ShopResourcesAdapter.this.resourceType) {
                case 0:
                    format = String.format(ShopResourcesAdapter.this.activity.getString(Strings.backgroundCount), new Object[]{Integer.valueOf(this.groupBean.getDataList().size())});
                    this.savePath = DownloadHelper.downloadDirName + "/" + "Background" + "/" + this.groupBean.getGroup_name();
                    break;
                case 1:
                case 2:
                    format = String.format(ShopResourcesAdapter.this.activity.getString(Strings.stickerCount), new Object[]{Integer.valueOf(this.groupBean.getDataList().size())});
                    this.savePath = DownloadHelper.downloadDirName + "/" + "Sticker" + "/" + this.groupBean.getGroup_name();
                    break;
                default:
                    format = null;
                    break;
            }
            this.mGroupName.setText(CategoryNameLocalizer.localizeCategoryName(ShopResourcesAdapter.this.activity, this.groupBean.getGroup_name()));
            this.mGroupSize.setText(format);
            // The group's preview path is appended to DownloadConfig.baseUrl.
            ImageLoader.loadImage(ShopResourcesAdapter.this.activity, DownloadConfig.baseUrl + this.groupBean.getPreview_bg_url(), this.mGroupImagePreview);
            // refresh runs last because it reads savePath, which this bind has just set.
            refresh();
        }

        @Override
        public void onClick(View view) {
            // The download button acts by its state: default opens the details screen with request
            // code 37, finished applies the group, and any other state does nothing; a tap
            // elsewhere on the row always opens the details.
            if (view.getId() == ViewIds.download) {
                if (this.mDownload.getState() == ButtonProgressView.STATE_DEFAULT) {
                    ShopDetailsActivity.openActivity(ShopResourcesAdapter.this.fragment, ShopResourcesAdapter.this.resourceType, this.groupBean, 37);
                } else if (this.mDownload.getState() == ButtonProgressView.STATE_FINISH) {
                    String group_name = this.groupBean.getGroup_name();
                    ShopResourcesAdapter.this.activity.useResource(ShopResourcesAdapter.this.resourceType, group_name);
                }
            } else {
                ShopDetailsActivity.openActivity(ShopResourcesAdapter.this.fragment, ShopResourcesAdapter.this.resourceType, this.groupBean, 37);
            }
        }

        @Override
        public void onDownloadEnd(String url, int result) {
            // The task keeps this holder as its listener after a scroll rebinds it to another
            // group, so only the end of the group it shows now is its own.
            if (!TextUtils.equals(this.groupBean.getGroup_name(), url)) {
                return;
            }
            // Results 2 and 1 both return the button to default; 0 marks it finished and hides the
            // new tag; other results change nothing.
            if (result == 2) {
                this.mDownload.setState(ButtonProgressView.STATE_DEFAULT);
            } else if (result == 1) {
                this.mDownload.setState(ButtonProgressView.STATE_DEFAULT);
            } else if (result == 0) {
                this.mDownload.setState(ButtonProgressView.STATE_FINISH);
                this.newTagView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
        }

        @Override
        public void onDownloadStart(String url) {
        }

        public void refresh() {
            int state;
            boolean isNew = false;
            List itemUrls = new ArrayList();
            // Every item path is prefixed with baseUrl so DownloadManager can judge the whole
            // group against savePath.
            for (ResourceBean.GroupBean.DataListBean url : this.groupBean.getDataList()) {
                itemUrls.add(DownloadConfig.baseUrl + url.getUrl());
            }
            int groupState = DownloadManager.getDownloadState(this.groupBean.getGroup_name(), this.savePath, itemUrls);
            // Maps the manager's group state onto the row: 0 or 2 becomes 0, 3 becomes 2, anything
            // else 3. Only state 0 registers this holder as a listener, keyed by group name, which
            // is why onDownloadEnd compares the group name with its url argument.
            if (groupState == 0 || groupState == 2) {
                state = 0;
            } else if (groupState == 3) {
                state = 2;
            } else {
                state = 3;
            }
            if (state == 0) {
                DownloadManager.addListener(this.groupBean.getGroup_name(), this);
                this.mDownload.setState(ButtonProgressView.STATE_DEFAULT);
            } else if (state == 2) {
                this.mDownload.setState(ButtonProgressView.STATE_FINISH);
            } else {
                // State 3 shows the same default button as state 0 but registers no listener.
                this.mDownload.setState(ButtonProgressView.STATE_DEFAULT);
            }
            // Groups uploaded within the last 30 days and not yet downloaded are tagged as new.
            if (System.currentTimeMillis() - this.groupBean.getUploadTime() < 2592000000L && state != 2) {
                isNew = true;
            }
            this.newTagView.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
    }

    public ShopResourcesAdapter(ShopActivity shopActivity, Fragment fragment, int resourceType) {
        this.activity = shopActivity;
        this.fragment = fragment;
        this.resourceType = resourceType;
    }

    @Override
    public int getItemCount() {
        // Null groups, before setGroups is called, yield an empty list.
        return this.groups == null ? 0 : this.groups.size();
    }

    public void refreshCheckStates() {
        // The "check" payload reaches bindHolderPartial, which calls refresh and leaves the name,
        // count and preview as they are.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindHolder(ResourcesHolder resourcesHolder, int position) {
        resourcesHolder.bind(position);
    }

    public void bindHolderPartial(ResourcesHolder resourcesHolder, int position, List list) {
        // With no payload the base class falls back to the two-argument onBindViewHolder, which
        // does a full bind.
        if (list.isEmpty()) {
            super.onBindViewHolder(resourcesHolder, position, list);
        } else {
            resourcesHolder.refresh();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ResourcesHolder) holder, position);
    }

    @Override
    public ResourcesHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ResourcesHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemShopResources, viewGroup, false));
    }

    public void setGroups(List list) {
        // Keeps the caller's list as given and redraws every row.
        this.groups = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        bindHolderPartial((ResourcesHolder) holder, position, list);
    }
}
