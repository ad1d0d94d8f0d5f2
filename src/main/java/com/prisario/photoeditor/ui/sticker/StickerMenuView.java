/*
 * Builds the sticker picker: a tab row bound to a ViewPager2 whose pages are sticker groups. A
 * local "custom" group sits at index 0, a local "default" group at index 1, and the online groups
 * from the sticker config follow. Construction lays out the two local groups at once, and
 * refreshData then asks the inherited loader for the online list. loadDataInBackgroundThread sorts
 * that list, and onDataLoaded stores it and calls initData, which rebuilds allGroupList and hands
 * it to the adapter. currentGroup, updated on each page change, and openGroupName, a pending
 * request to open a group, decide which page initData selects after each rebuild.
 */
package com.prisario.photoeditor.ui.sticker;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.resource.ResourceConfigs;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.ui.sticker.adapter.StickerAdapter;
import com.prisario.photoeditor.view.sticker.StickerUtils;
import com.welmerix.common.view.viewpager.ViewPagerTabBinder;
import com.welmerix.common.view.viewpager.CustomTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.prisario.photoeditor.utils.ImageLoader;

import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class StickerMenuView extends StickerMenuBase implements View.OnClickListener {
    private final ViewPager2 viewPager;
    private final CustomTabLayout tabLayout;
    private final StickerAdapter stickerAdapter;
    private View mView;
    /**
     * Data for the pager and the tabs: defaultGroupList followed by onlineGroupList. A group's
     * position in this list is both its page index and its tab index.
     */
    private final List<ResourceBean.GroupBean> allGroupList = new ArrayList<>();
    /**
     * The two local placeholder groups, built once in the constructor and kept ahead of every
     * online group.
     */
    private final List<ResourceBean.GroupBean> defaultGroupList = new ArrayList<>();
    /**
     * Group on the selected page, kept so that the same group is selected again after a reload
     * reorders the list.
     */
    private ResourceBean.GroupBean currentGroup;
    /**
     * Null until a load delivers a list, and set back to null if a load returns null.
     */
    private List<ResourceBean.GroupBean> onlineGroupList;
    /**
     * Group asked for through setSelectPager before the online list existed; initData opens it and
     * then clears it.
     */
    private String openGroupName;
    private ViewPagerTabBinder mediator;

    public StickerMenuView(AppCompatActivity activity) {
        super(activity);
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.stickerMenuLayout, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            // 避免点击底部被穿透
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.shopButton).setOnClickListener(this);
        // The shop button is shown only when the editor config enables the shop.
        mView.findViewById(ResourceIds.shopButton).setVisibility(EditorLauncher.getConfig().getMenuConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
        mView.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        tabLayout = mView.findViewById(ResourceIds.stickerTabLayout);
        viewPager = mView.findViewById(ResourceIds.stickerViewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int index) {
                // Indexes allGroupList, which matches the adapter because initData sets both from
                // the same list.
                currentGroup = allGroupList.get(index);
            }
        });
        stickerAdapter = new StickerAdapter(mActivity);
        viewPager.setAdapter(stickerAdapter);
        mediator = new ViewPagerTabBinder(tabLayout, viewPager, new ViewPagerTabBinder.TabProvider() {
            @Override
            public int getLayoutId() {
                return ResourceIdsPrimary.tabItemLayout;
            }

            @Override
            public void bindTab(View view, int position) {
                ImageView iv_sticker = view.findViewById(ResourceIds.tabIcon);
                // Tabs 0 and 1 are the local groups and use bundled icons. The loader request is
                // cleared first so that an image load started on this recycled view for another
                // group cannot replace the icon set here.
                if (position == 0) {
                    ImageLoader.clear(mActivity, iv_sticker);
                    iv_sticker.setImageResource(ResIdsTable.customStickerIcon);
                } else if (position == 1) {
                    ImageLoader.loadResource(mActivity, ResIdsTable.defaultStickerIcon, iv_sticker, 0);
                } else {
                    ResourceBean.GroupBean groupBean = allGroupList.get(position);
                    // Each group's tab image is cached under groupDir, using the hash code of its
                    // relative URL as the file name, so the same URL always maps to the same file.
                    // The hash can be negative, giving a name that starts with a minus sign.
                    String path = DownloadUrls.groupDir + groupBean.getGroup_bg_url().hashCode();
                    File file = new File(path);
                    // A cached file is loaded from disk. Otherwise the image is loaded from the
                    // remote URL and also downloaded to the cache path, so later binds find the
                    // file.
                    if (file.exists()) {
                        ImageLoader.loadImage(mActivity, path, iv_sticker);
                    } else {
                        ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), iv_sticker);
                        DownloadHelper.downloadFileWithKey(DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), path, true, null);
                    }
                }
            }
        });
        mediator.attach();
        ResourceBean.GroupBean customBean = new ResourceBean.GroupBean();
        customBean.setGroup_name("custom");
        defaultGroupList.add(customBean);
        // 初始化贴纸
        ResourceBean.GroupBean defaultBean = new ResourceBean.GroupBean();
        defaultBean.setGroup_name("default");
        defaultGroupList.add(defaultBean);
        // Page 1, the default group, is the one the first initData selects.
        currentGroup = defaultBean;
        // The two local groups appear at once; the online groups arrive later through refreshData.
        initData();
        refreshData();
        ResourceConfigs.loadStickerConfig();
    }

    public void initData() {
        allGroupList.clear();
        // Local groups go first, so their indices 0 and 1 stay fixed whatever the online list
        // holds.
        allGroupList.addAll(defaultGroupList);
        if (onlineGroupList != null) {
            allGroupList.addAll(onlineGroupList);
        }
        stickerAdapter.setStickers(allGroupList);
        // A pending group is opened only once online groups exist, because only online groups are
        // searched.
        if (!TextUtils.isEmpty(openGroupName) && onlineGroupList != null) {
            setSelectPager(openGroupName);
            openGroupName = null;
        } else {
            // indexOf finds currentGroup by its name in the list read again; if it is no longer
            // in the list this passes -1.
            viewPager.setCurrentItem(allGroupList.indexOf(currentGroup), false);
        }
    }

    public boolean isSticker(String group_name) {
        // Returns false before online groups load; only online group names match, never custom or
        // default.
        if (onlineGroupList == null) return false;
        for (ResourceBean.GroupBean groupBean : onlineGroupList) {
            if (groupBean.getGroup_name().equals(group_name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object param) {
        // Returns null when no sticker config is available; onDataLoaded then leaves only the two
        // local groups.
        ResourceBean config = ResourceConfigs.getStickerConfig();
        if (config != null) {
            List<ResourceBean.GroupBean> stickers = config.getStickers();

            // Sorts the list returned by getStickers and returns that same list. Downloaded groups
            // come first, newest folder first, and because Collections.sort is stable the others
            // keep their config order. For example, config order C, A, D, B, with A and B
            // downloaded and A's folder newer, becomes A, B, C, D.
            Collections.sort(stickers, new Comparator<ResourceBean.GroupBean>() {
                @Override
                public int compare(ResourceBean.GroupBean o1, ResourceBean.GroupBean o2) {
                    boolean o1IsChecked = StickerUtils.isDownloaded(o1);
                    boolean o2IsChecked = StickerUtils.isDownloaded(o2);
                    if (o1IsChecked && o2IsChecked) {
                        File file1 = new File(DownloadUrls.stickerDir + o1.getGroup_name());
                        File file2 = new File(DownloadUrls.stickerDir + o2.getGroup_name());
                        // Downloaded groups are ordered newest folder first; two equal timestamps
                        // compare as 0.
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    } else if (o1IsChecked) {
                        return -1;
                    } else if (o2IsChecked) {
                        return 1;
                    }
                    return 0;
                }
            });

            return stickers;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.shopButton) {
            if (mActivity instanceof PhotoEditorActivity) {
                // The first argument depends on the host activity type. The last is the same for
                // every host: 1 | 1 << 5, which is 1 | 32 = 33.
                ShopActivity.openActivity(mActivity, 0, 1, false, 1 | 1 << 5);
            } else if (mActivity instanceof CollageActivity) {
                ShopActivity.openActivity(mActivity, 1, 1, false, 1 | 1 << 5);
            } else if (mActivity instanceof FreestyleActivity) {
                ShopActivity.openActivity(mActivity, 2, 1, false, 1 | 1 << 5);
            } else if (mActivity instanceof TemplateActivity) {
                ShopActivity.openActivity(mActivity, 5, 1, false, 1 | 1 << 5);
            }
        } else if (id == ResourceIds.closeButton) {
            // The base hide slides the menu away and restores the host's operation bar.
            hide(true);
        }
    }

    @Override
    protected void onDataLoaded(Object source, Object result) {
        // The result is taken as the list built by loadDataInBackgroundThread, or null.
        onlineGroupList = (List<ResourceBean.GroupBean>) result;
        initData();
    }

    public void refreshCustomSticker() {
        // Rebinds only page 0, the custom group, with the "state" payload and leaves the other
        // pages alone.
        stickerAdapter.notifyItemChanged(0, "state");
    }

    public void refreshData() {
        loadData();
    }

    public void refreshRecentSticker() {
        // Rebinds page 1, the "default" group, with the same "state" payload.
        stickerAdapter.notifyItemChanged(1, "state");
    }

    public void setSelectPager(String group_name) {
        // If no online list has loaded yet, the name is kept in openGroupName for initData to use.
        // A name that matches no online group changes nothing.
        if (onlineGroupList != null) {
            for (ResourceBean.GroupBean groupBean : onlineGroupList) {
                if (groupBean.getGroup_name().equals(group_name)) {
                    // Posting defers the page change until the pager has laid out the adapter data
                    // set just before; the group's page is looked up then, in the list as a reload
                    // may have sorted it since.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(allGroupList.indexOf(groupBean), false);
                        }
                    });
                    break;
                }
            }
        } else {
            openGroupName = group_name;
        }
    }

    public void show(boolean animation, boolean isVertical) {
        // The first flag is passed to the base show as its partial argument, so true shows only
        // the partial height.
        super.show(animation);
        if (isVertical) {
            // In vertical mode the menu view is added to the shared container. Otherwise it is
            // only raised above its siblings, which has an effect only if it is already a child.
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }
}
