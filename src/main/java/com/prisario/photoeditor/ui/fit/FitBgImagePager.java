/*
 * Shows background image groups for the Fit background panel: fixed entries first, then groups
 * from the background resource config. attachToParent registers for events and asks the config to
 * load. The load result refills the shared groups list in onDataLoaded and is pushed to the
 * adapter. A BackgroundUpdateEvent or a panel selection change triggers the same load again.
 * Tapping a group, or openGroup by name, attaches a FitBgImageView for that group and scrolls the
 * list to it; two fixed entries instead open the shop or a single-photo picker.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.PatternHelper;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.decoration.SpacingDecoration;
import app.dispatch.MainThreadDispatcher;
import app.editor.CategoryNameLocalizer;
import app.editor.EditorUtils;
import event.BackgroundUpdateEvent;
import app.resource.ResourceConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FitBgImagePager extends BasePagerItem {
    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private FitView fitView;
    private FitBgPanel panel;
    private FitTwoLevelView twoLevelView;
    private RecyclerView recyclerView;
    private BgAdapter adapter;
    /**
     * Raw list shared with the adapter through setGroups; onDataLoaded refills it in place rather
     * than replacing it.
     */
    private List groups = new ArrayList();

    public FitBgImagePager(PhotoEditorActivity activity, FitFragment fragment, FitView fitView, FitBgPanel panel, FitTwoLevelView twoLevelView) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.panel = panel;
        this.twoLevelView = twoLevelView;
        initView();
    }

    private void showGroup(ResourceBean.GroupBean groupBean) {
        // Position within the loaded groups, passed to the image view and used as the scroll
        // offset.
        final int index = groups.indexOf(groupBean);
        List list = EditorUtils.buildDownloadUrls(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        new FitBgImageView(activity, fitView, panel, index, list, CategoryNameLocalizer.localizeCategoryName(activity, groupBean.getGroup_name())).attach(twoLevelView);
        // Fixed items sit before the loaded groups in the adapter, so with 3 fixed items the group
        // at index 2 is at position 5.
        recyclerView.scrollToPosition(adapter.getBuiltInCount() + index);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Registration lets onBackgroundUpdate receive events only while the pager is attached;
        // detachFromParent undoes it before the base detach.
        MainThreadDispatcher.getInstance().register(this);
        ResourceConfigs.loadBackgroundConfig();
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    public void initData() {
        adapter.setGroups(groups);
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutFitBgImage, null);
        recyclerView = mContentView.findViewById(ResourceIds.recyclerView);
        int padding = DensityUtil.dp2px(activity, 4f);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, padding, padding));
        adapter = new BgAdapter(activity, new BgAdapter.BgCallback() {
            @Override
            public int getSelectedIndex() {
                return panel.getSelectedId();
            }

            @Override
            public void onBuiltInGroupClick(BgGroup groupBean) {
                if (groupBean.getResourcesIndex() == -1) {
                    // Both fixed entries open another screen from the fragment and leave the
                    // panel's selection untouched.
                    ShopActivity.openActivity(fragment, 0, 4, false, 34);
                } else if (groupBean.getResourcesIndex() == -4) {
                    // The photo picker is limited to a single photo.
                    PhotoSelectActivity.openActivity(fragment, 52, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setMode(6));
                } else {
                    showGroup(groupBean.getGroupBean());
                }
            }

            @Override
            public void onDownloadedGroupClick(ResourceBean.GroupBean groupBean) {
                // Downloaded groups open their shop details page instead of showing their images
                // here.
                ShopDetailsActivity.openActivity(fragment, 0, groupBean, 39);
            }

            @Override
            public int getSelectedColor() {
                // This pager never reports a selected color.
                return 0;
            }
        }, true);
        recyclerView.setAdapter(adapter);
        // initData first binds the still-empty list, then refreshData starts the first load.
        initData();
        refreshData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return ResourceConfigs.getBackgroundConfig();
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        refreshData();
    }

    @Override
    protected void onDataLoaded(Object data, Object loadedData) {
        // A null result leaves the current groups and the adapter untouched.
        if (loadedData == null) {
            return;
        }
        List<ResourceBean.GroupBean> list = ((ResourceBean) loadedData).getBackgrounds();
        groups.clear();
        groups.addAll(list);
        initData();
    }

    public void openGroup(String groupName) {
        if (!groups.isEmpty()) {
            for (Iterator it = groups.iterator(); it.hasNext(); ) {
                ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) it.next();
                // The first group whose name matches is shown; with no match, or before any groups
                // are loaded, nothing happens.
                if (PatternHelper.isEqual(groupBean.getGroup_name(), groupName)) {
                    showGroup(groupBean);
                    return;
                }
            }
        }
    }

    @Override
    public void refreshData() {
        // Unlike the color pager, a refresh reloads the background config, so each setSelectedId
        // on the panel leads to a reload here.
        loadData();
    }
}
