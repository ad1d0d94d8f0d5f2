/*
 * Shows frame categories as tabs over a ViewPager2, one page per frame type. After the views are
 * found it loads the frame config already available and asks ResourceConfigs to load it; every
 * FrameUpdateEvent repeats the load. Each load stores the config, installs a new pager adapter and
 * rebuilds the tab mediator. Each page is a ShopFramePagerFragment holding only the frames whose
 * type matches that tab.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.editor.CategoryNameLocalizer;

import org.greenrobot.eventbus.Subscribe;

import event.FrameUpdateEvent;

import app.resource.ResourceConfigs;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class ShopFrameFragment extends BaseFragment {

    /**
     * Replaced on every load; the pager adapter and tab strategy read it when called, so they see
     * the newest config.
     */
    private FrameBean frameBean;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabLayoutMediator tabLayoutMediator;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentShopFrame;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return ResourceConfigs.getFrameConfig();
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        tabLayout = rootView.findViewById(ResourceIds.tabLayout);
        viewPager = rootView.findViewById(ResourceIds.viewPager);
        // The event is ignored, so a null call just loads the config already available.
        onFrameUpdate(null);
        ResourceConfigs.loadFrameConfig();
    }

    @Override
    protected void onDataLoaded(Object dataInUiThread, Object dataInBgThread) {
        if (dataInBgThread == null) return;
        frameBean = (FrameBean) dataInBgThread;
        // A fresh adapter per load makes the pager rebuild its pages from the new type list.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                return ShopFramePagerFragment.create(getFrameByType(frameBean.getTypes().get(position).getType()));
            }
        });
        // The previous mediator is detached first so two mediators never drive the same tabs and
        // pager at once.
        if (tabLayoutMediator != null) tabLayoutMediator.detach();
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Inflated against the tab's view for layout parameters but not attached;
                // setCustomView attaches it.
                View customView = LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.itemShopTab, tab.view, false);
                TextView tvTab = customView.findViewById(ResourceIds.tvTitle);
                tvTab.setText(CategoryNameLocalizer.localizeCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(customView);
            }
        });
        tabLayoutMediator.attach();
    }

    /**
     * Scans all frames in config order and keeps those whose type equals the given one; a type
     * with no frames gives an empty list. Each frame's type must be non-null for the equals call.
     */
    private ArrayList<FrameBean.Frame> getFrameByType(String type) {
        ArrayList<FrameBean.Frame> list = new ArrayList<>();
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            if (frame.getType().equals(type)) {
                list.add(frame);
            }
        }
        return list;
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        loadData();
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }
}
