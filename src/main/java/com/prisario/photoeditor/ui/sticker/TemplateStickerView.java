/*
 * Builds the sticker picker for the template editor: a horizontal tab strip of sticker groups
 * above a ViewPager of sticker pages, both backed by the same stickerGroupList. setData rebuilds
 * that list from two blank leading entries plus the groups parsed from the stored sticker JSON,
 * then recreates the pager adapter. currentPager is the shared selection: tab clicks write it
 * before moving the pager, and page swipes write it before repainting and scrolling the tabs, so
 * each path sees an equal value when the other fires and does not repeat the work. A resource
 * update check started in the constructor calls setData again when it succeeds.
 */
package com.prisario.photoeditor.ui.sticker;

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
import com.prisario.photoeditor.activity.TemplateActivity;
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

public class TemplateStickerView extends TemplateStickerFunctionBar implements View.OnClickListener {
    private View mView;
    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    private StickerView mStickerView;
    /**
     * Index of the selected group, shared by the tab strip and the pager; tabs compare their
     * position with it to pick their background.
     */
    private int currentPager;
    private CenterLayoutManager centerLayoutManager;
    private GroupAdapter groupAdapter;
    /**
     * Entries 0 and 1 are always empty GroupBean placeholders; downloaded groups start at index 2,
     * which is the offset setSelectPager relies on.
     */
    private List<DownloadBean.GroupBean> stickerGroupList = new ArrayList<>();
    private StickerPagerAdapter stickerPagerAdapter;
    /**
     * Downloaded groups only, without the two placeholders; stays null until a stored sticker JSON
     * has been parsed.
     */
    List<DownloadBean.GroupBean> groupBeans;

    public TemplateStickerView(TemplateActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.sticker_function_layout1, null);
        // Returning true consumes every touch on the panel so it does not fall through to the
        // editor views underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.bottom_bar_download).setOnClickListener(this);
        mView.findViewById(R.id.bottom_bar_close).setOnClickListener(this);
        tabRecyclerView = mView.findViewById(R.id.sticker_tab_recyclerView);
        viewPager = mView.findViewById(R.id.sticker_viewPager);

        tabRecyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(centerLayoutManager);
        groupAdapter = new GroupAdapter();
        tabRecyclerView.setAdapter(groupAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The guard skips work when a tab click has already set currentPager before
                // calling setCurrentItem, so only real swipes repaint and scroll the tabs here.
                if (currentPager != position) {
                    currentPager = position;
                    groupAdapter.notifySelectChanged();
                    // Scrolls the tab strip so the selected group's tab is centered, keeping it
                    // visible after a swipe.
                    centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Fills the bar right away from whatever JSON is already stored, then asks for an update
        // that may refill it.
        setData();
        upData(true);

    }

    private void upData(boolean user) {
        // The user flag is passed straight to the checker; only a success triggers a reload, while
        // a failure just shows a toast for the returned code.
        UpdateChecker.checkResourceVersionAsync(mActivity, new UpdateChecker.ResultCallback() {
            @Override
            public void onFailed(final int code) {
                ToastUtil.show(mActivity, code);
            }

            @Override
            public void onSucceed() {
                // setData touches adapters and the ViewPager, so it is posted to the UI thread
                // whatever thread the callback arrives on.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            }
        }, user);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_bar_download) {
            MoreActivity.openActivity(mActivity, 1, 5, 22);
        } else if (id == R.id.bottom_bar_close) {
            hide(true);
        }
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate groups; the list is shared with
     * the tab adapter and the pager adapter.
     */
    public void setData() {
        stickerGroupList.clear();
        DownloadBean.GroupBean photo = new DownloadBean.GroupBean();
        stickerGroupList.add(photo);
        DownloadBean.GroupBean camera = new DownloadBean.GroupBean();
        stickerGroupList.add(camera);
        String stickerJson = ConfigManager.getInstance().getResourceListJson();
        // A stored value of "0" means no sticker JSON, so only the two placeholders remain;
        // otherwise the parsed groups are appended after them.
        if (!stickerJson.equals("0")) {
            DownloadBean stickerBean = new Gson().fromJson(stickerJson, DownloadBean.class);
            groupBeans = stickerBean.getStickers();
            stickerGroupList.addAll(groupBeans);
        }

        groupAdapter.notifyDataSetChanged();
        // A new pager adapter is built on every call so the pager picks up the rebuilt list.
        stickerPagerAdapter = new StickerPagerAdapter(mActivity, mStickerView, stickerGroupList);
        viewPager.setAdapter(stickerPagerAdapter);
        // Opens on page 1, the second placeholder entry, without a scroll animation; if that
        // changes the page, onPageSelected updates currentPager and the tabs.
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Matches the name exactly against downloaded groups only; an unknown name or a null
     * groupBeans leaves the page unchanged.
     */
    public void setSelectPager(String groupname) {
        if (groupBeans != null) {
            for (DownloadBean.GroupBean groupBean : groupBeans) {
                if (groupBean.getGroup_name().equals(groupname)) {
                    // Adds 2 to skip the two placeholders, e.g. the third downloaded group (index
                    // 2) opens pager page 4.
                    int postion = groupBeans.indexOf(groupBean) + 2;
                    viewPager.setCurrentItem(postion);
                    return;
                }
            }
        }
    }

    /**
     * Pass true only the first time, when mView has no parent yet, since ViewGroup.addView rejects
     * a child that already has one; later calls pass false to raise the existing view above the
     * other panels.
     */
    public void show(boolean animation, boolean firstShow) {
        super.show(animation);
        if (firstShow) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }

    /**
     * One tab in the group strip: it shows the group's icon, highlights itself when it is the
     * current page, and selects that page when clicked.
     */
    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView groupIcon;
        private FrameLayout rootView;
        private DownloadBean.GroupBean groupBean;

        public GroupHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.sticker_group_item_root);
            groupIcon = itemView.findViewById(R.id.sticker_group_item_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            groupBean = stickerGroupList.get(pos);
            // Position 0 uses a bundled drawable instead of a group image.
            if (pos == 0) {
                groupIcon.setTag(R.id.sticker_group_item_icon, pos);

                ImageLoader.loadResource(mActivity, R.drawable.ic_free_camera, R.drawable.default_placeholder, groupIcon, R.id.sticker_group_item_icon, pos);
            } else if (pos > 0 && pos < 5) {
                groupIcon.setTag(R.id.sticker_group_item_icon, pos);

                ImageLoader.loadImage(mActivity, ImageLoader.getDefaultCoverPath(1, pos - 1), R.drawable.default_placeholder, groupIcon, R.id.sticker_group_item_icon, pos);
            } else {
                // Each branch tags the icon with its position under the icon id key and hands the
                // same key and position to ImageLoader.
                groupIcon.setTag(R.id.sticker_group_item_icon, pos);

                // The cache file is named by the hash code of the group's background URL inside
                // groupDir, so the same URL always maps to the same file.
                final String fileName = DownloadUrls.groupDir + groupBean.getGroup_bg_url().hashCode();
                File file = new File(fileName);
                if (file.exists()) {
                    ImageLoader.loadImage(mActivity, fileName, R.drawable.default_placeholder, groupIcon, R.id.sticker_group_item_icon, pos);
                } else {
                    // On a cache miss the icon loads from the remote URL while the same URL is
                    // also downloaded into the cache file for later binds.
                    ImageLoader.loadImage(mActivity, DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(), R.drawable.default_placeholder, groupIcon, R.id.sticker_group_item_icon, pos);
                    DownloadHelper.downloadFileWithKey(DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(), fileName, true, null);

                }
            }
            refreshSelectState(pos);
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter position, which matches the pager index because both are built from
            // stickerGroupList.
            int layoutPosition = getAdapterPosition();
            // Setting currentPager before setCurrentItem makes onPageSelected see an equal value
            // and skip its own refresh.
            if (currentPager != layoutPosition) {
                currentPager = layoutPosition;
                viewPager.setCurrentItem(currentPager, false);
                groupAdapter.notifySelectChanged();
                centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), layoutPosition);
            }
        }

        public void refreshSelectState(int postion) {
            // The selected tab gets a translucent white ARGB background and every other tab is
            // fully transparent.
            rootView.setBackgroundColor(currentPager == postion ? 0x1affffff : 0x00000000);
        }
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(mActivity).inflate(R.layout.sticker_group_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position, List<Object> payloads) {
            // With no payload the base class falls back to the two-argument bind for a full
            // rebind; a "select" payload only repaints the background, so icons are not reloaded
            // when the selection moves.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshSelectState(position);
            }
        }

        private void notifySelectChanged() {
            // Sends the payload to every item because the old and new selections both need
            // repainting and the old index is not tracked.
            notifyItemRangeChanged(0, getItemCount(), "select");
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, although the field is initialised at declaration.
            return stickerGroupList == null ? 0 : stickerGroupList.size();
        }
    }
}
