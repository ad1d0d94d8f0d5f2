/*
 * Lists the decoration resource groups in a vertical list on the shop screen, working like the
 * background page but with resource kind 2. onBindView builds the adapter, loads the decorate
 * config already available and asks ResourceConfigs to load it. Every DecorateUpdateEvent from the
 * app bus reloads the list, and onDataLoaded passes the config's decorates to the adapter. A group
 * returned from the detail screen is applied right away through ShopActivity.useResource.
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

import event.DecorateUpdateEvent;

import app.resource.ResourceConfigs;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ShopResourcesAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ResourceBean;
import com.mirezo.library.DensityUtil;

public class ShopDecorateFragment extends BaseFragment {

    /**
     * Set in onBindView; onActivityResult and onDataLoaded use it unchecked and depend on binding
     * having happened.
     */
    private ShopResourcesAdapter shopResourcesAdapter;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentShopResources;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return ResourceConfigs.getDecorateConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A group picked on the detail screen is applied right away
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            shopResourcesAdapter.refreshCheckStates();
            // No null check on the Intent: an OK result for request 37 must include the
            // "key_use_group" extra.
            String path = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).useResource(2, path);
        }
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        // Kind 2 identifies decorations and has to agree with the kind passed to useResource.
        shopResourcesAdapter = new ShopResourcesAdapter((ShopActivity) mActivity, this, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        int spacing = DensityUtil.dp2px(mActivity, 8.0f);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, false, true, spacing, spacing));
        recyclerView.setAdapter(shopResourcesAdapter);
        // The handler ignores its event, so a null call simply triggers a load of the current
        // config before the fresh one is requested.
        onDecorateUpdate(null);
        ResourceConfigs.loadDecorateConfig();
    }

    @Override
    protected void onDataLoaded(Object dataInUiThread, Object dataInBgThread) {
        // Without a config the list keeps its previous groups.
        if (dataInBgThread == null) return;
        ResourceBean resourceBean = (ResourceBean) dataInBgThread;
        shopResourcesAdapter.setGroups(resourceBean.getDecorates());
    }

    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent event) {
        loadData();
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Turns on app-bus registration so DecorateUpdateEvent reaches onDecorateUpdate.
        return true;
    }
}
