/*
 * Bottom overlay menu for choosing a frame for the activity's freestyleFrameView, with frame
 * categories shown as tabs over a ViewPager2 of fragments. Construction marks the activity as
 * processing and loads the frame config off the main thread; onDataLoaded then builds the pages
 * and tab labels from the FrameBean types. show records the current frame, and hide restores it
 * when the frame has changed. Done copies the current frame into that saved value, so a later hide
 * keeps the new frame.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.FreestyleFramePagerFragment;
import com.prisario.photoeditor.ui.base.BaseMenu;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import app.resource.ResourceConfigs;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mirezo.library.ScreenUtils;

import app.resources.IdRes;
import app.resources.LayoutRes;

public class FreestyleFrameMenu extends BaseMenu implements View.OnClickListener {
    private FreestyleActivity mActivity;

    /**
     * The frame in place when the menu was shown or when Done was pressed; hide compares it by
     * reference.
     */
    private FrameBean.Frame lastFrame;
    /**
     * Stays null until onDataLoaded runs.
     */
    private FrameBean frameBean;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    public FreestyleFrameMenu(FreestyleActivity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.menu_freestyle_frame;
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.menu_frame_more).setOnClickListener(this);
        view.findViewById(IdRes.menu_frame_done).setOnClickListener(this);
        tabLayout = view.findViewById(IdRes.menu_sticker_tab);
        viewPager = view.findViewById(IdRes.menu_frame_viewpager);
        // The processing state is cleared first thing in onDataLoaded, once the config has
        // arrived.
        mActivity.processing(true);
        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object obj) {
        // The returned config is what onDataLoaded casts to FrameBean.
        return ResourceConfigs.getFrameConfig();
    }

    @Override
    protected void onDataLoaded(Object param, final Object object) {
        mActivity.processing(false);
        frameBean = (FrameBean) object;
        // One page per frame type; each fragment receives only the frames of its page's type.
        viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                return FreestyleFramePagerFragment.create(FrameUtils.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
            }
        });
        // Labels the tab at each index with the localized name of the matching type, then links
        // the tabs to the pager.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(mActivity).inflate(LayoutRes.layout_sticker_category_tab, tab.view, false);
                ((TextView) customView.findViewById(IdRes.textView)).setText(CategoryNameLocalizer.localizeCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(customView);
            }
        }).attach();
    }

    @Override
    public int getHeight() {
        // Forty percent of the screen height; a 2000 px screen gives 800.
        return (int) (ScreenUtils.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void show() {
        lastFrame = mActivity.freestyleFrameView.getFrame();
    }

    @Override
    public void hide() {
        if (lastFrame != mActivity.freestyleFrameView.getFrame()) {
            mActivity.freestyleFrameView.setFrame(lastFrame);
        }
    }

    /**
     * A null frame is ignored. Otherwise the frame is applied at once and the pager moves to its
     * page.
     */
    public void useFrame(FrameBean.Frame frame) {
        if (frame == null) return;
        mActivity.freestyleFrameView.setFrame(frame);
        scrollToPosition(frame);
    }

    private void scrollToPosition(FrameBean.Frame frame) {
        if (frame == null) return;
        int position = FrameUtils.findFramePosition(frameBean, frame);
        // A negative position means the frame was not found, and the current page is left as it
        // is.
        if (position >= 0) viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.menu_frame_done) {
            lastFrame = mActivity.freestyleFrameView.getFrame();
            mActivity.hideMenu();
        } else if (viewId == IdRes.menu_frame_more) {
            ShopActivity.openActivity(mActivity, 2, 5, false, 36);
        }
    }

}
