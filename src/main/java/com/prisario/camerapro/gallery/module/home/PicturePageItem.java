/*
 * Shows all images in a grid with full-width header rows, a selection mode and menu-driven
 * operations. The constructor builds the operation title bar and the content layout, then sets up
 * the grid and adapter. Attaching registers this page on EventBus and detaching unregisters it.
 * loadInBackground reads every image from ImageRepository, and onLoadEnded feeds the adapter,
 * hides the loading animation, scrolls to the start or end according to the slide direction and
 * refreshes the ExpainLayout. The adapter's selector reports back through the SelectListener
 * methods, which keep the count, select-all state and favourite flag current. Menu clicks either
 * change settings and post events or act on the selected images.
 */
package com.prisario.camerapro.gallery.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import com.airbnb.lottie.LottieAnimationView;
import event.ColumnsChangeEvent;
import event.ConfigChangeEvent;
import event.DataChangeEvent;
import app.dispatch.MainThreadDispatcher;
import event.MediaChangeEvent;
import com.prisario.camerapro.core.data.event.ScanFinishEvent;
import event.SlideModeChangeEvent;
import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import gallery.menu.BaseTitleMenu;
import com.prisario.camerapro.popup.FirstSubMenuListPopup;
import gallery.menu.PopupMenuItem;
import com.prisario.camerapro.popup.PopupMenuItems;
import com.prisario.camerapro.popup.SecondSubMenuPopup;
import com.prisario.camerapro.popup.TopMorePopupMenu;
import com.prisario.camerapro.gallery.activity.DetailActivity;
import com.prisario.camerapro.gallery.activity.GalleryMainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.camerapro.gallery.activity.ShareActivity;
import com.prisario.camerapro.gallery.adapter.PictureAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PaddingItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.camerapro.gallery.view.refreshview.ExpainLayout;
import com.lb.library.DensityUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PicturePageItem extends BaseCustomPagerItem implements SelectionManager.SelectListener {

    private GalleryRecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private PictureAdapter mAdapter;
    /**
     * Refreshed from the selector on every selection size change. It chooses the label of the
     * favourite menu item and the value passed to setFavorite, so the action always flips the
     * current state.
     */
    private boolean isAllFavorite;
    /**
     * Starts true so the first load scrolls, is set again on scan finish and on slide mode change,
     * and is cleared once the posted scroll has run. When slides are not reversed it scrolls to
     * position 0 rather than to the bottom.
     */
    private boolean isScrollToBottom = true;
    private TextView mSelectCount;
    private ColorImageView mSelectAll;
    private SlidingSelectLayout mSlidingSelectLayout;
    private LottieAnimationView mAnimationView;
    private ExpainLayout mExpainLayout;
    private View mEmptyView;

    public PicturePageItem(BaseGalleryActivity activity) {
        super(activity);
        // initView must run first because initData uses the recycler view, animation view and
        // sliding select layout that it looks up.
        initView();
        initData();
    }

    private void initData() {
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();
        // The column count comes from settings here, and onColumnsChange updates it later.
        mLayoutManager = new GridLayoutManager(mActivity, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With 4 columns, a header position gets span 4 and fills its row, while each image gets
        // span 1, so four images sit side by side. mAdapter is read lazily when layout asks, after
        // it has been created below.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header items take the whole row
                return mAdapter.isHeader(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });
        // The adapter is created once, and its selector reports selection changes back to this
        // page.
        if (mAdapter == null) {
            mAdapter = new PictureAdapter(mActivity, null);
            mAdapter.setSlidingSelectLayout(mSlidingSelectLayout);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.getSelector().setSelectListener(this);
        }

        // Added here because it needs the adapter; the spacing and padding decorations were
        // already added in initView.
        mRecyclerView.addItemDecoration(new PickItemDecoration(mActivity, mAdapter));
    }

    private void initView() {
        // Inflated without a parent, because the title bar is handed out through
        // getOperationTitleView rather than attached here. All four buttons send their clicks to
        // onClick.
        mOperationTitleView = mActivity.getLayoutInflater().inflate(R.layout.layout_image_title_operation, null);
        mSelectAll = mOperationTitleView.findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(mOperationTitleView.findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        mSelectCount = mOperationTitleView.findViewById(R.id.select_count);
        mOperationTitleView.findViewById(R.id.select_delete).setOnClickListener(this);
        mOperationTitleView.findViewById(R.id.select_share).setOnClickListener(this);
        mOperationTitleView.findViewById(R.id.select_menu).setOnClickListener(this);

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_picture_page_item, null);
        mSlidingSelectLayout = mContentView.findViewById(R.id.sliding_select_layout);
        mAnimationView = mContentView.findViewById(R.id.load_anim_view);
        mRecyclerView = mContentView.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // 2 is passed as the item spacing, and 16dp is converted to pixels for the padding.
        mRecyclerView.addItemDecoration(new PaddingItemDecoration(DensityUtils.dp2px(mActivity, 16.0F)));
        // Hidden while the loading animation plays; onLoadEnded sets its empty view only when data
        // is ready.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = mContentView.findViewById(R.id.empty_view);

        mExpainLayout = mContentView.findViewById(R.id.photo_expain_view);
        // The ExpainLayout works on the recycler view and is fed item positions after each load.
        mExpainLayout.setChildView(mRecyclerView);

    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Registered after the base attach has stored the title view and called load().
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detachFromParent() {
        // Unregistered before the base detach, so no events reach this page once it leaves its
        // parent.
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        List<PopupMenuItem> items = new ArrayList<>();
        // Exactly one of the two direction items carries the hook: with slideReverse false,
        // "normal" is hooked and "reverse" is plain.
        items.add(GalleryConfig.slideReverse ? PopupMenuItem.ofTitleRes(R.string.picture_slide_normal) : PopupMenuItem.ofTitleResWithHook(R.string.picture_slide_normal));
        items.add(GalleryConfig.slideReverse ? PopupMenuItem.ofTitleResWithHook(R.string.picture_slide_reverse) : PopupMenuItem.ofTitleRes(R.string.picture_slide_reverse));
        return items;
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.ofTitleRes(R.string.search_photos));
        items.add(PopupMenuItem.ofTitleRes(R.string.select));
        items.add(PopupMenuItem.ofTitleRes(R.string.collage));
        items.add(PopupMenuItem.ofChecked(R.string.view_as));
        items.add(PopupMenuItem.ofChecked(R.string.display_columns));
        items.add(PopupMenuItem.ofTitleRes(R.string.create_video));
        items.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        items.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return items;
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return PopupMenuItems.createColumnItems();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        // Built fresh from the current selection each time. Collage appears only if AlbumUtils
        // allows it for the selection, and "set as" only for exactly one image.
        List<ImageEntity> selectList = mAdapter.getSelector().getSelectedItems();
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        list.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        list.add(PopupMenuItem.ofTitleRes(isAllFavorite ? R.string.remove_collection : R.string.collection));
        if (!AlbumUtils.isCollageUnsupported(selectList)) {
            list.add(PopupMenuItem.ofTitleRes(R.string.collage));
        }
        if (selectList.size() == 1 && !AlbumUtils.isSetAsUnsupported(selectList)) {
            list.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return list;
    }

    @Override
    public boolean isInEdit() {
        return mAdapter != null && mAdapter.getSelector() != null && mAdapter.getSelector().isSelectMode();
    }

    @Override
    protected Object loadInBackground() {
        // onLoadEnded casts its resource back to List<ImageEntity>, so this must keep returning
        // that type.
        return DBManager.getInstance().getAllImages();
    }

    @Override
    public boolean onBackPressed() {
        // In select mode, back only leaves select mode and consumes the press; otherwise false
        // lets the host handle it.
        if (mAdapter.getSelector().isSelectMode()) {
            mAdapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_all) {
            // The button's selected state shows whether everything is selected, so clicking while
            // it is selected deselects all, and clicking otherwise selects all.
            mAdapter.selectAll(!v.isSelected());
        } else if (id == R.id.select_delete) {
            // deleteImages gets its own list, so later selection changes do not alter it; select
            // mode ends only in the completion callback.
            List<ImageEntity> list = new ArrayList<>(mAdapter.getSelector().getSelectedItems());
            if (!list.isEmpty()) {
                OperationUtils.deleteImages(mActivity, list, new ImageOperations.OperationCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        mAdapter.exitSelectMode();
                    }
                });
            } else {
                ToastUtil.showToast(mActivity, R.string.selected_picture);
            }
        } else if (id == R.id.select_share) {
            if (!mAdapter.getSelector().getSelectedItems().isEmpty()) {
                // Share receives the whole image list together with the selector, not only the
                // selected items.
                ShareActivity.share(mActivity, mAdapter.getImageList(), mAdapter.getSelector());
            } else {
                ToastUtil.showToast(mActivity, R.string.selected_picture);
            }
        } else if (id == R.id.select_menu) {
            if (!mAdapter.getSelector().getSelectedItems().isEmpty()) {
                // Delete, share and the more menu all need a non-empty selection and otherwise
                // show the same hint.
                new TopMorePopupMenu(mActivity, this).show(v);
            } else {
                ToastUtil.showToast(mActivity, R.string.selected_picture);
            }
        }
    }

    private void refreshAllSelectState(boolean allSelect) {
        mSelectAll.setSelected(allSelect);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Skipped before initData has made the layout manager; otherwise the span count follows
        // settings and the adapter is told that columns changed.
        if (mLayoutManager != null) {
            mLayoutManager.setSpanCount(AppConfig.maxCount);
            mAdapter.notifyColumnsChanged();
        }
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        mExpainLayout.regainView();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(ScanFinishEvent event) {
        // A finished scan also requests the scroll, while data and media changes reload and keep
        // the current position.
        isScrollToBottom = true;
        load();
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        load();
    }

    @Override
    protected void onLoadEnded(Object resource) {
        List<ImageEntity> result = (List<ImageEntity>) resource;
        mAdapter.setData(result);
        // Keep the loading animation until there is data or loading has finished
        if (GalleryConfig.dataLoaded || !result.isEmpty()) {
            mAnimationView.pauseAnimation();
            mAnimationView.setVisibility(View.GONE);
            mRecyclerView.setEmptyView(mEmptyView);
        }
        if (isScrollToBottom) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after the new data has been laid out. With reverse slides
                    // and 120 items it scrolls to 119, otherwise to 0. The flag is cleared only
                    // when this runs.
                    mRecyclerView.scrollToPosition(GalleryConfig.slideReverse ? mAdapter.getItemCount() - 1 : 0);
                    isScrollToBottom = false;
                }
            });
        }
        // The ExpainLayout gets the adapter's items and their positions, and shows its bottom end
        // when slides are reversed.
        mExpainLayout.refreshData(mAdapter.getExpainItems(), mAdapter.getExpainPositions());
        mExpainLayout.showBottom(GalleryConfig.slideReverse);
        ((GalleryMainActivity) mActivity).changeAllImageCount(result.size());
    }

    @Override
    public void onMenuItemClick(PopupMenuItem menuItem, View menuView) {
        if (menuItem.getTitleRes() == R.string.select) {
            // Select mode needs at least one image.
            if (mAdapter.getImageList().size() != 0) {
                mAdapter.enterSelectMode();
            } else {
                ToastUtil.showToast(mActivity, R.string.not_play_slide);
            }
        } else if (menuItem.getTitleRes() == R.string.view_as) {
            BaseTitleMenu popup = new FirstSubMenuListPopup(mActivity, this);
            popup.show(menuView);
        } else if (menuItem.getTitleRes() == R.string.picture_slide_normal) {
            // Choosing the direction already in use returns with no event. Otherwise the setting
            // is saved, GalleryConfig is updated and the event is posted, which reaches
            // onSlideModeChange here and reloads with a scroll.
            if (!GalleryConfig.slideReverse) {
                return;
            }
            AppSettings.getInstance().setSlideReverse(false);
            GalleryConfig.slideReverse = false;
            MainThreadDispatcher.getInstance().post(SlideModeChangeEvent.create());
        } else if (menuItem.getTitleRes() == R.string.picture_slide_reverse) {
            if (GalleryConfig.slideReverse) {
                return;
            }
            AppSettings.getInstance().setSlideReverse(true);
            GalleryConfig.slideReverse = true;
            MainThreadDispatcher.getInstance().post(SlideModeChangeEvent.create());
        } else if (menuItem.getTitleRes() == R.string.display_columns) {
            BaseTitleMenu popup = new SecondSubMenuPopup(mActivity, this);
            popup.show(menuView);
        // Column items carry the column count in place of a string resource
        } else if (menuItem.getTitleRes() == 2) {
            // If the current count is 3 and 4 is chosen, the setting is saved and the event makes
            // onColumnsChange relayout; choosing the current count does nothing.
            if (AppConfig.maxCount != 2) {
                AppSettings.getInstance().setColumnCount(2);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        } else if (menuItem.getTitleRes() == 3) {
            if (AppConfig.maxCount != 3) {
                AppSettings.getInstance().setColumnCount(3);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        } else if (menuItem.getTitleRes() == 4) {
            if (AppConfig.maxCount != 4) {
                AppSettings.getInstance().setColumnCount(4);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        } else if (menuItem.getTitleRes() == 6) {
            if (AppConfig.maxCount != 6) {
                AppSettings.getInstance().setColumnCount(6);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        } else if (menuItem.getTitleRes() == R.string.play_slide_show) {
            if (mAdapter.getImageList().size() == 0) {
                ToastUtil.showToast(mActivity, R.string.not_play_slide);
            } else {
                // The slideshow gets every image in the list, not the selection.
                PhotoPreviewActivity.openSlideActivity(mActivity, mAdapter.getImageList(), null);
            }
        } else {
            // Anything not matched above is treated as an operation on the selected images.
            omSelectMenuClick(menuItem);
        }

    }

    @Override
    public void onSelectItemChange() {
        mAdapter.notifySelectChanged();
    }

    @Override
    public void onSelectSizeChanged(int count) {
        // Select-all shows as selected only when the count equals the adapter's image count: 10 of
        // 10 is selected, 9 of 10 is not.
        mSelectCount.setText(mActivity.getString(R.string.selected_count, count));
        refreshAllSelectState(count == mAdapter.getImageCount());
        isAllFavorite = mAdapter.getSelector().isAllFavorite();
    }

    @Override
    public void onSelectStateChanged(boolean selectState) {
        ((GalleryMainActivity) mActivity).changeTitleView(selectState);
        // The title resets to 0 selected with select-all off both on entering and on leaving
        // select mode, and the ExpainLayout is disabled while selecting.
        resetTitleState();
        mExpainLayout.setExpainEnabled(!selectState);
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent event) {
        // A direction change reloads and scrolls to the new start, either the first or the last
        // item.
        isScrollToBottom = true;
        load();
    }

    private void omSelectMenuClick(PopupMenuItem menuItem) {
        // Copy and move open the target screen, then leave select mode. Favourite and collage
        // leave select mode only when their operation returns true. Set-as, details and unknown
        // items return and keep select mode.
        List<ImageEntity> list = new ArrayList<>(mAdapter.getSelector().getSelectedItems());
        if (menuItem.getTitleRes() == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, list, true);
        } else if (menuItem.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, list, false);
        } else if (menuItem.getTitleRes() == R.string.remove_collection || menuItem.getTitleRes() == R.string.collection) {
            if (!OperationUtils.setFavorite(mActivity, list, !isAllFavorite)) {
                return;
            }
        } else if (menuItem.getTitleRes() == R.string.collage) {
            if (!OperationUtils.openCollage(mActivity, list)) {
                return;
            }
        } else if (menuItem.getTitleRes() == R.string.set_up_photos) {
            // Only the first image is used; this menu item is offered only when exactly one image
            // is selected.
            OperationUtils.setAsPhoto(mActivity, list.get(0));
            return;
        } else if (menuItem.getTitleRes() == R.string.main_exif) {
            DetailActivity.openDetailActivity(mActivity, list);
            return;
        } else {
            return;
        }
        // Leave select mode once the operation has been carried out
        mAdapter.exitSelectMode();
    }

    /**
     * Called on every select state change, so a new selection session starts from zero.
     */
    private void resetTitleState() {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, 0));
        refreshAllSelectState(false);
    }
}
