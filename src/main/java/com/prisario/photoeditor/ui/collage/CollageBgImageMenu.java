/*
 * Lists image background groups for a collage and opens a chosen group's images in a
 * CollageBgImageView layered into the shared CollageMenuContainer. refreshData calls loadData,
 * loadDataInBackgroundThread returns the background config, and onDataLoaded copies its
 * backgrounds into groups and passes them to the adapter through initData. A group name requested
 * through openGroup before any groups exist is held in pendingGroupName and opened once data
 * arrives. While attached, the menu is registered for BackgroundUpdateEvent, which triggers a
 * reload.
 */
package com.prisario.photoeditor.ui.collage;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.PatternHelper;

import java.util.ArrayList;
import java.util.List;

import app.resource.ResourceConfigs;
import app.decoration.SpacingDecoration;
import app.dispatch.MainThreadDispatcher;
import app.editor.CategoryNameLocalizer;
import app.editor.EditorUtils;
import org.greenrobot.eventbus.Subscribe;
import event.BackgroundUpdateEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class CollageBgImageMenu extends BasePagerItem {
    private CollageActivity activity;
    private CollageMenuContainer container;
    private CollageBgMenu bgMenu;
    private CollageParentView parentView;
    private RecyclerView recyclerView;
    private BgAdapter adapter;
    /**
     * Raw list of ResourceBean.GroupBean; openGroup casts it to that type, so only group beans may
     * be added.
     */
    private List groups = new ArrayList();
    // Group requested before the data was loaded
    private String pendingGroupName;

    public CollageBgImageMenu(CollageActivity activity, CollageParentView parentView, CollageBgMenu collageBgMenu,
                              CollageMenuContainer collageMenuContainer) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.bgMenu = collageBgMenu;
        this.container = collageMenuContainer;
        initView();
    }

    private void showGroupBean(ResourceBean.GroupBean groupBean) {
        // Position of the group among the loaded groups, used both as the image view's index and
        // for scrolling the list.
        int index = groups.indexOf(groupBean);
        String groupName = groupBean.getGroup_name();
        List list = EditorUtils.buildDownloadUrls(groupBean.getDataList(), groupName, 0);
        CollageBgImageView collageBgImageView = new CollageBgImageView(activity, parentView, bgMenu, index, list, CategoryNameLocalizer.localizeCategoryName(activity, groupName));
        collageBgImageView.attach(container);
        // Built-in entries come before the groups in the adapter, so the position is offset by
        // their count: with 3 built-in entries, the group at index 2 sits at list position 5.
        recyclerView.scrollToPosition(index + adapter.getBuiltInCount());
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Paired with the unregister call in detachFromParent, so background update events arrive
        // only while the menu is attached.
        MainThreadDispatcher.getInstance().register(this);
        // The background config is requested again on every attach.
        ResourceConfigs.loadBackgroundConfig();
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    public void initData() {
        // The adapter gets the current groups first; a pending name is opened only once groups is
        // non-empty, so before the first load it stays pending.
        adapter.setGroups(groups);
        if (!TextUtils.isEmpty(pendingGroupName) && !groups.isEmpty()) {
            openGroup(pendingGroupName);
            // Cleared so that later loads do not open the same group again.
            pendingGroupName = null;
        }
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.collage_bg_image_menu, null);
        recyclerView = mContentView.findViewById(ResourceIds.recycler_view);
        int spacing = DensityUtil.dp2px(activity, 4.0f);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, spacing, spacing));
        adapter = new BgAdapter(activity, new BgAdapter.BgCallback() {
            @Override
            public int getSelectedColor() {
                return 0;
            }

            @Override
            public int getSelectedIndex() {
                return bgMenu.getMode();
            }

            @Override
            public void onBuiltInGroupClick(BgGroup bgGroup) {
                // -1 opens the shop, -4 opens photo selection limited to one photo, and any other
                // built-in entry shows its own group bean.
                if (bgGroup.getResourcesIndex() == -1) {
                    ShopActivity.openActivity(activity, 1, 4, false, 34);
                } else if (bgGroup.getResourcesIndex() == -4) {
                    PhotoSelectActivity.openActivity(activity, 0x34, new PhotoSelectCallback(), new PhotoSelectParams()
                            .setMaxCount(1)
                            .setMode(6));
                } else {
                    showGroupBean(bgGroup.getGroupBean());
                }
            }

            @Override
            public void onDownloadedGroupClick(ResourceBean.GroupBean groupBean) {
                // Downloaded groups open their shop details screen rather than an image list.
                ShopDetailsActivity.openActivity(activity, 0, groupBean, 0x27);
            }
        }, true);
        recyclerView.setAdapter(adapter);
        // groups is still empty here, so initData only gives the adapter an empty list;
        // refreshData then starts the first load.
        initData();
        refreshData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object obj) {
        return ResourceConfigs.getBackgroundConfig();
    }

    @Override
    public boolean onBackPressed() {
        if (container.removeTopView()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        refreshData();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // A null result leaves the previous groups in place.
        if (result != null) {
            List list = ((ResourceBean) result).getBackgrounds();
            // The list is cleared and refilled, so each reload replaces the groups rather than
            // appending to them.
            groups.clear();
            groups.addAll(list);
            initData();
        }
    }

    /**
     * With groups loaded, the first group whose name PatternHelper.isEqual matches is shown; if
     * none matches, the request is dropped, not kept. With no groups yet, the name is stored for
     * initData.
     */
    public void openGroup(String groupName) {
        if (!groups.isEmpty()) {
            for (ResourceBean.GroupBean groupBean : (List<ResourceBean.GroupBean>) groups) {
                if (PatternHelper.isEqual(groupBean.getGroup_name(), groupName)) {
                    showGroupBean(groupBean);
                    return;
                }
            }
            return;
        }
        pendingGroupName = groupName;
    }

    @Override
    public void refreshData() {
        loadData();
    }
}
