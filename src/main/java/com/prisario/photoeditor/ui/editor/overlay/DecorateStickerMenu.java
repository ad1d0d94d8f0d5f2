/*
 * Shows decoration sticker groups as ViewPager2 pages with an icon tab strip, in a panel that
 * slides up from the bottom. Data comes through BaseMenu: loadData, called from refreshData, runs
 * loadDataInBackgroundThread, and onDataLoaded stores the result and rebuilds the pages in
 * initData. currentGroup follows the visible page so that a reload can return to it. openGroupName
 * keeps a group requested before the data arrived. Both animators share onAnimationUpdate, which
 * moves the panel through its bottom margin.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.utils.ImageLoader;
import app.resource.ResourceConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.ui.sticker.adapter.DecorateStickerAdapter;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.ViewPagerTabBinder;
import com.lb.library.SimpleAnimatorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DecorateStickerMenu extends BaseMenu implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    private final PhotoEditorActivity mActivity;
    private final DecorateFragment decorateFragment;
    private final ViewGroup mView;
    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final StickerView stickerView;
    private final List<GroupBean> allGroupList = new ArrayList<>();
    private DecorateStickerAdapter decorateStickerAdapter;
    private List<GroupBean> onlineGroupList;
    private ConstraintLayout.LayoutParams layoutParams;
    private ViewPagerTabBinder mediator;
    private GroupBean currentGroup;
    private String openGroupName;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;

    public DecorateStickerMenu(PhotoEditorActivity activity, DecorateFragment fragment, StickerView stickerView) {
        super(activity);
        mActivity = activity;
        decorateFragment = fragment;
        this.stickerView = stickerView;
        mView = fragment.getRootView().findViewById(ResourceIds.layout_decorate_sticker);
        // Consumes all touches so they do not reach the sticker view underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.image_sticker_shop).setOnClickListener(this);
        mView.findViewById(ResourceIds.image_sticker_shop).setVisibility(EditorLauncher.getConfig().getMenuConfig().isShopEnabled()?View.VISIBLE:View.GONE);
        mView.findViewById(ResourceIds.image_sticker_close).setOnClickListener(this);
        tabLayout = mView.findViewById(ResourceIds.tab_decorate);
        viewPager = mView.findViewById(ResourceIds.view_decorate);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentGroup = allGroupList.get(position);
            }
        });
        decorateStickerAdapter = new DecorateStickerAdapter(activity, fragment);
        viewPager.setAdapter(decorateStickerAdapter);

        mediator = new ViewPagerTabBinder(tabLayout, viewPager, new ViewPagerTabBinder.TabProvider() {
            @Override
            public int getLayoutId() {
                return ResourceLayouts.tab_decorate_item_layout_new;
            }

            @Override
            public void bindTab(View tabView, int position) {
                ImageView image_tab = tabView.findViewById(ResourceIds.image_tab);
                // Tabs read onlineGroupList, which has the same order as allGroupList because
                // initData copies it whole. The cache path is groupDir plus the URL's hash code; a
                // hash of -52 gives groupDir + "-52". A cached file loads directly. Otherwise the
                // remote image is shown and also downloaded to that path.
                GroupBean groupBean = onlineGroupList.get(position);
                String local_path = DownloadUrls.groupDir + groupBean.getGroup_bg_url().hashCode();
                if (new File(local_path).exists()) {
                    ImageLoader.loadImage(activity, local_path, image_tab);
                } else {
                    ImageLoader.loadImage(activity, DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), image_tab);
                    DownloadHelper.downloadFileWithKey(DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), local_path, true, null);
                }

            }
        });
        mediator.attach();

        // The same LayoutParams object is mutated on every frame.
        layoutParams = (ConstraintLayout.LayoutParams) mView.getLayoutParams();
        // Created empty; show sets the from and to values before each run.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mView.setVisibility(View.VISIBLE);
            }
        });

        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mView.setVisibility(View.GONE);
            }
        });
        // onlineGroupList is still null here, so initData sets empty pages; refreshData then
        // starts the load that fills them.
        initData();
        refreshData();
        ResourceConfigs.loadDecorateConfig();
    }

    public void initData() {
        allGroupList.clear();
        if (onlineGroupList != null) {
            allGroupList.addAll(onlineGroupList);
        }
        decorateStickerAdapter.setStickers(allGroupList);
        // A name requested before the data arrived wins and is then cleared. Otherwise the page of
        // currentGroup is restored. indexOf gives -1 when currentGroup is null or gone, and
        // ViewPager2 clamps that to the first page.
        if (!TextUtils.isEmpty(openGroupName) && onlineGroupList != null) {
            setSelectPager(openGroupName);
            openGroupName = null;
        } else {
            viewPager.setCurrentItem(allGroupList.indexOf(currentGroup), false);
        }
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        // Runs off the main thread. A null result leaves the pages empty after onDataLoaded.
        ResourceBean group = ResourceConfigs.getDecorateConfig();
        if (group != null) {
            return group.getDecorates();
        }
        return null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
        mView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.image_sticker_shop) {
            ShopActivity.openActivity(decorateFragment, 0, 2, false, 33);
        } else if (id == ResourceIds.image_sticker_close) {
            // With no bitmap sticker added, closing leaves the fragment; otherwise it only slides
            // the panel away.
            if (stickerView.getBitmapStickerCount() == 0) {
                decorateFragment.onBackPressed();
            } else {
                show(false);
            }
        }
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        onlineGroupList = (List<GroupBean>) data;
        initData();
    }

    public void refreshData() {
        loadData();
    }

    public void setSelectPager(String groupName) {
        if (onlineGroupList != null) {
            for (GroupBean groupBean : onlineGroupList) {
                // Takes the first group with an equal name and posts the page change so it runs
                // after pending layout. An unknown name changes nothing and is not kept.
                if (groupBean.getGroup_name().equals(groupName)) {
                    int i = onlineGroupList.indexOf(groupBean);
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(i, false);
                        }
                    });
                    break;
                }
            }
        } else {
            openGroupName = groupName;
        }
    }

    public void show(boolean show) {
        if (show) {
            // The opposite animator is cancelled first, so its end callback (GONE) fires before
            // this start callback sets VISIBLE. Each run starts from the current margin. For a
            // 600px panel halfway hidden at -300, showing animates from -300 to 0 over 200 ms.
            hideAnimator.cancel();
            showAnimator.setIntValues(layoutParams.bottomMargin, 0);
            showAnimator.start();
        } else {
            showAnimator.cancel();
            hideAnimator.setIntValues(layoutParams.bottomMargin, -mView.getHeight());
            hideAnimator.start();
        }
    }
}
