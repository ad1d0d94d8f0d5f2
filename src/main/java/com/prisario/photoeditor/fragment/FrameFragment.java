/*
 * Lets the user choose a frame overlay for the activity's current bitmap, laid out as frame-type
 * tabs over a ViewPager2. onBindView shows the bitmap and the current frame in FrameView, sizes it
 * to fit the content area, and triggers the first loadData through onFrameUpdate. onDataLoaded
 * takes the frame config and builds the pager, with one FramePagerFragment per type, localized tab
 * labels, and a scroll to the current frame's tab. A FrameUpdateEvent on the app bus repeats the
 * load. A frame returned from the shop under code 36 is applied and scrolled to, and confirm
 * passes FrameView's frame to the activity.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.FramePagerFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.prisario.photoeditor.view.editor.frame.FrameView;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.google.android.material.tabs.TabLayoutMediator;

import org.greenrobot.eventbus.Subscribe;

import app.editor.CategoryNameLocalizer;

import event.FrameUpdateEvent;
import event.FrameChangedEvent;

import app.dispatch.MainThreadDispatcher;

import app.resource.ResourceConfigs;

import download.Downloader;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FrameFragment extends BaseFragment implements View.OnClickListener {

    private FrameView frameView;
    private PhotoEditorActivity mActivity;
    private Bitmap mCurrentBitmap;

    private FrameBean frameBean;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private EditFrameLayout contentView;
    private TabLayoutMediator tabLayoutMediator;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragment_frame;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object param) {
        // The returned frame config is what onDataLoaded receives and casts to FrameBean. A null
        // result leaves the pager unchanged.
        return ResourceConfigs.getFrameConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for code 36 are handled, the code the shop button passes to
        // ShopActivity. The returned "key_use_frame" frame is applied and its tab is selected.
        if (requestCode == 36 && Activity.RESULT_OK == resultCode) {
            if (frameView != null && data != null) {
                FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
                if (frame != null) {
                    setFrame(frame);
                    scrollToPosition(frame);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        mCurrentBitmap = mActivity.getCurrentBitmap();
        contentView = view.findViewById(ResourceIds.content_view);
        frameView = view.findViewById(ResourceIds.frame_view);
        frameView.setImageBitmap(mCurrentBitmap);
        frameView.setFrame(mActivity.getCurrentFrame());
        view.findViewById(ResourceIds.iv_close).setOnClickListener(this);
        view.findViewById(ResourceIds.iv_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.iv_shop).setOnClickListener(this);
        // The shop button is shown only when the menu config enables the shop.
        view.findViewById(ResourceIds.iv_shop).setVisibility(EditorLauncher.getConfig().getMenuConfig().isShopEnabled() ? View.VISIBLE : View.GONE);

        tabLayout = view.findViewById(ResourceIds.tab_layout);
        viewPager = view.findViewById(ResourceIds.view_pager2);

        // Sizes FrameView once now and again whenever the content view reports a new size.
        setFrameViewSize();
        contentView.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int width, int height) {
                setFrameViewSize();
            }
        });

        // Called directly with a null event, so the first load follows the same path as a
        // bus-driven reload.
        onFrameUpdate(null);
        ResourceConfigs.loadFrameConfig();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ResourceIds.iv_close == id) {
            onBackPressed();
        } else if (ResourceIds.iv_confirm == id) {
            mActivity.onFrameChanged(getCurrentFrame());
            onBackPressed();
        } else if (ResourceIds.iv_shop == id) {
            ShopActivity.openActivity(this, 0, 5, false, 36);
        }
    }

    @Override
    protected void onDataLoaded(Object param, Object dataFromBackground) {
        if (dataFromBackground != null) {
            frameBean = (FrameBean) dataFromBackground;
            // On a reload the previous mediator is detached before a new adapter is set. The new
            // mediator then rebuilds the tabs for the new adapter.
            if (tabLayoutMediator != null) {
                tabLayoutMediator.detach();
            }
            // Creates one page per frame type, each holding the frames of that type taken from
            // frameBean.
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return frameBean.getTypes().size();
                }

                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    return FramePagerFragment.create(FrameUtils.getFramesByType(frameBean,
                            frameBean.getTypes().get(position).getType()));
                }
            });
            // Each tab gets an inflated custom view whose label is the localized name of that
            // position's frame type.
            tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    View itemView = LayoutInflater.from(mActivity)
                            .inflate(ResourceIdsPrimary.layout_tab_item, tab.view, false);
                    ((TextView) itemView.findViewById(ResourceIds.tvTab))
                            .setText(CategoryNameLocalizer.localizeCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                    tab.setCustomView(itemView);
                }
            });
            tabLayoutMediator.attach();
            // Once the tabs exist, the pager jumps to the tab holding the frame already shown, if
            // there is one.
            if (frameView.getFrame() != null) {
                scrollToPosition(frameView.getFrame());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels all pending downloads when the view is torn down.
        Downloader.cancelAll();
        super.onDestroyView();
    }

    /**
     * Any FrameUpdateEvent on the app bus reloads the config and rebuilds the pager.
     * isRegisterAppBus returning true is what subscribes this fragment.
     */
    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        loadData();
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    public FrameBean.Frame getCurrentFrame() {
        return frameView.getFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frameView.setFrame(frame);
        // Posts a FrameChangedEvent so other listeners can refresh after the frame is set.
        MainThreadDispatcher.getInstance().dispatch(new FrameChangedEvent());
    }

    private void scrollToPosition(FrameBean.Frame frame) {
        if (frame != null) {
            // FrameUtils.findFramePosition gives a tab position. A negative result means the frame is not in
            // the loaded config and the pager is left where it is.
            int position = FrameUtils.findFramePosition(frameBean, frame);
            if (position >= 0) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Posted so that contentView has been measured. The bitmap's aspect is fitted inside it: when
     * the content is relatively wider, FrameView takes the full height, otherwise the full width,
     * with the other side truncated. Example: a 1080×1500 content area (0.72) and a 4000×3000
     * image (1.333) give a 1080×810 view.
     */
    private void setFrameViewSize() {
        frameView.post(new Runnable() {
            @Override
            public void run() {
                float viewRatio = (float) contentView.getWidth() / contentView.getHeight();
                float imageRatio = (float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameView.getLayoutParams();
                if (viewRatio > imageRatio) {
                    layoutParams.height = contentView.getHeight();
                    layoutParams.width = (int) (contentView.getHeight() * imageRatio);
                } else {
                    layoutParams.width = contentView.getWidth();
                    layoutParams.height = (int) (contentView.getWidth() / imageRatio);
                }
                frameView.setLayoutParams(layoutParams);
            }
        });
    }
}
