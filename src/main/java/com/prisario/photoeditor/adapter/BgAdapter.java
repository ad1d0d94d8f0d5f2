/*
 * Builds the list of background choices: built-in groups fixed in the constructor, followed by the
 * downloadable groups given to setGroups. Each BgGroup's resources index decides how its row is
 * drawn. Negative indexes are built-ins shown as an icon, a color swatch or a shape category icon.
 * Non-negative ones are downloadable groups whose index is their position in the setGroups list,
 * with covers cached on disk. Selection lives in the callback: each row compares getSelectedIndex
 * with its own index to draw the selected stroke, and refreshChecks re-runs only that check
 * through a "check" payload. Holders also listen for downloads to show their own group's progress.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.utils.ImageLoader;
import app.filter.model.FilterCategory;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.view.ColorButton;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.PatternHelper;

import download.DownloadListener;
import download.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BgAdapter extends RecyclerView.Adapter {
    private BaseActivity activity;
    /**
     * Always starts with builtInGroups in order, followed by one entry per group from the last
     * setGroups call.
     */
    private final List<BgGroup> groups = new ArrayList();
    /**
     * Filled only in the constructor; setGroups re-adds it at the front each time, so built-ins
     * stay the leading rows.
     */
    private final List<BgGroup> builtInGroups = new ArrayList();
    /**
     * Panel-colored rounded fill used as the frame background of the icon built-ins (-1, -3, -4).
     */
    private GradientDrawable normalBackground;
    /**
     * A 2dp stroke in the selected color, set as the frame's foreground so it is drawn over the
     * row whose index matches getSelectedIndex.
     */
    private GradientDrawable selectedBackground;
    private BgCallback listener;
    /**
     * 5dp converted to pixels, shared by both drawables so their corners match.
     */
    private int cornerRadius;

    /**
     * getSelectedIndex is compared against resources indexes, so it holds a negative built-in code
     * or a downloadable group's list position; getSelectedColor is shown only on the -2 swatch.
     */
    public interface BgCallback {
        int getSelectedColor();

        int getSelectedIndex();

        void onBuiltInGroupClick(BgGroup bgGroup);

        void onDownloadedGroupClick(ResourceBean.GroupBean GroupBean);
    }

    /**
     * If forImages is true, the list holds the optional "none" entry (-1) and the extra entry (-4).
     * Otherwise it holds color (-2, except in MultiFitActivity), white (-5), black (-6), and one
     * entry per filter category of type 0, 1 or 2 (-7, -8, -9). Categories of any other type are
     * skipped.
     */
    public BgAdapter(BaseActivity baseActivity, BgCallback callback, boolean forImages) {
        this.activity = baseActivity;
        this.listener = callback;
        this.cornerRadius = DensityUtil.dpToPx(baseActivity, 5.0f);
        this.normalBackground = new GradientDrawable();
        // Starts true and is cleared only when the menu config turns "none" off.
        boolean noneEnabled = true;
        this.normalBackground.setColor(ContextCompat.getColor(this.activity, ColorRes.colorPanel));
        this.normalBackground.setCornerRadius((float) this.cornerRadius);
        this.selectedBackground = new GradientDrawable();
        this.selectedBackground.setStroke(DensityUtil.dpToPx(this.activity, 2.0f), ContextCompat.getColor(this.activity, ColorRes.colorSelected));
        this.selectedBackground.setCornerRadius((float) this.cornerRadius);
        if (forImages) {
            if (!EditorLauncher.getConfig().getMenuConfig().isNoneEnabled()) {
                noneEnabled = false;
            }
            if (noneEnabled) {
                this.builtInGroups.add(new BgGroup(-1, ResIdsTable.bg_none_icon, ResourceIds2.bg_none));
            }
            this.builtInGroups.add(new BgGroup(-4, ResIdsTable.bg_extra_icon, ResourceIds2.bg_extra));
        } else {
            if (!(this.activity instanceof MultiFitActivity)) {
                this.builtInGroups.add(new BgGroup(-2, 0, ResourceIds2.bg_color));
            }
            this.builtInGroups.add(new BgGroup(-5, 0, ResourceIds2.bg_white));
            this.builtInGroups.add(new BgGroup(-6, 0, ResourceIds2.bg_black));
            // Example: shape items of types 0, 2 and 5 add rows with -7 and -9 in that order and
            // skip the third. Two categories of the same type would share an index, and both would
            // then draw as selected.
            for (FilterCategory filterCategory : (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getShapeItems()) {
                if (filterCategory.getType() == 0) {
                    this.builtInGroups.add(new BgGroup(-7, filterCategory.getIconRes(), filterCategory.getTitleRes()));
                } else if (filterCategory.getType() == 1) {
                    this.builtInGroups.add(new BgGroup(-8, filterCategory.getIconRes(), filterCategory.getTitleRes()));
                } else if (filterCategory.getType() == 2) {
                    this.builtInGroups.add(new BgGroup(-9, filterCategory.getIconRes(), filterCategory.getTitleRes()));
                }
            }
        }
        // Until setGroups is called, the list holds only the built-ins.
        this.groups.addAll(this.builtInGroups);
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    /**
     * A downloadable group at list index i sits at adapter position getBuiltInCount() + i.
     */
    public int getBuiltInCount() {
        return this.builtInGroups.size();
    }

    /**
     * The "check" payload sends every row to refreshCheckState only, so selection and download
     * state update without reloading icons.
     */
    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BgHolder) viewHolder, position);
    }

    public void bindHolder(BgHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * An empty payload list reaches bindHolder through RecyclerView's default handling; any
     * non-empty payload only refreshes the check state.
     */
    public void bindHolderWithPayloads(BgHolder holder, int position, List list) {
        if (list.isEmpty()) {
            super.onBindViewHolder(holder, position, list);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public BgHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BgHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsPrimary.item_bg_group, viewGroup, false));
    }

    class BgHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private BgGroup bgGroup;
        private FrameLayout frame;
        private ImageView mGroupIcon;
        private ColorButton colorButton;
        private TextView mGroupName;
        private DownloadProgressView downloadProgressView;

        public BgHolder(View view) {
            super(view);
            this.frame = view.findViewById(ResourceIds.group_frame);
            this.mGroupIcon = view.findViewById(ResourceIds.group_icon);
            this.colorButton = view.findViewById(ResourceIds.color_button);
            this.mGroupName = view.findViewById(ResourceIds.group_name);
            // The photo editor's Fit panel lies on black, so its names take the light grey of the
            // editor's dark panels; the collage's and freestyle's light pages keep the theme's.
            if (BgAdapter.this.activity instanceof PhotoEditorActivity) {
                this.mGroupName.setTextColor(ContextCompat.getColor(BgAdapter.this.activity, ColorRes.textSecondary));
            }
            this.downloadProgressView = view.findViewById(ResourceIds.download_progress);
            view.setOnClickListener(this);
        }

        /**
         * The icon padding is reset to zero first because holders are recycled; only the -1 and -4
         * branches apply the 12dp padding again.
         */
        public void bind(int position) {
            this.bgGroup = (BgGroup) BgAdapter.this.groups.get(position);
            this.mGroupIcon.setPadding(0, 0, 0, 0);
            int iconPadding = DensityUtil.dpToPx(BgAdapter.this.activity, 12.0f);
            if (this.bgGroup.getResourcesIndex() == -1) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                this.mGroupIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                ImageLoader.clear(BgAdapter.this.activity, this.mGroupIcon);
                this.mGroupIcon.setImageResource(this.bgGroup.getIconId());
                this.colorButton.setVisibility(View.GONE);
            } else if (this.bgGroup.getResourcesIndex() == -2) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.GONE);
                this.colorButton.setVisibility(View.VISIBLE);
                this.colorButton.setStyle(1);
                this.colorButton.setRectangleRadius(DensityUtil.dpToPx(BgAdapter.this.activity, 5.0f));
                this.colorButton.setColor(0, false);
            } else if (this.bgGroup.getResourcesIndex() == -3) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(BgAdapter.this.activity, this.mGroupIcon);
                this.mGroupIcon.setImageResource(this.bgGroup.getIconId());
                this.colorButton.setVisibility(View.GONE);
            } else if (this.bgGroup.getResourcesIndex() == -4) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                this.mGroupIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                ImageLoader.clear(BgAdapter.this.activity, this.mGroupIcon);
                this.mGroupIcon.setImageResource(this.bgGroup.getIconId());
                this.colorButton.setVisibility(View.GONE);
            } else if (this.bgGroup.getResourcesIndex() == -5) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.GONE);
                this.colorButton.setVisibility(View.VISIBLE);
                this.colorButton.setStyle(3);
                this.colorButton.setRectangleRadius(DensityUtil.dpToPx(BgAdapter.this.activity, 5.0f));
                this.colorButton.setColor(Color.WHITE, false);
            } else if (this.bgGroup.getResourcesIndex() == -6) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.GONE);
                this.colorButton.setVisibility(View.VISIBLE);
                this.colorButton.setStyle(3);
                this.colorButton.setRectangleRadius(DensityUtil.dpToPx(BgAdapter.this.activity, 5.0f));
                this.colorButton.setColor(Color.BLACK, false);
            } else if (this.bgGroup.getResourcesIndex() == -7) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadResource(BgAdapter.this.activity, this.bgGroup.getIconId(), this.mGroupIcon, 5);
                this.colorButton.setVisibility(View.GONE);
            } else if (this.bgGroup.getResourcesIndex() == -8) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadResource(BgAdapter.this.activity, this.bgGroup.getIconId(), this.mGroupIcon, 5);
                this.colorButton.setVisibility(View.GONE);
            } else if (this.bgGroup.getResourcesIndex() == -9) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadResource(BgAdapter.this.activity, this.bgGroup.getIconId(), this.mGroupIcon, 5);
                this.colorButton.setVisibility(View.GONE);
            } else {
                this.mGroupName.setText(CategoryNameLocalizer.localizeCategoryName(BgAdapter.this.activity, this.bgGroup.getGroupBean().getGroup_name()));
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(DownloadUrls.COVER_CACHE_DIR);
                pathBuilder.append(this.bgGroup.getGroupBean().getGroup_bg_url().hashCode());
                String cachePath = pathBuilder.toString();
                if (new File(cachePath).exists()) {
                    ImageLoader.loadImage(BgAdapter.this.activity, cachePath, this.mGroupIcon, 5);
                } else {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(DownloadConfig.baseUrl);
                    urlBuilder.append(this.bgGroup.getGroupBean().getGroup_bg_url());
                    ImageLoader.loadImage(BgAdapter.this.activity, urlBuilder.toString(), this.mGroupIcon, 5);
                    DownloadManager.download(DownloadConfig.baseUrl + this.bgGroup.getGroupBean().getGroup_bg_url(), cachePath, true, null);
                }
                this.colorButton.setVisibility(View.GONE);
            }
            // Called at the end of a full bind too, so a full bind and a payload refresh leave the
            // same selection and download look.
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            // Built-ins report their click at once; downloadable groups first rebuild the group's
            // folder and file URLs, just as refreshCheckState does, to ask for their download
            // state.
            if (this.bgGroup.getResourcesIndex() < 0) {
                BgAdapter.this.listener.onBuiltInGroupClick(this.bgGroup);
                return;
            }
            StringBuilder dirBuilder = new StringBuilder();
            dirBuilder.append(DownloadConfig.downloadPath);
            dirBuilder.append(this.bgGroup.getGroupBean().getGroup_name());
            String groupDir = dirBuilder.toString();
            ArrayList urls = new ArrayList();
            for (ResourceBean.GroupBean.DataListBean dataListBean : this.bgGroup.getGroupBean().getDataList()) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(DownloadConfig.baseUrl);
                urlBuilder.append(dataListBean.getUrl());
                urls.add(urlBuilder.toString());
            }
            int downloadState = DownloadManager.getDownloadState(this.bgGroup.getGroupBean().getGroup_name(), groupDir, urls);
            // Example: state 0 reports onDownloadedGroupClick with the group bean, states 1 and 2
            // ignore the click, and any other state, such as 3, reports onBuiltInGroupClick with
            // the BgGroup.
            if (downloadState != 2 && downloadState != 1) {
                if (downloadState == 0) {
                    BgAdapter.this.listener.onDownloadedGroupClick(this.bgGroup.getGroupBean());
                } else {
                    BgAdapter.this.listener.onBuiltInGroupClick(this.bgGroup);
                }
            }
        }

        @Override
        public void onDownloadEnd(String task, int result) {
            if (this.bgGroup.getGroupBean() != null && PatternHelper.matches(this.bgGroup.getGroupBean().getGroup_name(), task)) {
                // Result 2 resets the view to state 0 and lets DownloadManager report the error;
                // result 0 sets state 3, and any other result resets to 0.
                if (result == 2) {
                    this.downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(BgAdapter.this.activity);
                    return;
                }
                if (result == 0) {
                    this.downloadProgressView.setState(3);
                } else {
                    this.downloadProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String task, long progress, long total) {
            if (this.bgGroup.getGroupBean() != null && PatternHelper.matches(this.bgGroup.getGroupBean().getGroup_name(), task)) {
                this.downloadProgressView.setState(2);
                // If total is 0, the float division gives NaN or infinity rather than throwing.
                this.downloadProgressView.setProgress(((float) progress) / ((float) total));
            }
        }

        @Override
        public void onDownloadStart(String task) {
            if (this.bgGroup.getGroupBean() != null && PatternHelper.matches(this.bgGroup.getGroupBean().getGroup_name(), task)) {
                this.downloadProgressView.setState(2);
                this.downloadProgressView.setProgress(0.0f);
            }
        }

        /**
         * Tints and backgrounds are set or cleared in every branch because holders are recycled
         * and could otherwise keep the look of an earlier row.
         */
        public void refreshCheckState(int position) {
            GradientDrawable drawable = null;
            if (this.bgGroup.getResourcesIndex() == -2) {
                if (BgAdapter.this.listener.getSelectedIndex() == this.bgGroup.getResourcesIndex()) {
                    this.colorButton.setColor(BgAdapter.this.listener.getSelectedColor(), true);
                } else {
                    this.colorButton.setColor(0, false);
                }
            } else if (this.bgGroup.getResourcesIndex() == -1 || this.bgGroup.getResourcesIndex() == -3 || this.bgGroup.getResourcesIndex() == -4) {
                this.frame.setBackground(BgAdapter.this.normalBackground);
                // Opaque white tints the built-in icons drawn on the panel background.
                this.mGroupIcon.setColorFilter(Color.WHITE);
            } else {
                this.frame.setBackground(null);
                this.mGroupIcon.setColorFilter(null);
            }
            // For downloadable groups the stored state drives the view, and this holder is
            // registered with Downloader under the group name so its download callbacks reach this
            // row; state 3 hides the progress view.
            if (this.bgGroup.getResourcesIndex() < 0) {
                this.downloadProgressView.setVisibility(View.GONE);
            } else {
                StringBuilder dirBuilder = new StringBuilder();
                dirBuilder.append(DownloadConfig.downloadPath);
                dirBuilder.append(this.bgGroup.getGroupBean().getGroup_name());
                String groupDir = dirBuilder.toString();
                ArrayList urls = new ArrayList();
                for (ResourceBean.GroupBean.DataListBean dataListBean : this.bgGroup.getGroupBean().getDataList()) {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(DownloadConfig.baseUrl);
                    urlBuilder.append(dataListBean.getUrl());
                    urls.add(urlBuilder.toString());
                }
                int downloadState = DownloadManager.getDownloadState(this.bgGroup.getGroupBean().getGroup_name(), groupDir, urls);
                this.downloadProgressView.setState(downloadState);
                Downloader.enqueueWithListener(this.bgGroup.getGroupBean().getGroup_name(), this);
                if (downloadState == 3) {
                    this.downloadProgressView.setVisibility(View.GONE);
                } else {
                    this.downloadProgressView.setVisibility(View.VISIBLE);
                }
            }
            // Example: if getSelectedIndex returns 1, only the downloadable group at list index 1
            // (adapter position getBuiltInCount() + 1) gets the stroke; every other row gets null,
            // which clears a stroke left from an earlier binding.
            if (BgAdapter.this.listener.getSelectedIndex() == this.bgGroup.getResourcesIndex()) {
                drawable = BgAdapter.this.selectedBackground;
            }
            this.frame.setForeground(drawable);
        }
    }

    /**
     * Each downloadable group gets index i, its 0-based position in the given list, which is what
     * getSelectedIndex is compared against; a null list leaves only the built-ins.
     */
    public void setGroups(List list) {
        this.groups.clear();
        this.groups.addAll(this.builtInGroups);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                this.groups.add(new BgGroup(i, (ResourceBean.GroupBean) list.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        bindHolderWithPayloads((BgHolder) viewHolder, position, list);
    }
}
