/*
 * Shows the multi-fit frame picker as a tabbed ViewPager2, with one tab and one page per frame
 * type. The tabs and pages are built after the frame config has been loaded through BaseMenu's
 * loadDataInBackgroundThread and onDataLoaded pair. Frames passed to useFrame are applied to the
 * activity at once as a preview. show() records the frame in use as lastFrame, and the confirm
 * button adopts the current frame. hide() restores lastFrame if it differs, so closing without
 * confirming undoes the preview.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.MultiFitFramePagerFragment;
import com.prisario.photoeditor.ui.base.BaseMenu;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import app.resource.ResourceConfigs;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lb.library.ScreenUtil;

import app.resources.IdRes;
import app.resources.LayoutRes;

public class MultiFitFrameMenu extends BaseMenu implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private FrameBean frameBean;
    /**
     * Frame to restore in hide(); set by show() and by the confirm button.
     */
    private FrameBean.Frame lastFrame;

    public MultiFitFrameMenu(MultiFitActivity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void scrollToPosition(FrameBean.Frame frame) {
        if (frame == null) {
            return;
        }
        // A negative result means the frame was not found and the pager stays where it is;
        // otherwise the value is used directly as the page index.
        int position = FrameUtils.findFramePosition(frameBean, frame);
        if (position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public int getHeight() {
        // Forty percent of the screen height, truncated; for example, 2000 px gives 800.
        return (int) (ScreenUtil.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.menu_frame;
    }

    @Override
    public void hide() {
        // Compared by reference, so a different object with the same content still triggers
        // setFrame and refreshFrame.
        if (lastFrame != mActivity.getCurrentFrame()) {
            mActivity.setFrame(lastFrame);
            mActivity.refreshFrame();
        }
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btn_shop).setOnClickListener(this);
        view.findViewById(IdRes.btn_confirm).setOnClickListener(this);
        tabLayout = view.findViewById(IdRes.tab_layout);
        viewPager = view.findViewById(IdRes.view_pager);
        // The busy state is turned on before loading and turned off first thing in onDataLoaded.
        mActivity.processing(true);
        loadData();
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object o) {
        return ResourceConfigs.getFrameConfig();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_confirm) {
            // Keep the applied frame so hide() does not revert it
            lastFrame = mActivity.getCurrentFrame();
            mActivity.hideMenu();
        } else if (id == IdRes.btn_shop) {
            ShopActivity.openActivity(mActivity, 4, 5, false, 36);
        }
    }

    @Override
    protected void onDataLoaded(Object o, Object result) {
        mActivity.processing(false);
        frameBean = (FrameBean) result;
        // The adapter and tabs are created only here, so the pager is empty until the config
        // arrives; both index frameBean.getTypes() by the same position.
        viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
            @Override
            public Fragment createFragment(int position) {
                // Each page gets only the frames whose type matches the type at that tab position.
                return MultiFitFramePagerFragment.create(FrameUtils.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }
        });
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Inflated against tab.view without attaching, then set as the tab's custom view
                // showing the localized type name.
                View view = LayoutInflater.from(mActivity).inflate(LayoutRes.item_frame_tab, tab.view, false);
                TextView tvTabName = view.findViewById(IdRes.tv_tab_name);
                tvTabName.setText(CategoryNameLocalizer.localizeCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(view);
            }
        }).attach();
    }

    @Override
    public void show() {
        lastFrame = mActivity.getCurrentFrame();
    }

    public void useFrame(FrameBean.Frame frame) {
        if (frame != null) {
            mActivity.setFrame(frame);
            mActivity.refreshFrame();
            scrollToPosition(frame);
        }
    }
}
