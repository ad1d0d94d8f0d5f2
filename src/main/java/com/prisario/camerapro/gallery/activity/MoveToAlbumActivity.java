/*
 * Lets the user pick a destination album for a batch of media items and then copies or moves them
 * there. A caller starts it through openMoveActivity, which parks the item list in DataHolder and
 * puts only the copy flag into the intent. interceptBeforeSetContentView reads both back before
 * any layout exists. bindView then builds a vertical list whose first row creates a new album and
 * whose other rows are the repository's albums. Choosing either kind of row hands the items to
 * OperationUtils, and its completion callback returns RESULT_OK and closes the screen.
 */
package com.prisario.camerapro.gallery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.HeaderAdapter;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;
import app.gallery.glide.ImageLoader;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.dialog.NewAlbumDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import app.gallery.util2.AppConfig;
import com.prisario.camerapro.gallery.util.GalleryFileUtils;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.AlbumUtil;
import com.lb.library.DataHolder;
import com.mirezo.library.FileUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class MoveToAlbumActivity extends BaseGalleryActivity implements
        ImageOperations.OperationCallback {
    /**
     * Albums shown as rows; loadListData replaces the list wholesale, and adapter row p maps to
     * index p - 1 here.
     */
    private List<GroupEntity> mAlbumList = new ArrayList<>();
    /**
     * Items being copied or moved, taken from DataHolder; this same list is passed to every
     * OperationUtils call.
     */
    private List<ImageEntity> mImageList = new ArrayList<>();
    private MoveAdapter mAdapter;
    private static final String IS_COPY = "is_copy";
    private static final String MOVE_OR_COPY_LIST = "move_or_cpoy_list";
    private boolean isCopy;
    /**
     * Bucket id shared by every item, or 0 when the items span several buckets; the row with this
     * id is drawn dimmed.
     */
    private int selectBucketID;
    /**
     * 在移动的列表里，如果所有图片属于一个bucketid，那么这时，该bucketid的那个item置为灰色不可点击，刚开始赋值一个-1，因为
     * bucketID不可能为-1
     */
    private int itemUnenable = -1;
    /**
     * Stays true only when no item reports isImage, meaning every item is a video; it is passed to
     * the media-directory check for each album.
     */
    private boolean onlyVideo = true;

    /**
     * The list goes through DataHolder under MOVE_OR_COPY_LIST rather than the intent, so this
     * screen gets its items only when launched through here; only the copy flag travels as an
     * extra.
     */
    public static void openMoveActivity(Context context, List<ImageEntity> list, boolean isCopy) {
        Intent intent = new Intent(context, MoveToAlbumActivity.class);
        intent.putExtra(IS_COPY, isCopy);
        DataHolder.put(MOVE_OR_COPY_LIST, list);
        context.startActivity(intent);
    }

    /**
     * Returns the bucket id common to all items, or 0 if they differ or the list is null or empty.
     * For ids 3, 3, 3 the result is 3; for 3, 3, 7 the loop meets 7 and returns 0. The single-item
     * branch gives the same answer the loop would.
     */
    private int checkSelectdBucketIsOnlyOne() {
        if (mImageList != null && mImageList.size() == 1) {
            return mImageList.get(0).getBucketId();
        }
        if (mImageList != null && !mImageList.isEmpty()) {
            int bucketId = mImageList.get(0).getBucketId();
            for (ImageEntity imageEntity : mImageList) {
                if (bucketId != imageEntity.getBucketId()) {
                    return 0;
                }
            }
            return bucketId;
        }
        return 0;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title_name);
        if (title != null) {
            // The title reads copy-to or move-to according to the flag read from the intent.
            title.setText(isCopy ? R.string.copy_to : R.string.move_to);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter = new MoveAdapter());
        // Must run after mAdapter is assigned, since loadListData ends by notifying it.
        loadListData();
    }

    /**
     * 点击新建空文件夹
     */
    private void handleNewAlbumClicked() {
        // The dialog pre-fills a generated album name with all text selected and the keyboard
        // open. On confirm it builds a new GroupEntity from the typed name and sends the items
        // there, so the target need not be in mAlbumList.
        NewAlbumDialog newAlbumDialog = new NewAlbumDialog(MoveToAlbumActivity.this,
                new NewAlbumDialog.OnAlbumCreateListener() {

                    @Override
                    public void onEditReady(EditText editText) {
                        editText.setText(GalleryFileUtils.newAlbumName(MoveToAlbumActivity.this));
                        editText.setSelectAllOnFocus(true);
                        editText.setHighlightColor(getResources().getColor(R.color.app_click_color));
                        KeyboardUtils.showKeyboard(editText, MoveToAlbumActivity.this);
                    }

                    @Override
                    public void onComplete(Dialog dialog, String name) {
                        dialog.dismiss();
                        GroupEntity empty = new GroupEntity();
                        empty.setBucketName(name);
                        empty.setPath(GalleryFileUtils.getFileName(name));
                        if (isCopy) {
                            ImageOperations.copyToAlbum(MoveToAlbumActivity.this, mImageList, empty,
                                    MoveToAlbumActivity.this);
                        } else {
                            ImageOperations.moveToAlbum(MoveToAlbumActivity.this, mImageList, empty,
                                    MoveToAlbumActivity.this);
                        }
                    }
                });
        // Any exception from showing is printed and swallowed, leaving the screen open without the
        // dialog.
        try {
            newAlbumDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        isCopy = getIntent().getBooleanExtra(IS_COPY, false);
        // Runs before the layout is set, so isCopy, mImageList and onlyVideo are ready when
        // bindView builds the list.
        mImageList = (List<ImageEntity>) DataHolder.get(MOVE_OR_COPY_LIST, true);
        // With no list there is nothing to act on: a toast asks the user to redo the operation,
        // the activity finishes, and returning true skips the rest of setup.
        if (null == mImageList) {
            ToastUtil.show(this, R.string.toast_change_setting_reoperation);
            finish();
            return true;
        }
        for (ImageEntity imageEntity : mImageList) {
            if (imageEntity.isImage()) {
                onlyVideo = false;
                break;
            }
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    private void loadListData() {
        mAlbumList.clear();
        // Empty directories are deleted before the album query, so they do not appear as rows.
        GalleryFileUtils.deleteEmptyDirectories();
        mAlbumList = DBManager.getInstance().getAlbums();
        int bucketID = checkSelectdBucketIsOnlyOne();
        // selectBucketID keeps its default 0 when the items span buckets, so no row is dimmed as
        // the source.
        if (bucketID != 0) {
            selectBucketID = bucketID;
        }
        // itemUnenable stores the index in mAlbumList, not the adapter position, matching the
        // position - 1 used in ItemHolder.onClick. It stays -1 when no album matches.
        for (int index = 0; index < mAlbumList.size(); index++) {
            if (mAlbumList.get(index).getBucketId() == bucketID) {
                itemUnenable = index;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void onComplete(boolean success) {
        // Reached through OperationUtils once the copy or move completes; the caller receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    class MoveAdapter extends HeaderAdapter {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected int getContentCount() {
            // One extra row for the new-album header at position 0.
            return mAlbumList != null ? mAlbumList.size() + 1 : 1;
        }

        @Override
        public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) return new HeaderHolder(
                    LayoutInflater.from(MoveToAlbumActivity.this).inflate(R.layout.item_new_album, parent, false));
            return new ItemHolder(
                    LayoutInflater.from(MoveToAlbumActivity.this).inflate(R.layout.item_album_list, parent, false));
        }

        @Override
        public void onBindContent(HeaderAdapter.HeaderHolder holder, int position, List payloads) {
            // Position 0 is the header, whose text HeaderHolder sets itself, so only album rows
            // are bound here.
            if (position > 0) {
                ItemHolder itemHolder = (ItemHolder) holder;
                GroupEntity item = mAlbumList.get(position - 1);
                boolean isInPublicDir = !AlbumUtil.isRestrictedPath(MoveToAlbumActivity.this, item.getAlbumPath(), onlyVideo);
                // Full opacity only for albums inside a media directory that are not the items'
                // single source bucket. For example, with all items from bucket 5, the bucket-5
                // row and any row outside media directories get alpha 0.3.
                if (isInPublicDir && (selectBucketID == 0 || selectBucketID != item.getBucketId())) {
                    itemHolder.itemView.setAlpha(1.0f);
                } else {
                    itemHolder.itemView.setAlpha(0.3f);
                }
                // The SD-card badge shows only when SD support is on, the album is not special,
                // and its path lies on the SD card.
                boolean showSdCard = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(item)
                        && FileUtil.isOnSdCard(MoveToAlbumActivity.this, item.getPath());
                itemHolder.sdCard.setVisibility(showSdCard ? View.VISIBLE : View.GONE);
                itemHolder.name.setText(item.getBucketName());
                ImageLoader.loadGroupCover(MoveToAlbumActivity.this, item, itemHolder.image);
                itemHolder.size.setText(MoveToAlbumActivity.this.getString(R.string.integer_format, item.getCount()));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        class HeaderHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {

            HeaderHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                TextView textView = itemView.findViewById(R.id.move_item_name);
                textView.setText(R.string.new_folder);
            }

            @Override
            public void onClick(View v) {
                handleNewAlbumClicked();
            }
        }

        class ItemHolder extends HeaderAdapter.HeaderHolder implements
                View.OnClickListener {

            ImageView image;

            public TextView name;

            public TextView size;
            ImageView sdCard;

            ItemHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.album_item_image);
                name = itemView.findViewById(R.id.album_item_title);
                size = itemView.findViewById(R.id.album_item_count);
                sdCard = itemView.findViewById(R.id.album_item_sdcard);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Shifts by one to skip the header row.
                int position = getAdapterPosition() - 1;
                // Clicks on rows outside a media directory are ignored, and the source album is
                // skipped through itemUnenable. Any other row starts the copy or move, which ends
                // in onComplete.
                if (!AlbumUtil.isRestrictedPath(MoveToAlbumActivity.this, mAlbumList.get(position).getAlbumPath(), onlyVideo)) {
                    if (position == itemUnenable) {
                        return;
                    }
                    if (isCopy) {
                        ImageOperations.copyToAlbum(MoveToAlbumActivity.this, mImageList,
                                mAlbumList.get(position), MoveToAlbumActivity.this);
                    } else {
                        ImageOperations.moveToAlbum(MoveToAlbumActivity.this, mImageList,
                                mAlbumList.get(position), MoveToAlbumActivity.this);
                    }
                }
            }
        }
    }
}
