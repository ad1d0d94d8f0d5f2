/*
 * Shows groups of similar images that were handed over through ObjectStore under "group_entity"
 * and lets the user select images to delete, copy, move, favorite, share or inspect. bindView
 * copies the stored list, and initData builds the grid and adapter and then starts run() on the IO
 * executor. run() drops images whose files are gone, renumbers the groups, stores the list back
 * and posts onLoadEnded to the UI thread, which feeds the adapter and enters check mode. A
 * DataChangeEvent repeats that load, and SelectionManager callbacks keep the title bar's count and
 * select-all state in step.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.adapter.PictureSimilarPhotoAdapter;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.dialog.ConfirmDialog;
import com.prisario.gallery.dialog.ShareDialogs;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.ToastUtil;

import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;

import gallery.menu.BaseTitleMenu;
import gallery.menu.PopupMenuItem;
import gallery.menu.TopMorePopupMenu;

import task.ThreadPools;

import org.greenrobot.eventbus.Subscribe;
import event.DataChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SimilarPhotoActivity extends BasePreviewActivity implements BaseTitleMenu.PopupListener, View.OnClickListener, Runnable,
        SelectionManager.SelectionListener {

    private ViewFlipper mTitleViewFlipper;
    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private GalleryRecyclerView mRecyclerView;
    private SlidingSelectLayout mSlidingSelectLayout;
    private GridLayoutManager mLayoutManager;
    private PictureSimilarPhotoAdapter mAdapter;
    private LottieAnimationView mAnimationView;
    private View mEmptyView;
    private boolean needScrollToBottom;
    private boolean isAllFavorite;
    private ConfirmDialog mExitDialog;
    private List<ImageGroupEntity> mGroupEntityList;

    /**
     * Runs on the UI thread after each run(). A non-empty list switches the adapter into check
     * mode, and an empty list leaves it. Only the first load, flagged by initData, waits 300 ms to
     * scroll before attaching the empty view; later loads attach it at once.
     */
    private void onLoadEnded(List<ImageGroupEntity> mediaItemList) {
        mAdapter.setImageGroups(mediaItemList);
        if (mediaItemList.isEmpty() && mAdapter.getSelectionManager().isSelectMode()) {
            mAdapter.exitCheckMode();
        } else if (!mediaItemList.isEmpty() && !mAdapter.getSelectionManager().isSelectMode()) {
            mAdapter.enterCheckMode();
        }
        if (needScrollToBottom) {
            needScrollToBottom = false;
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With the reversed sort the list is read from the bottom, so the last adapter
                    // position is the starting point, otherwise position 0.
                    mRecyclerView.scrollToPosition(AppSettings.getInstance().isAlbumImageSortReverse() ? mAdapter.getItemCount() - 1 : 0);
                    mRecyclerView.setEmptyView(mEmptyView);
                }
            }, 300);
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
        }
        // The count is read again from the selection manager after the new groups are set, so the
        // title matches the adapter's selection.
        mSelectCount.setText(getString(R.string.selected_count, mAdapter.getSelectionManager().getSelected().size()));
        // Stops the loading animation started in bindView.
        mAnimationView.pauseAnimation();
        mAnimationView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similarphoto;
    }

    /**
     * The list travels through ObjectStore rather than Intent extras, and bindView reads it back
     * under the same "group_entity" key, so the two keys must match.
     */
    public static void openSimilarPhoto(Context context, List<ImageGroupEntity> mgroupEntityList) {
        Intent intent = new Intent(context, SimilarPhotoActivity.class);
        ObjectStore.put("group_entity", mgroupEntityList);
        context.startActivity(intent);
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    private void initData() {
        // The grid has AppConfig.maxCount columns; the span lookup below gives header rows all of
        // them.
        mLayoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Header rows span the full width; every photo cell takes one column of
        // AppConfig.maxCount.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter.isHeaderPosition(position)) {
                    return mLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        if (mAdapter == null) {
            mAdapter = new PictureSimilarPhotoAdapter(this);
            mAdapter.bindSlidingLayout(mSlidingSelectLayout, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.getSelectionManager().setListener(this);
        }
        // Added only after the adapter exists, since the decoration is built from it.
        mRecyclerView.addItemDecoration(new PickItemDecoration(this, mAdapter));
        // Makes the first onLoadEnded scroll to the starting end of the list.
        needScrollToBottom = true;
        // The file checks in run() touch the disk, so they run off the UI thread.
        ThreadPools.getIoExecutor().execute(this);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        // If nothing is stored under the key, there are no groups to show and the screen closes
        // before any view or adapter is set up.
        List<ImageGroupEntity> tempGroupEntursList = (List<ImageGroupEntity>) ObjectStore.get("group_entity", false);
        if (tempGroupEntursList == null) {
            finish();
            return;
        }
        // A shallow copy: run() can remove groups without changing the stored list object, but the
        // group entities and their image lists are still the same objects.
        mGroupEntityList = new ArrayList<>(tempGroupEntursList);
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        view = findViewById(R.id.back);
        view.setOnClickListener(this);
        TextView titleName = findViewById(R.id.title_name);
        titleName.setText(R.string.similar_photos);
        mSelectAll = findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        mSelectCount = findViewById(R.id.select_count);
        view = findViewById(R.id.select_delete);
        view.setOnClickListener(this);
        view = findViewById(R.id.select_menu);
        view.setOnClickListener(this);
        mSlidingSelectLayout = findViewById(R.id.sliding_select_layout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The list stays hidden while the loading animation plays.
        mRecyclerView.setVisibility(View.GONE);
        mAnimationView = findViewById(R.id.load_anim_view);
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();
        mEmptyView = findViewById(R.id.empty_view);
        TextView emptyView = mEmptyView.findViewById(R.id.empty_message);
        emptyView.setText(getString(R.string.similar_photo_no_items));
        View hideInfoView = mEmptyView.findViewById(R.id.empty_message_info);
        hideInfoView.setVisibility(View.GONE);
        initData();
    }


    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        mAdapter.getSelectionManager().getSelected();
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        items.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        // The label follows isAllFavorite, which onMenuItemClick also uses to choose the favorite
        // state to write.
        items.add(PopupMenuItem.ofTitleRes(isAllFavorite ? R.string.remove_collection : R.string.collection));
        items.add(PopupMenuItem.ofTitleRes(R.string.main_share));
        items.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return items;

    }

    @Override
    public void onBackPressed() {
        // Built once on the first back press and reused; confirming in it finishes the activity.
        if (mExitDialog == null) {
            mExitDialog = new ConfirmDialog(this, getString(R.string.exit), getString(R.string.exit_similar), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
        mExitDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();

        } else if (id == R.id.select_all) {
            // Passes the button's current selected state, which refreshAllSelectState keeps in
            // step with the selection size.
            mAdapter.toggleSelectAll(v.isSelected());

        } else if (id == R.id.select_delete) {
            // A snapshot, so later changes to the live selection do not change the list handed to
            // deleteImages.
            List<ImageEntity> mSelectedList = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
            if (mSelectedList.isEmpty()) {
                ToastUtil.showShortToast(this, R.string.selected_picture);
                return;
            }
            ImageOperations.deleteImages(this, mSelectedList, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        // The selection is cleared only when deletion reports success; on failure
                        // the images stay selected.
                        mAdapter.getSelectionManager().clearSelection();
                    }
                }
            });

        } else if (id == R.id.select_menu) {
            // The popup opens only when at least one image is selected; otherwise a toast asks for
            // a selection.
            if (mAdapter.getSelectionManager().getSelected().isEmpty()) {
                ToastUtil.showShortToast(this, R.string.selected_picture);
                return;
            }
            new TopMorePopupMenu(this, this).show(v);
        }
    }

    private void refreshAllSelectState(boolean isAllSelect) {
        mSelectAll.setSelected(isAllSelect);
    }

    private void resetTitleState() {
        mSelectCount.setText(getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // mAdapter is null if bindView returned early because no list was stored.
        if (mAdapter != null && mAdapter.getSelectionManager() != null) {
            isAllFavorite = mAdapter.getSelectionManager().isAllSelected();
        }
        // Reruns the load, so images deleted or moved elsewhere drop out of their groups.
        ThreadPools.getIoExecutor().execute(this);
    }


    @Override
    public void onMenuItemClick(PopupMenuItem popupMenuItem, View anchorView) {
        // A snapshot of the selection, passed to whichever action is chosen.
        ArrayList<ImageEntity> mSelectedList = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
        if (popupMenuItem.getTitleRes() == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(this, mSelectedList, true);
        } else if (popupMenuItem.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(this, mSelectedList, false);

        } else if (popupMenuItem.getTitleRes() == R.string.remove_collection || popupMenuItem.getTitleRes() == R.string.collection) {
            // Writes the opposite of isAllFavorite: if it is true the selected images are
            // unfavorited, otherwise favorited.
            ImageOperations.setFavorite(this, mSelectedList, !isAllFavorite);

        } else if (popupMenuItem.getTitleRes() == R.string.main_share) {
            // Sharing receives the adapter's whole image list together with the selection manager,
            // not the snapshot.
            ShareDialogs.share(this, mAdapter.getImageList(), mAdapter.getSelectionManager());
        } else if (popupMenuItem.getTitleRes() == R.string.main_exif) {
            DetailActivity.openDetailActivity(this, mSelectedList);
        }
    }

    @Override
    public void onSelectItemChange() {
        mAdapter.notifyCheckChanged();
    }

    @Override
    public void onSelectSizeChanged(int size) {
        mSelectCount.setText(getString(R.string.selected_count, size));
        // The select-all button turns on only when every data item is selected, for example 5 of 5
        // but not 4 of 5.
        refreshAllSelectState(size == mAdapter.getDataItemCount());
        isAllFavorite = mAdapter.getSelectionManager().isAllSelected();
    }

    @Override
    public void onSelectStateChanged(boolean enterSelect) {
        if (enterSelect) {
            // Child 1 is the selection title bar and child 0 the plain title.
            mTitleViewFlipper.setDisplayedChild(1);
        } else {
            mTitleViewFlipper.setDisplayedChild(0);
        }
        // Every switch of mode resets the count to 0 and clears the select-all button.
        resetTitleState();
    }

    /**
     * Runs on the IO executor, started from initData and from onDataChange.
     */
    @Override
    public void run() {
        try {
            // Drop images whose files are gone, and groups left empty
            for (int i = 0; i < mGroupEntityList.size(); ++i) {
                for (int j = 0; j < mGroupEntityList.get(i).getImages().size(); ++j) {
                    String imagePath = ((ImageEntity) mGroupEntityList.get(i).getImages().get(j)).getData();
                    // An image counts as gone when FileUtil finds no extension in its path or when
                    // the file does not exist.
                    if (TextUtils.isEmpty(FileUtil.getFileExtension(imagePath, true)) || !(new File(imagePath).exists())) {
                        mGroupEntityList.get(i).getImages().remove(j--);
                        if (mGroupEntityList.get(i).getImages().size() <= 0) {
                            mGroupEntityList.remove(i--);
                            break;
                        }
                    }
                }
            }
            // Groups are numbered through R.string.set_index. With three groups, a reversed sort
            // gives 3, 2, 1 and the normal sort gives 1, 2, 3.
            for (int i = 0; i < mGroupEntityList.size(); ++i) {
                if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                    mGroupEntityList.get(i).setName(getString(R.string.set_index, mGroupEntityList.size() - i));
                } else {
                    mGroupEntityList.get(i).setName(getString(R.string.set_index, i + 1));
                }
            }
        } catch (Exception e) {

        }

        // Stores the pruned list back under the same key that openSimilarPhoto used.
        ObjectStore.put("group_entity", mGroupEntityList);
        // The adapter and views must be touched on the UI thread, so onLoadEnded is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(mGroupEntityList);
            }
        });
    }
}
