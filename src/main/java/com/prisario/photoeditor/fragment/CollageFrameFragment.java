/*
 * Lets the user pick a collage frame from categories in the frame config, with one tab and one
 * FramePagerFragment page per frame type. The current frame belongs to the host activity;
 * getCurrentFrame and setFrame dispatch on its type (CollageActivity, FreestyleActivity, otherwise
 * MultiFitActivity). lastFrame records the frame to return to: onBack restores it if the current
 * frame differs, while save updates it first so nothing is reverted. Data is reloaded at bind time
 * and on every FrameUpdateEvent from the app bus, and a frame chosen in the shop is applied and
 * scrolled to.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.FramePagerFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.google.android.material.tabs.TabLayoutMediator;

import app.editor.CategoryNameLocalizer;
import event.FrameUpdateEvent;
import app.resource.ResourceConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import org.greenrobot.eventbus.Subscribe;

public class CollageFrameFragment extends BaseFragment implements View.OnClickListener {
    private FrameBean frameBean;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Frame restored by onBack; taken at bind, after each data load and on save.
     */
    private FrameBean.Frame lastFrame;
    private BaseActivity mActivity;
    /**
     * Kept so that a reload can detach the previous mediator before attaching a new one.
     */
    private TabLayoutMediator mediator;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragment_collage_frame;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        view.findViewById(ResourceIds.btn_shop).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_shop).setVisibility(EditorLauncher.getConfig().getMenuConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds.btn_save).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        viewPager = view.findViewById(ResourceIds.view_pager);
        // Captured before the user changes anything, so backing out returns to this frame.
        lastFrame = getCurrentFrame();

        // Calls the event handler directly with null to start the first load through the same path
        // that later update events use.
        onFrameUpdate(null);
        ResourceConfigs.loadFrameConfig();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_save) {
            // Making lastFrame the current frame means the comparison in onBack finds no
            // difference and keeps the choice.
            lastFrame = getCurrentFrame();
            onBackPressed();
        } else if (id == ResourceIds.btn_shop) {
            // Every branch uses request code 36, which onActivityResult matches; only the first
            // argument depends on the host activity type.
            if (mActivity instanceof CollageActivity) {
                ShopActivity.openActivity(this, 1, 5, false, 36);
            } else if (mActivity instanceof FreestyleActivity) {
                ShopActivity.openActivity(this, 2, 5, false, 36);
            } else {
                ShopActivity.openActivity(this, 4, 5, false, 36);
            }
        }
    }

    @Nullable
    @Override
    protected Object loadDataInBackgroundThread(Object extra) {
        // The returned config reaches onDataLoaded as loadData; a null result leaves the pager
        // unchanged.
        return ResourceConfigs.getFrameConfig();
    }

    @Override
    protected void onDataLoaded(Object extra, Object loadData) {
        if (loadData != null) {
            frameBean = (FrameBean) loadData;
            // One page per frame type; each page gets only the frames of its type, filtered by
            // FrameUtils.
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    return FramePagerFragment.create(FrameUtils.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
                }

                @Override
                public int getItemCount() {
                    return frameBean.getTypes().size();
                }
            });
            // Detaching the old mediator keeps the tabs from being bound to the pager twice after
            // a reload.
            if (mediator != null) {
                mediator.detach();
            }
            mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    View tabView = LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.item_tab_title, tab.view, false);
                    TextView textView = tabView.findViewById(ResourceIds.tv_tab_title);
                    textView.setText(CategoryNameLocalizer.localizeCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                    tab.setCustomView(tabView);
                }
            });
            mediator.attach();
            lastFrame = getCurrentFrame();
            if (lastFrame != null) {
                // lastFrame is refreshed on every load, so a reload triggered by an update event
                // also changes the frame onBack returns to.
                scrollToPosition(lastFrame);
            }
        }
    }

    private void scrollToPosition(FrameBean.Frame frame) {
        if (frame != null) {
            int position = FrameUtils.findFramePosition(frameBean, frame);
            // A negative position means the frame was not found, and the pager stays where it is.
            if (position >= 0) {
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * Receives events because isRegisterAppBus returns true; the event's content is ignored and a
     * full reload runs.
     */
    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent unused) {
        loadData();
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public boolean onBack() {
        // Restore the frame that was active before the changes were discarded
        if (lastFrame != getCurrentFrame()) {
            // Frames are compared by reference, so an equal but distinct frame object still causes
            // setFrame.
            setFrame(lastFrame);
        }
        return super.onBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 36 that carries a frame under "key_use_frame" is
        // applied, and the pager then moves to that frame's page.
        if (requestCode == 36 && Activity.RESULT_OK == resultCode && data != null) {
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            if (frame != null) {
                setFrame(frame);
                scrollToPosition(frame);
            }
        }
    }

    public FrameBean.Frame getCurrentFrame() {
        if (mActivity instanceof CollageActivity) {
            return ((CollageActivity) mActivity).getCurrentFrame();
        }
        if (mActivity instanceof FreestyleActivity) {
            return ((FreestyleActivity) mActivity).getCurrentFrame();
        }
        // Any host that is neither CollageActivity nor FreestyleActivity is cast to
        // MultiFitActivity.
        return ((MultiFitActivity) mActivity).getCurrentFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setFrame(frame);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setFrame(frame);
        } else {
            ((MultiFitActivity) mActivity).setFrame(frame);
        }
    }
}
