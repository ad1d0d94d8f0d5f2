/*
 * Lists background-image groups in a RecyclerView: a fixed first entry built from app resources,
 * then one row per GroupBean whose cover is fetched from the download server. Binding a group row
 * caches its cover file, asks DownloadManager for the group's state and registers the holder as
 * that group's DownloadListener, so progress events update the row's DownloadProgressView. Clicks
 * go to GroupSelectListener according to that state, and the listener's getCheckedPosition decides
 * which row gets the border. Callers fill the list with setGroups and call notifyCheckChanged to
 * refresh badges without reloading covers.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.ImageLoader;
import com.lb.library.DisplayUtil;
import android.text.TextUtils;

import app.editor.CategoryNameLocalizer;
import download.DownloadListener;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.ToastStrings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BgImageGroupAdapter extends RecyclerView.Adapter<BgImageGroupAdapter.GroupHolder> {

    private AppCompatActivity activity;
    private BgImageGroupAdapter.GroupSelectListener listener;
    /**
     * Filled dark rounded rectangle used as the first entry's background; this one instance is
     * shared by every holder bound at position 0.
     */
    private GradientDrawable bgDrawable;
    /**
     * Stroke-only rounded outline, 2dp wide, set as the foreground of the row the listener reports
     * as checked; one instance is shared across holders.
     */
    private GradientDrawable borderDrawable;
    private List<ResourceBean.GroupBean> groupList;
    private int cornerRadius;

    public BgImageGroupAdapter(AppCompatActivity activity, BgImageGroupAdapter.GroupSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.cornerRadius = DisplayUtil.dpToPx(activity, 5.0f);
        this.bgDrawable = new GradientDrawable();
        this.bgDrawable.setColor(0xFF3B3B3B);
        this.bgDrawable.setCornerRadius(cornerRadius);
        this.borderDrawable = new GradientDrawable();
        this.borderDrawable.setStroke(DisplayUtil.dpToPx(this.activity, 2.0f), ContextCompat.getColor(this.activity, ColorRes.e));
        this.borderDrawable.setCornerRadius(cornerRadius);
    }

    @Override
    public int getItemCount() {
        return groupList == null ? 0 : groupList.size();
    }

    /**
     * Rebinds every row with the "check" payload, so the payload overload calls refreshCheckState
     * instead of bind and covers are not reloaded.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull BgImageGroupAdapter.GroupHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BgImageGroupAdapter.GroupHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind through the super call, which leads to bind;
        // any non-empty payload, not only "check", takes the light refresh path.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @NonNull
    @Override
    public BgImageGroupAdapter.GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BgImageGroupAdapter.GroupHolder(LayoutInflater.from(activity).inflate(LayoutRes.i0, parent, false));
    }

    public void setGroups(List<ResourceBean.GroupBean> groups) {
        this.groupList = groups;
        notifyDataSetChanged();
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private FrameLayout frame;
        private ImageView mGroupIcon;
        private TextView mGroupName;
        private DownloadProgressView downloadProgressView;
        private ResourceBean.GroupBean groupBean;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            frame = itemView.findViewById(IdRes.l2);
            mGroupIcon = itemView.findViewById(IdRes.y2);
            mGroupName = itemView.findViewById(IdRes.A2);
            downloadProgressView = itemView.findViewById(IdRes.F1);
            itemView.setOnClickListener(this);
        }

        /**
         * Position 0 still reads groupList.get(0), so the list's first element is a slot for the
         * fixed entry and its own name and cover are not shown.
         */
        public void bind(int position) {
            this.groupBean = groupList.get(position);
            if (position == 0) {
                frame.setBackground(bgDrawable);
                mGroupName.setText(activity.getString(ToastStrings.K4));
                mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, mGroupIcon);
                mGroupIcon.setImageResource(DrawableRes.w7);
            } else {
                frame.setBackground(null);
                mGroupName.setText(CategoryNameLocalizer.localizeCategoryName(activity, groupBean.getGroup_name()));
                mGroupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                // The cover cache file is named by the hash code of the relative cover URL, so
                // each group maps to one file under COVER_CACHE_DIR and later binds of the same
                // group reuse it.
                String localPath = DownloadUrls.COVER_CACHE_DIR + groupBean.getGroup_bg_url().hashCode();
                if (new File(localPath).exists()) {
                    //加载本地
                    ImageLoader.loadImage(activity, localPath, mGroupIcon, 5);
                } else {
                    // With no cache file the cover is shown straight from the server and a
                    // download to the same path is queued, so a later bind of this group takes the
                    // local branch.
                    ImageLoader.loadImage(activity, DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), mGroupIcon, 5);
                    //队列下载
                    DownloadManager.download(DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), localPath, true, null);
                }
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0) {
                listener.onGroupClick(position, null);
            } else {
                // The group name both names the group's image directory and serves as the key for
                // getDownloadState and the download callbacks.
                String localDir = DownloadUrls.backgroundDir + groupBean.getGroup_name();
                List<String> remoteUrls = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean data : groupBean.getDataList()) {
                    remoteUrls.add(DownloadConfig.baseUrl + data.getUrl());
                }
                int gState = DownloadManager.getDownloadState(groupBean.getGroup_name(),localDir, remoteUrls);
                // States 1 and 2 ignore the click, state 0 hands the group over through
                // onGroupReady, and any other state reports it through onGroupClick with its
                // position.
                if (gState == 2 || gState == 1) {
                    return;
                }
                if (gState == 0) {
                    listener.onGroupReady(groupBean);
                } else {
                    listener.onGroupClick(position, groupBean);
                }
            }
        }

        @Override
        public void onDownloadStart(String registerKey) {
            // Events are matched by group name because a recycled holder may now show another
            // group; an event for a group it no longer shows is ignored.
            if (groupBean != null && TextUtils.equals(groupBean.getGroup_name(), registerKey)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String registerKey, long loaded, long length) {
            if (groupBean != null && TextUtils.equals(groupBean.getGroup_name(), registerKey)) {
                downloadProgressView.setState(2);
                // Progress is the loaded fraction of length, e.g. 300 of 1200 bytes gives 0.25.
                downloadProgressView.setProgress((float) loaded / length);
            }
        }

        @Override
        public void onDownloadEnd(String registerKey, int finishState) {
            if (groupBean != null && TextUtils.equals(groupBean.getGroup_name(), registerKey)) {
                // Finish state 2 resets the view to state 0 and lets DownloadManager report the
                // error through the activity; finish state 0 moves it to state 3, the state for
                // which refreshCheckState hides the view; anything else resets to 0.
                if (finishState == 2) {
                    //下载异常
                    downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(activity);
                } else if (finishState == 0) {
                    downloadProgressView.setState(3);
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }

        public void refreshCheckState(int position) {
            if (position == 0) {
                downloadProgressView.setVisibility(View.GONE);
                frame.setForeground(null);
            } else {
                String localDir = DownloadUrls.backgroundDir + groupBean.getGroup_name();
                List<String> remoteUrls = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean data : groupBean.getDataList()) {
                    remoteUrls.add(DownloadConfig.baseUrl + data.getUrl());
                }
                int gState = DownloadManager.getDownloadState(groupBean.getGroup_name(), localDir, remoteUrls);
                downloadProgressView.setState(gState);
                DownloadManager.addListener(groupBean.getGroup_name(), this);
                // Only state 3 hides the progress view; every other state, including the ones that
                // block clicks, keeps it visible.
                if (gState == 3) {
                    downloadProgressView.setVisibility(View.GONE);
                } else {
                    downloadProgressView.setVisibility(View.VISIBLE);
                }
                if (listener.getCheckedPosition() == position) {
                    frame.setForeground(borderDrawable);
                } else {
                    frame.setForeground(null);
                }
            }
        }
    }

    public interface GroupSelectListener {
        int getCheckedPosition();

        void onGroupClick(int pos, ResourceBean.GroupBean groupBean);

        void onGroupReady(ResourceBean.GroupBean group);
    }
}
