/*
 * Shows the freestyle editor's background groups in a horizontal list and acts on taps. The
 * constructor builds the view, binds the still-empty group list and starts a load.
 * loadDataInBackgroundThread returns the background config, and onDataLoaded copies its groups
 * into the list and pushes them to the adapter again. While attached, the panel is registered with
 * MainThreadDispatcher, so a BackgroundUpdateEvent starts another load. Tapping a group, or
 * calling openGroup with a matching name, attaches a FreestyleBgImageView overlay to the shared
 * back handler, and onBackPressed asks that handler first.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.PatternHelper;

import app.decoration.SpacingDecoration;
import app.editor.CategoryNameLocalizer;
import app.editor.EditorUtils;
import app.dispatch.MainThreadDispatcher;
import org.greenrobot.eventbus.Subscribe;
import event.BackgroundUpdateEvent;
import app.resource.ResourceConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.ArrayList;
import java.util.List;

public class FreestyleBgPanel extends BasePagerItem {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private FreestyleBgMenu bgMenu;
    private RecyclerView recyclerView;
    /**
     * Raw list of ResourceBean.GroupBean items, as the cast in openGroup requires. onDataLoaded
     * clears and refills this same instance rather than replacing it, then hands it to the adapter
     * again.
     */
    private List groups = new ArrayList();
    private BgAdapter bgAdapter;
    /**
     * Receives each FreestyleBgImageView overlay and gets the first chance to handle back presses.
     */
    private FreestyleOverlayHolder backHandler;

    public FreestyleBgPanel(FreestyleActivity activity, FreestyleParentView parentView, FreestyleBgMenu bgMenu, FreestyleOverlayHolder iBackPressListener) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.bgMenu = bgMenu;
        backHandler = iBackPressListener;
        initView();
    }

    /**
     * index is the group's place among the loaded groups and is also passed to the overlay. If the
     * bean is not in groups, indexOf gives -1.
     */
    private void showGroup(ResourceBean.GroupBean groupBean) {
        int index = groups.indexOf(groupBean);
        List urls = EditorUtils.buildDownloadUrls(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        new FreestyleBgImageView(activity, parentView, bgMenu, index, urls, CategoryNameLocalizer.localizeCategoryName(activity, groupBean.getGroup_name())).attach(backHandler);
        // List positions put the built-in entries first, so the offset skips them. For example,
        // with 3 built-in entries and index 2 the list scrolls to position 5.
        recyclerView.scrollToPosition(bgAdapter.getBuiltInCount() + index);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Registration is paired with the unregister in detachFromParent, so update events only
        // refresh the panel while it is attached.
        MainThreadDispatcher.getInstance().register(this);
        ResourceConfigs.loadBackgroundConfig();
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    /**
     * Called once at construction with the empty list and again after every load that returns
     * data.
     */
    public void initData() {
        bgAdapter.setGroups(groups);
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.freestyleBgLayout, null);
        recyclerView = mContentView.findViewById(ResourceIds.freestyleBgList);
        // The same 4dp spacing is used on both sides of each item.
        int np = DensityUtil.dp2px(activity, 4.0F);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, np, np));
        bgAdapter = new BgAdapter(activity, new BgAdapter.BgCallback() {
            @Override
            public int getSelectedColor() {
                return 0;
            }

            @Override
            public int getSelectedIndex() {
                // Highlighting comes from bgMenu's current background state. The selected colour
                // above is always 0.
                return bgMenu.getBgState();
            }

            @Override
            public void onBuiltInGroupClick(BgGroup bgGroup) {
                // A resources index of -1 marks an entry that opens ShopActivity instead of a
                // group.
                if (bgGroup.getResourcesIndex() == -1) {
                    ShopActivity.openActivity(activity, 2, 4, false, 34);
                    return;
                }
                // A resources index of -4 opens the photo picker limited to one photo.
                if (bgGroup.getResourcesIndex() == -4) {
                    PhotoSelectCallback callback = new PhotoSelectCallback();
                    PhotoSelectParams params = new PhotoSelectParams().setMaxCount(1).setMode(6);
                    PhotoSelectActivity.openActivity(activity, 52, callback, params);
                    return;
                }
                showGroup(bgGroup.getGroupBean());
            }

            @Override
            public void onDownloadedGroupClick(ResourceBean.GroupBean groupBean) {
                // Tapping a downloaded group opens its shop details page rather than the group
                // overlay.
                ShopDetailsActivity.openActivity(activity, 0, groupBean, 39);
            }
        }, true);
        recyclerView.setAdapter(bgAdapter);
        // The adapter is bound before the asynchronous load, so the list is never left without
        // data. refreshData then fetches the real groups.
        initData();
        refreshData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object obj) {
        return ResourceConfigs.getBackgroundConfig();
    }

    @Override
    public boolean onBackPressed() {
        if (backHandler.removeOverlay()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        refreshData();
    }

    @Override
    protected void onDataLoaded(Object obj, Object resBean) {
        // A null result keeps the groups that are already shown.
        if (resBean == null) {
            return;
        }
        List tempGroups = ((ResourceBean) resBean).getBackgrounds();
        groups.clear();
        groups.addAll(tempGroups);
        initData();
    }

    public void openGroup(String groupName) {
        if (!groups.isEmpty()) {
            for (Object item : groups) {
                ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) item;
                // The first group whose name PatternHelper matches is opened. When no group
                // matches, nothing happens.
                if (PatternHelper.matches(groupBean.getGroup_name(), groupName)) {
                    showGroup(groupBean);
                    return;
                }
            }
        }
    }

    @Override
    public void refreshData() {
        // Every refresh runs a full reload through loadData, whose result comes back through
        // onDataLoaded.
        loadData();
    }
}
