/*
 * Builds the sticker picker panel for the freestyle editor: a horizontal tab strip of sticker
 * groups sits above a ViewPager with one page per group, and both are driven by stickerGroupList.
 * The list always holds two placeholder groups followed by any downloaded groups parsed from the
 * stored download JSON, and setData rebuilds it together with the pager adapter. currentPager is
 * the shared selection: swiping or tapping a tab updates it, repaints the tab highlights and
 * scrolls the strip to that tab. The constructor shows cached data first, then checks for a
 * resource update and rebuilds again if that check succeeds.
 */
package com.prisario.photoeditor.ui.sticker;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MoreActivity;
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

public class FreestyleStickerView extends FreeStyleStickerPanel implements View.OnClickListener {

    private View mView;

    private ViewPager viewPager;

    private RecyclerView tabRecyclerView;

    private StickerView mStickerView;

    private StickerPagerAdapter stickerPagerAdapter;

    /**
     * Index of the selected group, shared by the page listener and the tab holders. Each side
     * compares it with the new index before acting, so a change made by one side is not handled
     * twice.
     */
    private int currentPager;

    /**
     * Backs both the tab adapter and the pager adapter, so tab i and page i always refer to the
     * same entry. Positions 0 and 1 are empty placeholder beans.
     */
    private List<DownloadBean.GroupBean> stickerGroupList = new ArrayList<>();

    private GroupAdapter groupAdapter;

    private CenterLayoutManager centerLayoutManager;

    /**
     * Holds only the downloaded groups, without the placeholders. It stays null until a download
     * JSON other than "0" has been parsed, and setSelectPager checks for that.
     */
    List<DownloadBean.GroupBean> groupBeans;

    public FreestyleStickerView(FreestyleActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_freestyle_sticker, null);
        // Returning true consumes every touch on the panel, so taps on its empty areas don't fall
        // through to the views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.sticker_more).setOnClickListener(this);
        mView.findViewById(R.id.sticker_close).setOnClickListener(this);

        tabRecyclerView = mView.findViewById(R.id.sticker_tab_recycler);
        viewPager = mView.findViewById(R.id.sticker_view_pager);

