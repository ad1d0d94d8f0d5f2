/*
 * Shows a sticker picker panel: a horizontal tab strip of sticker groups above a pager with one
 * page per group, and picks on those pages go to the shared StickerView. setData builds the group
 * list from two fixed leading entries plus any groups parsed from the saved download config. It
 * then rebuilds the pager on that list, and upData calls setData again on the UI thread after an
 * async resource update check succeeds. The tab strip and the pager share currentPager as the
 * selected index, and each side updates it before moving the other, so the two stay in step.
 */
package com.prisario.photoeditor.ui.sticker;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.MoreActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.model.download.UpdateChecker;
import com.prisario.photoeditor.ui.sticker.adapter.StickerPagerAdapter;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.utils.ImageLoader;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.mirezo.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorStickerView extends PhotoEditorStickerPanel implements View.OnClickListener {
    private StickerView mStickerView;
    private View mView;
    private List<DownloadBean.GroupBean> stickerGroupList = new ArrayList<>();

    private StickerPagerAdapter stickerPagerAdapter;
    private GroupAdapter groupAdapter;
    private CenterLayoutManager centerLayoutManager;
    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    private int currentPager;

    List<DownloadBean.GroupBean> groupBeans;

    public EditorStickerView(PhotoEditorActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_editor_sticker, null);
        // Returning true consumes every touch on the panel, so taps on its empty areas never reach
        // the views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mView.findViewById(R.id.sticker_more).setOnClickListener(this);
        mView.findViewById(R.id.sticker_sel_done).setOnClickListener(this);
        tabRecyclerView = mView.findViewById(R.id.tab_recycler_view);
        viewPager = mView.findViewById(R.id.view_pager);
        tabRecyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(centerLayoutManager);
        groupAdapter = new GroupAdapter();
        tabRecyclerView.setAdapter(groupAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A tab click sets currentPager before it moves the pager, so this guard skips the
                // second highlight refresh and scroll for that same change.
                if (currentPager != position) {
                    currentPager = position;
                    groupAdapter.notifySelectChanged();
                    // CenterLayoutManager scrolls the selected tab toward the strip's centre,
                    // which keeps it visible when there are many groups.
                    centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setData();
        upData(true);
    }


    private void upData(boolean force) {
        // The callback is posted to the UI thread because setData touches adapters and the
        // ViewPager. On failure the error code is passed straight to ToastUtil.
        UpdateChecker.checkResourceVersionAsync(mActivity, new UpdateChecker.ResultCallback() {
            @Override
            public void onSucceed() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.showToast(mActivity, code);
            }
        }, force);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sticker_more) {
            MoreActivity.openActivity(mActivity, 1, 0, 22);
        } else if (id == R.id.sticker_sel_done) {
            hide(true);
        }
    }

    /**
     * The list is rebuilt from scratch on each call, so calling it again after an update replaces
     * the groups instead of appending duplicates.
     */
    public void setData() {
        stickerGroupList.clear();
        // Indexes 0 and 1 are always empty GroupBean placeholders, so downloaded groups begin at
        // index 2. setSelectPager and the icon choice in GroupHolder.bind both rely on that
        // offset.
        DownloadBean.GroupBean head = new DownloadBean.GroupBean();
        stickerGroupList.add(head);
        stickerGroupList.add(new DownloadBean.GroupBean());
        String config = ConfigManager.getInstance().getResourceListJson();

        // A config of "0" is treated as having no download data, so only the two leading entries
        // are shown.
        if (!config.equals("0")) {
            DownloadBean downloadBean = new Gson().fromJson(config, DownloadBean.class);
            groupBeans = downloadBean.getStickers();
            stickerGroupList.addAll(groupBeans);
        }
        groupAdapter.notifyDataSetChanged();
        // A new pager adapter is created on every refresh instead of being updated in place, and
        // the page resets to index 1 without animation.
        stickerPagerAdapter = new StickerPagerAdapter(mActivity, mStickerView, stickerGroupList);
        viewPager.setAdapter(stickerPagerAdapter);
        viewPager.setCurrentItem(1, false);

    }

    /**
     * Looks up a group by name in the downloaded list and adds 2 for the leading placeholders. For
     * example, the third downloaded group (index 2) opens page 4. If no name matches, the page
     * does not change.
     */
    public void setSelectPager(String group_name) {
        if (groupBeans != null) {
            for (DownloadBean.GroupBean bean : groupBeans) {
                if (bean.getGroup_name().equals(group_name)) {
                    int index = groupBeans.indexOf(bean);
                    viewPager.setCurrentItem(index + 2);
                    break;
                }
            }
        }
    }

    /**
     * Pass addView true only the first time. A view that already has a parent cannot be added
     * again, so later calls just bring the panel above its siblings.
     */
    public void show(boolean animation, boolean addView) {
        super.show(animation);
        if (addView) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {

        /**
         * The "select" payload routes each rebind to refreshSelectState, so only the highlight
         * background changes and icons are not reloaded.
         */
        private void notifySelectChanged() {
            notifyItemRangeChanged(0, getItemCount(), "select");
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker_group, parent, false));

        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            holder.bind(position);
        }


        @Override
        public void onBindViewHolder(GroupHolder holder, int position, List<Object> payloads) {
            // With no payload this falls back to a full bind through bind(position).
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshSelectState(position);
            }
        }

        @Override
        public int getItemCount() {
            return stickerGroupList == null ? 0 : stickerGroupList.size();
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DownloadBean.GroupBean groupBean;
        private FrameLayout rootView;
        private ImageView groupIcon;

        public GroupHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root);
            groupIcon = itemView.findViewById(R.id.sticker_group_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            groupBean = stickerGroupList.get(position);
            groupIcon.setTag(R.id.sticker_group_icon, position);
            // Icons are chosen by position. Position 0 uses a bundled drawable, and positions 1 to
            // 4 use asset icons at index position - 1 (position 3 gives getDefaultCoverPath(1, 2)). From
            // position 5 on, the icon comes from the group's background URL.
            if (position == 0) {
                ImageLoader.loadResource(mActivity, R.drawable.sticker_group_default_icon, R.drawable.image_placeholder, groupIcon, R.id.sticker_group_icon, position);
            } else if (position > 0 && position < 5) {
                String path = ImageLoader.getDefaultCoverPath(1, position - 1);
                ImageLoader.loadImage(mActivity, path, R.drawable.image_placeholder, groupIcon, R.id.sticker_group_icon, position);

            } else {
                // Group icons are cached locally, keyed by the hash of their URL
                String savePath = DownloadUrls.groupDir + groupBean.getGroup_bg_url().hashCode();
                // The cached file is used when present. Otherwise the image loads from the network
                // and is also downloaded to savePath, so later binds find it on disk.
                if (new File(savePath).exists()) {
                    ImageLoader.loadImage(mActivity, savePath, R.drawable.image_placeholder, groupIcon, R.id.sticker_group_icon, position);
                } else {
                    ImageLoader.loadImage(mActivity, DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(), R.drawable.image_placeholder, groupIcon, R.id.sticker_group_icon, position);
                    DownloadHelper.downloadFileWithKey(DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(), savePath, true, null);
                }
            }
            refreshSelectState(position);
        }

        @Override
        public void onClick(View v) {
            // Clicking a tab moves the pager without animation, then refreshes highlights and
            // centres the tab. This mirrors onPageSelected.
            int position = getAdapterPosition();
            if (currentPager != position) {
                currentPager = position;
                viewPager.setCurrentItem(currentPager, false);
                groupAdapter.notifySelectChanged();
                centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
            }
        }

        public void refreshSelectState(int position) {
            // The selected tab gets a translucent white background, and every other tab is
            // transparent.
            rootView.setBackgroundColor(currentPager == position ? 0x1AFFFFFF : Color.TRANSPARENT);
        }
    }
}
