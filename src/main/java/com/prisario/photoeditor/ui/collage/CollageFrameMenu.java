/*
 * Shows the collage frame picker as an overlay menu. Frame categories load on a background thread
 * and then feed a ViewPager2 with one CollageFramePagerFragment per category, plus a matching
 * TabLayout of localized names. useFrame applies a frame live to the activity's collageFrameView
 * and scrolls to its page. show records the current frame and confirming updates that record. hide
 * restores the recorded frame if it changed, so leaving without confirming undoes the preview.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.CollageFramePagerFragment;
import com.prisario.photoeditor.ui.base.BaseMenu;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import app.resource.ResourceConfigs;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mirezo.library.ScreenUtils;

import app.resources.IdRes;
import app.resources.LayoutRes;

import java.util.List;

public class CollageFrameMenu extends BaseMenu implements View.OnClickListener {
    private CollageActivity mActivity;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private FrameBean frameBean;

    /**
     * Frame restored on hide; refreshed by show and by the confirm button.
     */
    private FrameBean.Frame lastFrame;

    public CollageFrameMenu(CollageActivity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    @Override
    public int getHeight() {
        // Forty percent of the screen height, truncated; for example, a 2000 px screen gives 800.
        return (int) (ScreenUtils.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_collage_frame_menu;
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btn_shop).setOnClickListener(this);
        view.findViewById(IdRes.btn_confirm).setOnClickListener(this);
        tabLayout = view.findViewById(IdRes.tab_layout);
        viewPager = view.findViewById(IdRes.view_pager);

        // The busy state stays on until onDataLoaded turns it off.
        mActivity.processing(true);
        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object token) {
        return ResourceConfigs.getFrameConfig();
    }

    @Override
    protected void onDataLoaded(Object token, Object data) {
        mActivity.processing(false);
        frameBean = (FrameBean) data;
        viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The page position indexes frameBean's type list, so pages and tabs share one
                // order.
                return CollageFramePagerFragment.create(FrameUtils.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }
        });

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View customTab = LayoutInflater.from(mActivity).inflate(LayoutRes.layout_tab_item, tab.view, false);
                TextView text = customTab.findViewById(IdRes.tab_text);
                // The tab label uses the same type-list index as its page.
                text.setText(CategoryNameLocalizer.localizeCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(customTab);
            }
        }).attach();

        // Opens on the page of the current frame's type; if no type matches, index stays 0 and the
        // first page shows. Without a current frame the pager keeps its default page.
        if (mActivity.collageFrameView.getFrame() != null) {
            List<FrameBean.Type> typeList = frameBean.getTypes();
            int index = 0;
            for (int i=0; i<typeList.size(); i++) {
                if (typeList.get(i).getType().equals(mActivity.collageFrameView.getFrame().getType())) {
                    index = i;
                    break;
                }
            }

            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == IdRes.btn_confirm) {
            // Recording the current frame here makes the following hide see no change, so the
            // choice is kept.
            lastFrame = mActivity.collageFrameView.getFrame();
            mActivity.hideMenu();
        } else if (id == IdRes.btn_shop) {
            ShopActivity.openActivity(mActivity, 1, 5, false, 36);
        }
    }

    public void useFrame(FrameBean.Frame frame) {
        if (frame != null) {
            // A null frame is ignored and never clears the current one.
            mActivity.collageFrameView.setFrame(frame);
            scrollToPosition(frame);
        }
    }

    private void scrollToPosition(FrameBean.Frame frame) {
        if (frame == null) return;
        // The position from FrameUtils is used directly as a page index; a negative result leaves
        // the page unchanged.
        int index = FrameUtils.findFramePosition(frameBean, frame);
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void show() {
        lastFrame = mActivity.collageFrameView.getFrame();
    }

    @Override
    public void hide() {
        // Compares references: any frame other than the recorded one is replaced, including going
        // back to null if none was recorded.
        if (lastFrame != mActivity.collageFrameView.getFrame()) {
            mActivity.collageFrameView.setFrame(lastFrame);
        }
    }


    @Override
    public boolean isOverlay() {
        return true;
    }
}
