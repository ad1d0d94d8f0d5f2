/*
 * Lists the background resource groups in a vertical list on the shop screen. onBindView builds
 * the adapter for resource kind 0, loads whatever config is available at once and asks
 * ResourceConfigs to load the background config. Each BackgroundUpdateEvent from the app bus
 * repeats the load, and onDataLoaded hands the config's backgrounds to the adapter. A group chosen
 * on the detail screen comes back through onActivityResult and is applied through ShopActivity.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import org.greenrobot.eventbus.Subscribe;

import event.BackgroundUpdateEvent;

import app.resource.ResourceConfigs;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ShopResourcesAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ResourceBean;
import com.mirezo.library.DensityUtil;

public class ShopBackgroundFragment extends BaseFragment {

    /**
     * Created in onBindView and used without null checks in onActivityResult and onDataLoaded, so
     * both rely on the view having been bound first.
     */
    private ShopResourcesAdapter shopResourcesAdapter;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentShopResources;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return ResourceConfigs.getBackgroundConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A group picked on the detail screen is applied right away
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            shopResourcesAdapter.refreshCheckStates();
            // The Intent is read without a null check, so an OK result for request 37 must carry
            // one with the "key_use_group" extra.
            String path = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).useResource(0, path);
        }
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        loadData();
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        // Kind 0 here must match the 0 passed to useResource, so the list and the apply step refer
        // to the same resource kind.
        shopResourcesAdapter = new ShopResourcesAdapter((ShopActivity) mActivity, this, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        // 8 dp converted to pixels for this screen's density and passed for every spacing value of
        // the decoration.
        int spacing = DensityUtil.dp2px(mActivity, 8.0f);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, false, true, spacing, spacing));
        recyclerView.setAdapter(shopResourcesAdapter);
        // The event argument is never read, so passing null just starts a load of the config
        // already available.
        onBackgroundUpdate(null);
        ResourceConfigs.loadBackgroundConfig();
    }

    @Override
    protected void onDataLoaded(Object dataInUiThread, Object dataInBgThread) {
        // A null result leaves the current list unchanged instead of clearing it.
        if (dataInBgThread == null) return;
        ResourceBean resourceBean = (ResourceBean) dataInBgThread;
        shopResourcesAdapter.setGroups(resourceBean.getBackgrounds());
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Needed for the @Subscribe handler above to receive BackgroundUpdateEvent at all.
        return true;
    }
}
