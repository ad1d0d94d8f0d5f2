/*
 * Builds a sticker picker panel: a horizontal tab strip of sticker groups above a ViewPager of
 * sticker pages, both backed by stickerGroupList. The list always begins with two placeholder
 * groups, followed by the groups parsed from the stored resource JSON, and setData rebuilds it
 * along with the tab adapter and a new pager adapter. Tabs and pager stay in step through
 * currentPager: a tab click moves the pager, and a page selection updates the tabs. Each of these
 * paths repaints the selection through a payload and centres the tab. The constructor shows the
 * local data first, then checks for a resource update and reloads on success.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

import com.google.gson.Gson;
import com.prisario.photoeditor.activity.CollageActivity;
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

public class CollageStickerView extends GridCollageStickerPanel implements View.OnClickListener {
    private View mView;
    private StickerView mStickerView;
    private RecyclerView tabRecyclerView;
    private GroupAdapter groupAdapter;
    private ViewPager viewPager;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Index of the selected group, shared by tab binding, tab clicks and page changes. It starts
     * at 0.
     */
    private int currentPager;
    private List<DownloadBean.GroupBean> stickerGroupList = new ArrayList<>();
    /**
     * Holds only the groups parsed from the JSON, without the two placeholders. setSelectPager
     * searches this list.
     */
    List<DownloadBean.GroupBean> groupBeans;
    private StickerPagerAdapter stickerPagerAdapter;

    public CollageStickerView(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(LayoutRes.collage_sticker_layout, null);
        // Consume touches so they do not reach the views below the panel
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(IdRes.sticker_downLoad).setOnClickListener(this);
        mView.findViewById(IdRes.sticker_replace).setOnClickListener(this);
        tabRecyclerView = mView.findViewById(IdRes.recycleview);
        viewPager = mView.findViewById(IdRes.sticker_view_pager);
        tabRecyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(centerLayoutManager);
        groupAdapter = new GroupAdapter();
        tabRecyclerView.setAdapter(groupAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skipping an unchanged position avoids a repeated repaint and scroll. It also
                // stops the echo when a tab click has already set currentPager before moving the
                // pager.
                if (currentPager != position) {
                    currentPager = position;
                    groupAdapter.notifySelectChanged();
                    centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Data from the stored JSON is shown at once, and upData may replace it after the version
        // check.
        setData();
        upData(true);
    }

    private void upData(boolean hasNet) {
        UpdateChecker.checkResourceVersionAsync(mActivity, new UpdateChecker.ResultCallback() {
            @Override
            public void onFailed(int error) {
                ToastUtil.show(mActivity, error);
            }

            @Override
            public void onSucceed() {
                // The success callback may arrive off the main thread, so setData, which touches
                // views and adapters, is posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            }
        }, hasNet);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.sticker_downLoad) {
            MoreActivity.openActivity(mActivity, 1, 1, 22);
        } else if (id == IdRes.sticker_replace) {
            hide(true);
        }
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {


        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.sticker_tab_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind. Any payload, such as the "select" one sent
            // by notifySelectChanged, only repaints the background and skips reloading the icon.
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

        // Rebinds only the selection state of every tab via a payload
        private void notifySelectChanged() {
            notifyItemRangeChanged(0, getItemCount(), "select");
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout rootView;
        private ImageView groupIcon;
        private DownloadBean.GroupBean groupBean;

        public GroupHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdRes.fl_root);
            groupIcon = itemView.findViewById(IdRes.icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int pager) {
            groupBean = stickerGroupList.get(pager);
            groupIcon.setTag(IdRes.icon, pager);
            // Position 0 uses a bundled drawable, and positions 1 to 4 use a built-in path whose
            // index is position minus one (position 3 reads index 2). Later positions use a
            // downloaded preview.
            if (pager == 0) {
                ImageLoader.loadResource(mActivity, DrawableRes.material_resources_00, DrawableRes.shape_group_preview_bg,
                        groupIcon, IdRes.icon, pager);
            } else if (pager > 0 && pager < 5) {
                ImageLoader.loadImage(mActivity, ImageLoader.getDefaultCoverPath(1, pager - 1),
                        DrawableRes.shape_group_preview_bg, groupIcon, IdRes.icon, pager);
            } else {
                // The cache file name is the hash code of the background URL, so the same URL
                // always maps to the same file under stickerDir.
                String path = DownloadUrls.stickerDir + groupBean.getGroup_bg_url().hashCode();
                File file = new File(path);
                if (file.exists()){
                    ImageLoader.loadImage(mActivity,path,DrawableRes.shape_group_preview_bg, groupIcon, IdRes.icon, pager);

                }else {
                    // When the file is not cached, the preview loads straight from the remote URL
                    // and a download to the cache path is requested, so later binds can take the
                    // local-file branch.
                    ImageLoader.loadImage(mActivity, DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(),
                            DrawableRes.shape_group_preview_bg, groupIcon, IdRes.icon, pager);
                    DownloadHelper.downloadFileWithKey(DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(),path
                            ,true,null);
                }
            }
            refreshSelectState(pager);
        }

        @Override
        public void onClick(View v) {
            // The tab updates currentPager before moving the pager, so the page listener sees no
            // change and does not repeat the repaint and scroll.
            int pager = getAdapterPosition();
            if (currentPager != pager) {
                currentPager = pager;
                viewPager.setCurrentItem(currentPager, false);
                groupAdapter.notifySelectChanged();
                centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), pager);
            }
        }

        public void refreshSelectState(int pager) {
            // The selected tab gets a translucent white background (alpha 0x1A), and every other
            // tab is set to transparent.
            rootView.setBackgroundColor(currentPager == pager ? 0x1AFFFFFF : 0);
        }
    }

    public void setData() {
        // The same list object is cleared and refilled because the tab adapter and holders read
        // this field directly.
        stickerGroupList.clear();

        // Two empty groups fill positions 0 and 1, and bind draws those positions from built-in
        // images rather than from group data.
        DownloadBean.GroupBean groupBean1 = new DownloadBean.GroupBean();
        DownloadBean.GroupBean groupBean2 = new DownloadBean.GroupBean();
        stickerGroupList.add(groupBean1);
        stickerGroupList.add(groupBean2);
        String json = ConfigManager.getInstance().getResourceListJson();
        // The stored JSON is parsed only when it is not "0". Otherwise only the two placeholders
        // are shown, and groupBeans keeps its earlier value.
        if (!json.equals("0")) {
            DownloadBean bean = new Gson().fromJson(json, DownloadBean.class);
            groupBeans = bean.getStickers();
            stickerGroupList.addAll(groupBeans);
        }
        groupAdapter.notifyDataSetChanged();
        // A new pager adapter is built on every call so that the pages match the rebuilt list.
        stickerPagerAdapter = new StickerPagerAdapter(mActivity, mStickerView, stickerGroupList);
        viewPager.setAdapter(stickerPagerAdapter);
        // Opens on the second placeholder page rather than the first.
        viewPager.setCurrentItem(1, false);
    }

    public void setSelectPager(String groupName) {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Matches by name in groupBeans and adds the two placeholders; for example, the
                // parsed group at index 2 moves the pager to page 4. With no match or with null
                // groupBeans, the page stays unchanged.
                if (groupBeans!=null){
                    for (DownloadBean.GroupBean groupBean : groupBeans) {
                        if (groupBean.getGroup_name().equals(groupName)) {
                            // The first two pages are the built-in groups
                            int indexOf = groupBeans.indexOf(groupBean)+2;
                            viewPager.setCurrentItem(indexOf);
                            return;
                        }
                    }
                }
            }
        });
    }

    public void show(boolean replace, boolean isCutImage) {
        super.show(replace);
        // mView is added only when isCutImage is true. Otherwise it must already be a child of
        // mFunctionViewGroup for bringChildToFront to raise it above its siblings.
        if (isCutImage) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }
}
