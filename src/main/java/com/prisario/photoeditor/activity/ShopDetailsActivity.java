/*
 * Shows one downloadable resource group: a title by resource type, an item count, a preview banner
 * sized to a fixed aspect ratio, and a grid of item previews. The button drives the group download
 * through DownloadManager and, once the group is finished, returns the group name to the caller.
 * bindView must fill mResourceType and resource from the intent before initData, and initData sets
 * savePath before it checks download state or binds any holder. This is needed because both the
 * grid holders and setDownload build local file paths from savePath.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.decoration.SpacingDecoration;
import download.DownloadListener;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

public class ShopDetailsActivity extends BaseActivity {

    private TextView tvGroupName;
    private TextView tvNumber;
    private RecyclerView recyclerView;
    private PreviewAdapter previewAdapter;
    private ButtonProgressView progressView;
    /**
     * The group passed in by openActivity as a serializable extra; every section of the screen
     * reads from it.
     */
    private ResourceBean.GroupBean resource;
    private DialogResourceDownload dialogDownload;
    private int mResourceType;
    /**
     * Folder that receives the group's files, built from the download root, a type folder and the
     * group name.
     */
    private String savePath;
    private ImageView ivPreview;

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.activityShopDetails;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        Toolbar toolBar = findViewById(ResourceIds.toolbar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvGroupName = findViewById(ResourceIds.groupName);
        tvNumber = findViewById(ResourceIds.groupCount);
        ivPreview = findViewById(ResourceIds.previewImage);
        recyclerView = findViewById(ResourceIds.recyclerView);
        progressView = findViewById(ResourceIds.downloadButton);
        mResourceType = getIntent().getIntExtra("key_resource_type", 0);
        resource = (ResourceBean.GroupBean) getIntent().getSerializableExtra("key_group_bean");
        // Resource types other than 0, 1 and 2 leave the toolbar title as the layout set it.
        switch (mResourceType) {
            case 0:
                toolBar.setTitle(ResourceIds2.backgroundTitle);
                break;
            case 1:
                toolBar.setTitle(ResourceIds2.stickerTitle);
                break;
            case 2:
                toolBar.setTitle(ResourceIds2.frameTitle);
                break;
        }
        initData();
    }

    private void initData() {
        // Only type 0 uses the Background folder and count text. Every other type, including 2,
        // uses the Sticker folder and count text.
        if (mResourceType == 0) {
            tvNumber.setText(String.format(getString(ResourceIds2.backgroundCount), resource.getDataList().size()));
            savePath = DownloadConfig.saveRoot + "/Background/" + resource.getGroup_name();
        } else {
            tvNumber.setText(String.format(getString(ResourceIds2.stickerCount), resource.getDataList().size()));
            savePath = DownloadConfig.saveRoot + "/Sticker/" + resource.getGroup_name();
        }
        tvGroupName.setText(CategoryNameLocalizer.localizeCategoryName(this, resource.getGroup_name()));
        // A dark preview URL takes priority over the plain one and also changes the banner ratio
        // used below.
        boolean isDarkPreview = resource.getPreview_d_bg_url() != null;
        String previewUrl = isDarkPreview ? resource.getPreview_d_bg_url() : resource.getPreview_bg_url();
        // Posted so the width is read after the view has been laid out rather than during
        // bindView. Height is width divided by the ratio: at 720 px wide, a dark preview is about
        // 541 px tall and a plain one is 300 px.
        ivPreview.post(new Runnable() {
            @Override
            public void run() {
                int width = ivPreview.getWidth();
                float radio = isDarkPreview ? 1.33f : 2.4f;
                float height = width / radio;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPreview.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = (int) height;
                ivPreview.setLayoutParams(layoutParams);
                ImageLoader.loadImage(ShopDetailsActivity.this, DownloadConfig.baseUrl + previewUrl, ivPreview, 8);
            }
        });
        // The grid does not scroll on its own, and the adapter may change its size.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpacingDecoration(DensityUtil.dpToPx(ShopDetailsActivity.this, 8), true, true));
        // Four columns in landscape and three in portrait.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ShopDetailsActivity.this, ScreenUtils.isLandscape(ShopDetailsActivity.this) ? 4 : 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        previewAdapter = new PreviewAdapter(resource.getDataList());
        recyclerView.setAdapter(previewAdapter);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do something only in the default or finished state. In the default state
                // the button checks the network, shows the download dialog when
                // EditorLauncher.enabled is set, and starts the download whether or not the dialog
                // appears. In the finished state it returns the group name.
                if (progressView.getState() == ButtonProgressView.STATE_DEFAULT) {
                    if (!NetworkUtil.isConnected(ShopDetailsActivity.this)) {
                        ToastUtils.show(ShopDetailsActivity.this, ResourceIds2.noNetwork, 500);
                        return;
                    }
                    if (EditorLauncher.enabled) {
                        dialogDownload = DialogResourceDownload.create(resource);
                        dialogDownload.show(getSupportFragmentManager(), dialogDownload.getTag());
                    }
                    setDownload();
                } else if (progressView.getState() == ButtonProgressView.STATE_FINISH) {
                    Intent intent = new Intent();
                    intent.putExtra("key_use_group", resource.getGroup_name());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Builds the URLs the same way setDownload does (base URL plus item URL), so the state
        // check and the download refer to the same files.
        List<String> taskList = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean dataBean : resource.getDataList()) {
            taskList.add(DownloadConfig.baseUrl + dataBean.getUrl());
        }
        // Maps the stored download state code to the button. Code 2 calls setDownload again
        // instead of only changing the button, and codes outside 0 to 3 leave the button as it is.
        switch (DownloadManager.getDownloadState(resource.getGroup_name(), savePath, taskList)) {
            case 0:
                progressView.setState(ButtonProgressView.STATE_DEFAULT);
                break;
            case 1:
                progressView.setProgress(0);
                break;
            case 2:
                setDownload();
                break;
            case 3:
                progressView.setState(ButtonProgressView.STATE_FINISH);
                break;
        }
    }

    private void setDownload() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < resource.getDataList().size(); i++) {
            list.add(DownloadConfig.baseUrl + resource.getDataList().get(i).getUrl());
        }
        // The download is keyed by group name. The end-state codes decide whether the button
        // resets to default (with error handling or a failure toast) or shows 100 percent.
        DownloadManager.download(resource.getGroup_name(), list, savePath, new DownloadListener() {
            @Override
            public void onDownloadStart(String packageName) {

            }

            @Override
            public void onDownloadEnd(String packageName, int state) {
                if (state == 2) {
                    progressView.setState(ButtonProgressView.STATE_DEFAULT);
                    DownloadManager.handleDownloadError(ShopDetailsActivity.this);
                } else if (state == 1) {
                    ToastUtils.show(ShopDetailsActivity.this, ResourceIds2.downloadFailed, 500);
                    progressView.setState(ButtonProgressView.STATE_DEFAULT);
                } else if (state == 0) {
                    progressView.setProgress(100);
                }
            }

            @Override
            public void onDownloadProgress(String packageName, long downloaded, long total) {
                // Converts bytes into a percentage in float: 250 of 1000 bytes gives 25.
                progressView.setProgress(downloaded / (float) total * 100);
            }
        });
        // Puts the button into progress display at 0 as soon as the download is requested.
        progressView.setProgress(0);
    }

    @Override
    public void onBackPressed() {
        // Like ShopActivity, back always returns RESULT_OK with an empty intent, so only the
        // key_use_group extra marks a real choice.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }

    private class PreviewAdapter extends RecyclerView.Adapter<PreviewViewHolder> {
        private List<ResourceBean.GroupBean.DataListBean> dataList;
        private LayoutInflater inflater;
        /**
         * Width of one grid cell, measured once by the first holder that needs it and then shared
         * by all later binds.
         */
        private int itemWidth;

        public PreviewAdapter(List<ResourceBean.GroupBean.DataListBean> dataList) {
            this.dataList = dataList;
            this.inflater = getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // A null item list shows an empty grid instead of failing.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public void onBindViewHolder(PreviewViewHolder holder, int position) {
            holder.bindImage(DownloadConfig.baseUrl + dataList.get(position).getUrl(), position);
        }

        @Override
        public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(ResourceIdsPrimary.itemShopPreview, parent, false);
            return new PreviewViewHolder(v);
        }
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder {
        private String localPath;
        private String imageSource;

        public PreviewViewHolder(View view) {
            super(view);
            // Background items (type 0) fill their cell. Other types get 20 dp padding on all
            // sides, and groups with light set to 1 also get a light backdrop.
            if (mResourceType == 0) {
                view.setPadding(0, 0, 0, 0);
            } else {
                int padding = DensityUtil.dpToPx(ShopDetailsActivity.this, 20);
                view.setPadding(padding, padding, padding, padding);
            }
            view.setBackground(resource.getLight() == 1
                    ? ContextCompat.getDrawable(ShopDetailsActivity.this, ResIdsTable.lightPreviewBackground) : null);
        }

        public void bindImage(String imgUrl, int position) {
            // Each preview's local path is the group folder plus the file name taken from the URL,
            // so one URL always maps to one file.
            localPath = savePath + "/" + DownloadManager.getFileName(imgUrl);
            // use the downloaded file when it is already complete, else the remote url
            int state = DownloadManager.getDownloadState(imgUrl, localPath);
            // The image comes from disk only for state code 3; any other state loads the remote
            // URL.
            imageSource = state == 3 ? localPath : imgUrl;
            // Ratio 0 means no fixed aspect. Otherwise the image height is cell width divided by
            // ratio: a 300 px cell with ratio 1.5 gives 200 px.
            if (resource.getPreviewRatio() == 0) {
                ImageLoader.loadImage(getOwner(), imageSource, ((ImageView) itemView), 8);
            } else {
                // Until a cell width is known, each bind posts a measurement of its own view and
                // loads the image afterwards. Once itemWidth is set, later binds load straight
                // away.
                if (previewAdapter.itemWidth == 0) {
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            previewAdapter.itemWidth = itemView.getWidth();
                            ImageLoader.loadImageWithRatio(getOwner(), imageSource, ((ImageView) itemView), 8, getOwner().resource.getPreviewRatio(), (int) (previewAdapter.itemWidth / resource.getPreviewRatio()));
                        }
                    });
                } else {
                    ImageLoader.loadImageWithRatio(getOwner(), imageSource, ((ImageView) itemView), 8, getOwner().resource.getPreviewRatio(), (int) (previewAdapter.itemWidth / resource.getPreviewRatio()));
                }
            }
        }

        /**
         * Gives the holder a typed reference to the outer activity for image loading and for
         * reading the resource.
         */
        final ShopDetailsActivity getOwner() {
            return ShopDetailsActivity.this;
        }
    }

    public static void openActivity(AppCompatActivity appCompatActivity, int resourceType, ResourceBean.GroupBean groupBean, int requestCode) {
        Intent intent = new Intent(appCompatActivity, ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        // The group bean travels as a serializable extra and is cast back to GroupBean in
        // bindView.
        intent.putExtra("key_group_bean", groupBean);
        appCompatActivity.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(Fragment fragment, int resourceType, ResourceBean.GroupBean groupBean, int requestCode) {
        // Same as the activity overload, but the fragment receives the result.
        Intent intent = new Intent(fragment.getActivity(), ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", groupBean);
        fragment.startActivityForResult(intent, requestCode);
    }
}
