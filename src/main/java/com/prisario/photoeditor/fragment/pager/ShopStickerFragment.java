/*
 * Shows the shop's sticker groups in a vertical list and keeps that list current. On binding, the
 * list is set up and filled once, and then the sticker config load starts. Each StickerUpdateEvent
 * on the app bus triggers the same reload, and the loaded ResourceBean's stickers replace the
 * adapter's groups. A successful result for the matching request refreshes the item check states
 * and hands the chosen group to the ShopActivity to use.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ShopResourcesAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ResourceBean;
import com.mirezo.library.DensityUtil;

import app.decoration.SpacingDecoration;
import event.StickerUpdateEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resource.ResourceConfigs;

public class ShopStickerFragment extends BaseFragment {

    private ShopResourcesAdapter shopResourcesAdapter;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentShopSticker;
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Returning true registers this fragment with the app bus; otherwise onStickerUpdate would
        // never receive events.
        return true;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        // The resource type 1 given here matches the 1 passed to useResource in onActivityResult,
        // so the two must change together. The cast requires the host activity to be a
        // ShopActivity.
        shopResourcesAdapter = new ShopResourcesAdapter((ShopActivity) mActivity, this, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        int spacing = DensityUtil.dpToPx(mActivity, 8.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, false, true, spacing, spacing));
        recyclerView.setAdapter(shopResourcesAdapter);
        // Calling the subscriber with a null event performs the first load, because the event
        // itself is never read.
        onStickerUpdate(null);
        ResourceConfigs.loadStickerConfig();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object object) {
        return ResourceConfigs.getStickerConfig();
    }

    @Override
    protected void onDataLoaded(Object data, Object object) {
        // A null result leaves the groups already in the list unchanged.
        if (object == null) {
            return;
        }
        ResourceBean bean = (ResourceBean) object;
        shopResourcesAdapter.setGroups(bean.getStickers());
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK is handled, and check states are refreshed before
        // the chosen group is used.
        if (requestCode == 0x25 && resultCode == Activity.RESULT_OK) {
            shopResourcesAdapter.refreshCheckStates();
            String useGroup = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).useResource(1, useGroup);
        }
    }

}
