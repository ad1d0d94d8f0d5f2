/*
 * Lists the downloadable background or sticker groups and lets the user open a group's details or
 * use a group that is already downloaded. bindView reads the resource type and caller module from
 * the intent, starts the spinner and asks UpdateChecker for the resource list. onSucceed or
 * onFailed then run on the UI thread: they either parse the stored download JSON into downloadBean
 * and build the list, or show the network error stub. GroupAdapter and GroupHolder read
 * downloadBean, mResourceType and mOpenModule from the activity. The details screen reports back
 * through onActivityResult under request code 24.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.prisario.photoeditor.model.download.DownloadManager;
import photo.hd.video.beauty.camera.R;

import com.google.gson.Gson;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.model.download.UpdateChecker;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.utils.FileUtils;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.NewTagView;
import com.welmerix.common.view.square.SquareImageView;
import app.decoration.SpacingDecoration;
import com.mirezo.library.ToastUtil;
import com.lb.library.DensityUtils;

import java.util.List;

/**
 * More 界面，
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener, UpdateChecker.ResultCallback {

    /**
     * Parsed resource list. It stays null until onSucceed, so the adapter that reads it is only
     * built after that.
     */
    private DownloadBean downloadBean;
    private FrameLayout contentLayout;
    private GroupAdapter groupAdapter;
    /**
     * 0 selects backgrounds and 1 stickers. Any other value gives an empty list but still shows
     * the stickers title.
     */
    private int mResourceType;
    /**
     * Code of the screen that opened this one, or -1 when none was given. It decides whether a
     * chosen group is sent back as a result or opened in PhotoSelectActivity.
     */
    private int mOpenModule;
    /**
     * Folder of the group bound most recently, overwritten on every bind.
     */
    private String savePath;
    /**
     * Row whose details screen was opened last, so that row can be refreshed when that screen
     * returns.
     */
    private int lastOpenIndex;
    /**
     * Result intent reused for every answer sent back to the caller.
     */
    private Intent intent;
    private CircularProgressDrawable mProgressDrawable;

    /**
     * Starts the screen for a result from an activity. Both extras are read back in bindView.
     */
    public static void openActivity(Activity activity, int resourceType, int _openModule, int requestCode) {
        Intent intent = new Intent(activity, MoreActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_open_module", _openModule);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the activity overload, but the result is delivered to the fragment.
     */
    public static void openActivity(Fragment fragment, int resourceType, int _openModule, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MoreActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_open_module", _openModule);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the list once the data is loaded: a full-size vertical RecyclerView with 16dp side
     * padding and 8dp spacing, added to contentLayout in code. It must run after downloadBean is
     * set, because the adapter counts its items from it.
     */
    private void setData() {
        processing(false);
        groupAdapter =new GroupAdapter();
        RecyclerView  recyclerView=new RecyclerView(this);
        int padding=DensityUtils.dp2px(this, 16.0f);
        recyclerView.setPadding(padding, 0,padding, 0);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        int space = DensityUtils.dp2px(this, 8.0f);
        recyclerView.addItemDecoration(new SpacingDecoration(space, false, true,space,space));
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * Stops the spinner and inflates the error layout. The null check lets a repeat call do
     * nothing once the stub has been replaced by its layout.
     */
    private void showNetworkWrong(){
        processing(false);
        ViewStub viewStub = findViewById(R.id.vs_more_network_wrong);
        if (viewStub != null) {
            viewStub.inflate();
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Missing extras default to backgrounds and to no caller module.
        mResourceType = getIntent().getIntExtra("key_resource_type", 0);
        mOpenModule = getIntent().getIntExtra("key_open_module", -1);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(this);
        toolBar.setTitle(mResourceType == 0 ? R.string.download_backgrounds_title : R.string.download_stickers_title);
        contentLayout = (FrameLayout)findViewById(R.id.layout_more_content);
        mProgressDrawable=ActivityUtils.createProgressDrawable(this);
        findViewById(R.id.layout_more_processing).setBackground(mProgressDrawable);
        intent = new Intent();
        // The spinner keeps running until one of the two checker callbacks stops it.
        processing(true);
        // The answer comes back through onSucceed or onFailed, which post their work to the UI
        // thread.
        UpdateChecker.checkResourceVersionAsync(this, this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_layout;
    }

    @Override
    public boolean isBlackStatusIcon() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 24 is the request code used by showDetails. Any return with RESULT_OK refreshes the
        // opened row, so a group downloaded in the details screen now shows as downloaded. A plain
        // back press there sends no group name and stops after the refresh.
        if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
            groupAdapter.notifyItemChanged(lastOpenIndex);

            String group_name = data.getStringExtra("key_use_group");
            if(group_name!=null){
                // With a caller module, the name is returned only for codes 0, 1, 2, 4 and 5, and
                // other codes close without a result. Without a caller module, the group opens in
                // PhotoSelectActivity.
                if(mOpenModule!=-1){
                    if(mOpenModule==0||mOpenModule==1||mOpenModule==2||mOpenModule==4||mOpenModule==5){
                        intent.putExtra("key_use_group",group_name);
                        setResult(Activity.RESULT_OK,intent);
                    }
                }else {
                    PhotoSelectActivity.openActivity(this, 1, mResourceType,group_name);
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.release();
    }

    @Override
    public void onSucceed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processing(false);
                // Builds the list from the resource JSON held by ConfigManager, not from anything
                // passed to the callback.
                String stringValue = ConfigManager.getInstance().getResourceListJson();
                downloadBean = new Gson().fromJson(stringValue, DownloadBean.class);
                setData();
            }
        });
    }

    @Override
    public void onFailed(final int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processing(false);
               // reason is a string resource id, shown as a toast before the error layout appears in
               // place of the empty content.
               ToastUtil.show(MoreActivity.this, reason);
               showNetworkWrong();
            }
        });
    }

    /**
     * Starts or stops the spinner drawn as the background of the processing layout. It does not
     * show or hide that layout.
     */
    public void processing(boolean enable){
        if(enable){
            mProgressDrawable.start();
        }else {
            mProgressDrawable.stop();
        }
    }

    /**
     * Row for one group. It keeps the bound GroupBean so that its clicks act on that group.
     */
    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private NewTagView newTagView;
        private SquareImageView mGroupImagePreview;
        private TextView mGroupName;
        private TextView mGroupSize;
        private ButtonProgressView mDownload;
        private DownloadBean.GroupBean groupBean;

        public GroupHolder(View itemView) {
            super(itemView);
            newTagView = itemView.findViewById(R.id.tv_group_new_tag);
            mGroupImagePreview =  (SquareImageView) itemView.findViewById(R.id.iv_more_group_img_preview);
            mGroupName = itemView.findViewById(R.id.tv_more_group_name);
            mGroupSize = itemView.findViewById(R.id.tv_more_group_size);
            mDownload = itemView.findViewById(R.id.btn_more_group_download);
            itemView.setOnClickListener(this);
            mDownload.setOnClickListener(this);
        }

        /**
         * Picks the group from the list that matches mResourceType, formats its item count into
         * the size text and sets savePath to its folder under Background or Sticker. The button
         * shows state 2 when every item is already on disk and 0 otherwise. The preview view is
         * tagged with position, and the same tag key and position are passed to the loader.
         */
        public void bind(int position) {
            String groupSize = null;
            switch (mResourceType) {
                case 0: {
                    groupBean = downloadBean.getBackgrounds().get(position);
                    groupSize = String.format(getString(R.string.group_size), groupBean.getDataList().size());
                    savePath = DownloadHelper.downloadDirName + "/Background/" + groupBean.getGroup_name();
                    break;
                }
                case 1: {
                    groupBean = downloadBean.getStickers().get(position);
                    groupSize = String.format(getString(R.string.group_size_sticker), groupBean.getDataList().size());
                    savePath = DownloadHelper.downloadDirName + "/Sticker/" + groupBean.getGroup_name();
                    break;
                }
            }

            mGroupName.setText(CategoryNameLocalizer.localizeCategoryName(MoreActivity.this, groupBean.getGroup_name()));
            mGroupSize.setText(groupSize);
            List<DownloadBean.GroupBean.DataListBean> dataList = groupBean.getDataList();
            mGroupImagePreview.setTag(R.id.iv_more_group_img_preview, position);
            ImageLoader.loadTaggedImage(MoreActivity.this, DownloadUrls.editlibresBaseUrl + groupBean.getPreview_bg_url(), R.drawable.bg_default_image, 8, mGroupImagePreview, R.id.iv_more_group_img_preview, position);

            if (FileUtils.isDownloaded(dataList, savePath)) {
                mDownload.setState(ButtonProgressView.STATE_FINISH);
            } else {
                mDownload.setState(ButtonProgressView.STATE_DEFAULT);
            }
            newTagView.setVisibility(groupBean.getNewTag() == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Only the download button in a non-zero state takes the first branch, and of those
            // states only 2 acts: the group is handed back or opened, then the list closes. A tap
            // on the row, or on the button in state 0, opens the details screen instead, so
            // downloads start only there.
            int position = getAdapterPosition();
            if (v.getId() == R.id.btn_more_group_download && mDownload.getState() != ButtonProgressView.STATE_DEFAULT) {
                switch (mDownload.getState()) {
                    case 2: {
                        String group_name = groupBean.getGroup_name();
                        if(mOpenModule==-1){
                            PhotoSelectActivity.openActivity(MoreActivity.this, 1, mResourceType,group_name);
                        }else if(mOpenModule==0||mOpenModule==1||mOpenModule==2||mOpenModule==4||mOpenModule==5){
                            intent.putExtra("key_use_group",group_name);
                            setResult(Activity.RESULT_OK,intent);
                        }
                        finish();
                        break;
                    }
                }
            } else {
                showDetails(position);
            }
        }

        /**
         * Saves the row so onActivityResult can refresh it, then passes the whole group to the
         * details screen under request code 24.
         */
        public void showDetails(int position){
            lastOpenIndex = position;
            MoreDetailsActivity.openActivity(MoreActivity.this, mResourceType, groupBean, 24);
        }
    }

    /**
     * Adapter over the group list chosen by mResourceType. It reads downloadBean on every call, so
     * the data must be parsed before the adapter is attached.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {

        private LayoutInflater inflater;

        public GroupAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            if (mResourceType == 0) {
                return downloadBean.getBackgrounds().size();
            } else if (mResourceType == 1) {
                return downloadBean.getStickers().size();
            } else {
                return 0;
            }
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(inflater.inflate(R.layout.view_more_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            holder.bind(position);
        }
    }


}
