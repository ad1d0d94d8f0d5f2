/*
 * Shows font groups as swipeable pages, with one tab per group. Binding the view attaches a new
 * adapter to the pager, wires the tabs through a mediator that reads each title from that same
 * adapter, then asks for the font config. On a successful callback the group list is reordered on
 * the main thread to promote the device-language group, then handed to the adapter. The font cache
 * is cleared when the view is destroyed.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.adapter.FontGroupAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.mirezo.library.Logger;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import photo.hd.video.beauty.camera.R;

import app.resource.ResourceConfigs;

public class ShopTextFragment extends BaseFragment {
    /**
     * Shared by the pager and the tab titles, and replaced on every onBindView call.
     */
    private FontGroupAdapter mGroupAdapter;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_shop_text;
    }

    @Override
    protected void onBindView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager2 viewPager2 = view.findViewById(R.id.view_pager);
        viewPager2.setAdapter(mGroupAdapter = new FontGroupAdapter(mActivity));
        // Titles come from the adapter's groups, so they show whatever groups it holds when the
        // mediator builds the tabs.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            View customView = LayoutInflater.from(mActivity).inflate(R.layout.item_shop_text_tab,
                    tab.view, false);
            TextView textView = customView.findViewById(R.id.tab_title);
            textView.setText(mGroupAdapter.getGroup(position).getName());
            tab.setCustomView(customView);
        }).attach();
        ResourceConfigs.loadFontConfig(false, result -> {
            // Only a result of 1 fills the adapter; any other result leaves the pager empty. The
            // result arrives on a loader thread, so the adapter is filled on the main thread.
            if (result.getResult() == 1) {
                mActivity.runOnUiThread(() -> onFontsGroupReady((List<FontEntityGroup>) result.getData()));
            }
        });
    }

    private void onFontsGroupReady(List<FontEntityGroup> groups) {
        // With two or fewer groups the list is passed on in its original order.
        if (groups.size() > 2) {
            String locale = Locale.getDefault().toString();
            // Locale "zh_HK" or "zh_TW_#Hant" gives "zh_TW", "fr_FR" gives "fr", and "zh_CN" gives
            // "zh".
            String language = locale.startsWith("zh_TW") || locale.startsWith("zh_HK") ? "zh_TW" : locale.substring(0, 2);
            if (Logger.DEBUG) {
                Log.e(TAG, "onFontsGroupReady locale:" + locale + " language:" + language);
            }
            String groupName = getLanguageGroupMap().get(language);
            if (groupName != null) {
                // Move the group matching the device language to the second position
                int groupIndex = -1;
                for (int i = 0; i < groups.size(); i++) {
                    if (groupName.equals(groups.get(i).getName())) {
                        groupIndex = i;
                        break;
                    }
                }
                // Groups [A, B, Русский, C] with language "ru" give index 2, which is moved to
                // give [A, Русский, B, C]. A group already at index 1, or none found, leaves the
                // order alone. The list is changed in place, so it must allow add and remove.
                if (groupIndex != -1 && groupIndex != 1) {
                    groups.add(1, groups.remove(groupIndex));
                }
            }
        }
        mGroupAdapter.setGroups(groups);
    }

    /**
     * Rebuilt on every call. Values must equal group names exactly, and "zh_TW" stands for both
     * Taiwan and Hong Kong locales.
     */
    private Map<String, String> getLanguageGroupMap() {
        Map<String, String> groupMap = new HashMap<>();
        groupMap.put("ru", "Русский");
        groupMap.put("hi", "हिन्दी");
        groupMap.put("ko", "한국어");
        groupMap.put("fa", "فارسی");
        groupMap.put("ar", "لغة عربية");
        groupMap.put("ja", "日本語");
        groupMap.put("fr", "Français");
        groupMap.put("es", "Español");
        groupMap.put("pt", "Português");
        groupMap.put("zh", "简体中文");
        groupMap.put("zh_TW", "繁体中文");
        return groupMap;
    }

    @Override
    public void onDestroyView() {
        // Clears the font cache before the base class tears down the view.
        ResourceConfigs.clearFontCache();
        super.onDestroyView();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives view model factories empty creation extras rather than the default ones.
        return CreationExtras.Empty.INSTANCE;
    }

    public static final String TAG = "ShopTextFragment";
}
