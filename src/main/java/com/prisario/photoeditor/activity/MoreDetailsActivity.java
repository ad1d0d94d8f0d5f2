/*
 * Shows one downloadable group in detail: its name, item count, a large preview and a grid of item
 * previews, plus a button that downloads the group or hands it back. MoreActivity starts it with
 * the resource type and a serialized GroupBean. bindView reads both, and initData fills the views,
 * works out the group's folder and sets the button from the files already on disk. setDownload
 * gives DownloadManager the item URLs, saved under their file names in the group's folder as the
 * shop saves a group, and shows progress on the button, and the grid loads each item from its
 * local file when that is complete, otherwise from its URL. The result returns to
 * MoreActivity as RESULT_OK, with the group name only when the group is used.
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadListener;
import photo.hd.video.beauty.camera.R;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.utils.ImageLoader;
import app.decoration.SpacingDecoration;
import com.lb.library.DisplayUtil;
import com.mirezo.library.ToastUtil;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreDetailsActivity extends BaseActivity {

    private TextView tvGroupName;
    private TextView tvNumber;
    private RecyclerView recyclerView;
    private ImageView ivPreview;
    private ButtonProgressView progressView;
    private int mResourceType;
    private PreviewAdapter previewAdapter;
    private DownloadBean.GroupBean groupBean;
    private String savePath;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_details_layout;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvGroupName = findViewById(R.id.tv_more_details_group_name);
        tvNumber = findViewById(R.id.tv_more_details_group_size);
        ivPreview = findViewById(R.id.iv_more_details_show_preview);
        recyclerView = findViewById(R.id.rv_more_details_show_preview);
        progressView = findViewById(R.id.download_more_details);
        mResourceType = getIntent().getIntExtra("key_resource_type", 0);
        groupBean = (DownloadBean.GroupBean) getIntent().getSerializableExtra("key_group_bean");
        toolbar.setTitle(mResourceType == 0 ? R.string.download_backgrounds_title : R.string.download_stickers_title);
        initData();
    }

    /**
     * Sets the count text and savePath by type (0 is backgrounds, anything else is stickers), then
     * the preview, the grid, the button click and finally the button's starting state. savePath
     * must be set before the status check and before the grid binds, because both build file paths
     * from it.
     */
    private void initData() {
        if (mResourceType == 0) {
            tvNumber.setText(String.format(getString(R.string.group_size), groupBean.getDataList().size()));
            savePath = DownloadHelper.downloadDirName + "/Background/" + groupBean.getGroup_name();
        } else {
            tvNumber.setText(String.format(getString(R.string.group_size_sticker), groupBean.getDataList().size()));
            savePath = DownloadHelper.downloadDirName + "/Sticker/" + groupBean.getGroup_name();
        }
        tvGroupName.setText(CategoryNameLocalizer.localizeCategoryName(MoreDetailsActivity.this, groupBean.getGroup_name()));
        // A detail preview URL is used instead of the list preview when present, and the two get
        // different aspect ratios below.
        final boolean dPreview = groupBean.getPreview_d_bg_url() != null;
        final String url = dPreview ? groupBean.getPreview_d_bg_url() : groupBean.getPreview_bg_url();

        // Posted so the view has been laid out and getWidth is real. Height is width / 1.33 for
        // the detail preview and width / 2.4 otherwise, so a 1080px view gets 812 or 450.
        ivPreview.post(new Runnable() {
            @Override
            public void run() {
                int width = ivPreview.getWidth();
                int height = (int) (width / (dPreview ? 1.33f : 2.4f));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPreview.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                ivPreview.setLayoutParams(layoutParams);
                ImageLoader.loadImage(MoreDetailsActivity.this, DownloadUrls.editlibresBaseUrl + url, R.drawable.bg_default_image, 8, ivPreview);
            }
        });

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(this, 8.0f), true, true));
        // Four columns on wide screens, three otherwise.
        int spanCount = DisplayUtil.isWideScreen(this) ? 4 : 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        previewAdapter = new PreviewAdapter(groupBean.getDataList());
        recyclerView.setAdapter(previewAdapter);

        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 starts a download if the network is up. State 2 returns the group name
                // so MoreActivity can use it. Other states ignore the click.
                if (progressView.getState() == ButtonProgressView.STATE_DEFAULT) {
                    if(!NetworkUtils.isConnected(MoreDetailsActivity.this)){
                        ToastUtil.showToast(MoreDetailsActivity.this,R.string.without_internet_tip,500);
                        return;
                    }
                    setDownload();
                }else if(progressView.getState() == ButtonProgressView.STATE_FINISH){
                    Intent intent = new Intent();
                    intent.putExtra("key_use_group", groupBean.getGroup_name());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Same URL list that setDownload builds, used here only for the status check.
        final List<String> downloadList = new ArrayList<>();
        for (DownloadBean.GroupBean.DataListBean bean : groupBean.getDataList()) {
            downloadList.add(DownloadUrls.editlibresBaseUrl +bean.getUrl());
        }

        // Status 0 leaves the button idle, 1 shows zero progress without starting anything, 2
        // calls setDownload again and 3 marks the group as downloaded.
        int state = DownloadManager.getDownloadState(groupBean.getGroup_name(), savePath, downloadList);
        switch (state){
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

    @Override
    public boolean isBlackStatusIcon() {
        return true;
    }

    /**
     * Takes MoreActivity so the result lands in its onActivityResult. The group bean travels as a
     * Serializable extra.
     */
    public static void openActivity(MoreActivity activity, int resourceType, DownloadBean.GroupBean groupBean, int requestCode) {
        Intent intent = new Intent(activity, MoreDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", groupBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the full URL list and hands it to DownloadManager with the folder. The button
     * is set to zero progress right after that call, and the progress callbacks move it on from
     * there.
     */
    private void setDownload() {
        List<String> downloadList = new ArrayList<>();
        for (int i = 0; i < groupBean.getDataList().size(); i++) {
            downloadList.add(DownloadUrls.editlibresBaseUrl + groupBean.getDataList().get(i).getUrl());
        }

        DownloadManager.download(groupBean.getGroup_name(), downloadList, savePath, new DownloadListener() {
            @Override
            public void onDownloadEnd(String backUrl, int state) {
                // End state 2 resets the button and shows the update dialog. State 1 shows the
                // failure toast and resets the button. State 0, every file saved, finishes it.
                if (state == 2) {
                    progressView.setState(ButtonProgressView.STATE_DEFAULT);
                    DownloadHelper.showUpdateDialog(MoreDetailsActivity.this);
                } else if (state == 1) {
                    ToastUtil.showToast(MoreDetailsActivity.this, R.string.download_failed, 500);
                    progressView.setState(ButtonProgressView.STATE_DEFAULT);
                } else if (state == 0) {
                    progressView.setProgress(100);
                }
            }

            @Override
            public void onDownloadStart(String backUrl) {

            }

            @Override
            public void onDownloadProgress(String backUrl, long downloaded, long total) {
                // Percent for the button: 300 of 1200 gives 25. The division is done in float, so
                // the fraction is kept instead of being cut to zero.
                float v =(float) downloaded / total * 100;
                progressView.setProgress(v);
            }
        });
       progressView.setProgress(0);
    }

    /**
     * Always answers RESULT_OK with no group name, which makes MoreActivity refresh the row
     * without closing.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }


    /**
     * Adapter over the group's items. itemWidth is measured once by the first holder that binds
     * and is then shared by all later binds.
     */
    private class PreviewAdapter extends RecyclerView.Adapter<PreviewHolder> {
        private List<DownloadBean.GroupBean.DataListBean> dataList;
        private int itemWidth;
        private LayoutInflater inflater;

        PreviewAdapter(List<DownloadBean.GroupBean.DataListBean> dataList) {
            this.dataList = dataList;
            inflater = getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PreviewHolder(inflater.inflate(R.layout.item_more_details, parent, false));
        }

        @Override
        public void onBindViewHolder(PreviewHolder holder, int position) {
            holder.bindPreview(DownloadUrls.editlibresBaseUrl + dataList.get(position).getUrl(), position);
        }
    }


    class PreviewHolder extends RecyclerView.ViewHolder {

        private String filePath;
        private String imagePath;

        /**
         * Item views are ImageViews. Backgrounds fill the view edge to edge, stickers get 20dp
         * padding on every side, and groups with light set to 1 get a grey border.
         */
        public PreviewHolder(View itemView) {
            super(itemView);

            if (mResourceType == 0) {
                ((ImageView)itemView).setPadding(0,0,0,0);
            }else {
                int padding = DensityUtils.dp2px(MoreDetailsActivity.this, 20.0f);
                ((ImageView)itemView).setPadding(padding,padding,padding,padding);
            }
            ((ImageView)itemView).setBackground(groupBean.getLight() == 1 ? ContextCompat.getDrawable(MoreDetailsActivity.this, R.drawable.color_grey_border) : null);
        }

        public void bindPreview(String url, final int position) {
            // The local file is named by the URL's file name inside savePath. Status 3 from
            // DownloadHelper selects that file, and any other status selects the URL.
            this.filePath = savePath + "/" + DownloadManager.getFileName(url);
            // a finished download is shown from the local file
            switch (DownloadHelper.getFileStatus(url, filePath)) {
                case 3:
                    this.imagePath = filePath;
                    break;
                default:
                    this.imagePath = url;
                    break;
            }

            // The position tag and its key go to the loader along with the image. A preview ratio
            // of 0 loads the image as it is. Otherwise the height is itemWidth / ratio, so 300px
            // at ratio 0.75 gives 400px.
            itemView.setTag(R.id.content_background, position);
            if (groupBean.getPreviewRatio() == 0) {
                ImageLoader.loadTaggedImage(MoreDetailsActivity.this, imagePath, R.drawable.bg_default_image, 8, (ImageView) itemView, R.id.content_background, position);
            } else {
                // Until a width is known, the load waits for layout through post, then caches the
                // measured width for every other holder.
                if (previewAdapter.itemWidth == 0) {
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            previewAdapter.itemWidth = itemView.getWidth();
                            ImageLoader.loadScaledImage(getOuterActivity(), imagePath, R.drawable.bg_default_image, groupBean.getPreviewRatio(), 8, (int) (previewAdapter.itemWidth / groupBean.getPreviewRatio()), (ImageView) itemView, R.id.content_background, position);
                        }
                    });
                } else {
                    ImageLoader.loadScaledImage(MoreDetailsActivity.this, imagePath, R.drawable.bg_default_image, groupBean.getPreviewRatio(), 8, (int) (previewAdapter.itemWidth / groupBean.getPreviewRatio()), (ImageView) itemView, R.id.content_background, position);
                }
            }
        }

        final MoreDetailsActivity getOuterActivity() {
            return MoreDetailsActivity.this;
        }

    }

}