        tabRecyclerView.setHasFixedSize(true);
        tabRecyclerView.setLayoutManager(centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        tabRecyclerView.setAdapter(groupAdapter = new GroupAdapter());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a tab click this check fails, because the click already set currentPager,
                // so the refresh and scroll are not repeated.
                if (currentPager != position) {
                    currentPager = position;
                    groupAdapter.refreshSelection();
                    centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // setData fills the list from the cached JSON at once so the panel is usable right away;
        // upData then checks for newer resources in the background.
        setData();
        upData(true);
    }

    private void upData(boolean isHint) {
        UpdateChecker.checkResourceVersionAsync(mActivity, new UpdateChecker.ResultCallback() {
            @Override
            public void onFailed(int toastId) {
                ToastUtil.showToast(mActivity, toastId);
            }

            @Override
            public void onSucceed() {
                // The rebuild is posted to the UI thread because it replaces adapters and touches
                // views.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            }
        }, isHint);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sticker_more) {
            MoreActivity.openActivity(mActivity, 1, 2, 22);
        } else if (id == R.id.sticker_close) {
            hide(true);
        }
    }

    /**
     * Rebuilds the list from scratch, so calling it again after a download doesn't duplicate
     * entries. For a stored JSON with three sticker groups the list ends with five entries: the
     * two placeholders, then those three.
     */
    public void setData() {
        stickerGroupList.clear();
        DownloadBean.GroupBean groupBean = new DownloadBean.GroupBean();
        stickerGroupList.add(groupBean);
        DownloadBean.GroupBean groupBe = new DownloadBean.GroupBean();
        stickerGroupList.add(groupBe);
        String string = ConfigManager.getInstance().getResourceListJson();
        // If the stored value is "0", parsing is skipped and only the two placeholders remain;
        // groupBeans keeps whatever it held before.
        if (!string.equals("0")) {
            DownloadBean bean = new Gson().fromJson(string, DownloadBean.class);
            groupBeans = bean.getStickers();
            stickerGroupList.addAll(groupBeans);
        }
        groupAdapter.notifyDataSetChanged();
        stickerPagerAdapter = new StickerPagerAdapter(mActivity, mStickerView, stickerGroupList);
        viewPager.setAdapter(stickerPagerAdapter);
        // Opens on page 1, not page 0. If the page actually changes, onPageSelected updates
        // currentPager and the highlight.
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Does nothing if no groups have been loaded or no name matches exactly. For the third
     * downloaded group, indexOf returns 2, so the pager moves to page 4.
     */
    public void setSelectPager(String group_name) {
        if (groupBeans != null) {
            for (DownloadBean.GroupBean group : groupBeans) {
                if (group.getGroup_name().equals(group_name)) {
                    // The first two pages are the fixed groups ahead of the downloaded ones
                    int groupIndex = groupBeans.indexOf(group) + 2;
                    viewPager.setCurrentItem(groupIndex);
                    break;
                }
            }
        }
    }


    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
        @Override
        public int getItemCount() {
            return stickerGroupList == null ? 0 : stickerGroupList.size();
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker_group, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * A non-empty payload, as sent by refreshSelection, only recolors the background and
         * doesn't reload the icon.
         */
        @Override
        public void onBindViewHolder(GroupHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshSelectState(position);
            }
        }

        private void refreshSelection() {
            // Every tab is notified because the old selected tab must repaint too, and its
            // position is not stored.
            notifyItemRangeChanged(0, getItemCount(), "select");
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView groupIcon;
        private FrameLayout rootView;
        private DownloadBean.GroupBean groupBean;

        public GroupHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root);
            groupIcon = itemView.findViewById(R.id.sticker_group_icon);
            itemView.setOnClickListener(this);
        }

        /**
         * Chooses the icon by position. Position 0 uses a bundled drawable. Positions 1 to 4 use
         * getResourcePath with index position minus 1. Position 5 and beyond use the group's own
         * background URL.
         */
        public void bind(int position) {
            groupBean = stickerGroupList.get(position);
            groupIcon.setTag(R.id.group_icon, position);
            if (position == 0) {
                ImageLoader.loadResource(mActivity, R.drawable.sticker_group_first, R.drawable.sticker_group_placeholder, groupIcon, R.id.group_icon, position);
            } else if (position > 0 && position < 5) {
                String imageDir = ImageLoader.getDefaultCoverPath(1, position - 1);
                ImageLoader.loadImage(mActivity, imageDir, R.drawable.sticker_group_placeholder, groupIcon, R.id.group_icon, position);
            } else {
                // The cache file name is the hash code of the background URL, so a later bind
                // finds the same file with exists().
                String imageDir = DownloadUrls.groupDir + groupBean.getGroup_bg_url().hashCode();
                File file = new File(imageDir);
                if (file.exists()) {
                    ImageLoader.loadImage(mActivity, imageDir, R.drawable.sticker_group_placeholder, groupIcon, R.id.group_icon, position);
                } else {
                    // On a cache miss, the icon loads from the remote URL and a download to the
                    // cache path starts, so later binds take the local branch.
                    ImageLoader.loadImage(mActivity, DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(), R.drawable.sticker_group_placeholder, groupIcon, R.id.group_icon, position);
                    DownloadHelper.downloadFileWithKey(DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(), imageDir, true, null);
                }
            }
            refreshSelectState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (currentPager != position) {
                currentPager = position;
                // currentPager is set before the pager moves, so onPageSelected sees no change and
                // skips its own refresh.
                viewPager.setCurrentItem(currentPager, false);
                groupAdapter.refreshSelection();
                centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
            }
        }

        public void refreshSelectState(int position) {
            // bind also calls this, so a recycled holder never keeps a stale highlight.
            rootView.setBackgroundColor(currentPager == position ? 0x1affffff : Color.TRANSPARENT);
        }
    }

    /**
     * Pass add as true only on the first show, because ViewGroup.addView throws if the view
     * already has a parent. Later calls bring the existing view to the front.
     */
    public void show(boolean showAnim, boolean add) {
        super.show(showAnim);
        if (add) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }
}
