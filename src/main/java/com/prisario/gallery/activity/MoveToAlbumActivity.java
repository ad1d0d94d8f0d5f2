/*
 * Lets the user pick a destination album for a list of images that another screen hands over
 * through ObjectStore, then copies or moves them there. bindView builds the search bar and the
 * album list, then starts run on the IO executor. run loads the albums and, when every selected
 * image shares one bucket, drops that album from the choices. Results come back on the UI thread
 * through onAlbumsLoaded and loadEnded. Picking an album, or creating one through the header row,
 * starts ImageOperations with this activity as callback, and onComplete returns RESULT_OK to the
 * caller.
 */
package com.prisario.gallery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media2.MediaFiles;

import com.prisario.gallery.adapter.HeaderAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.dialog.NewAlbumDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyword;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.ToastUtils;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;
import app.gallery.util2.AlbumUtil;
import app.gallery.util2.AppConfig;
import app.gallery.util2.FileUtils;
import app.gallery.util2.ImageOperations;
import app.gallery.glide.ImageLoader;
import app.theme.ColorTheme;
import task.ThreadPools;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示文件夹列表,点击复制或者移动到指定文件夹
 */
public class MoveToAlbumActivity extends BasePreviewActivity implements Runnable, ImageOperations.OperationCallback {
    /**
     * Intent extra key for the copy flag. The companion ObjectStore key below carries the image
     * list, so the list itself is not put into the Intent.
     */
    private static final String IS_COPY = "is_copy";
    private static final String MOVE_OR_COPY_LIST = "move_or_copy_list";

    private MoveAdapter mAdapter;
    private boolean isCopy;
    /**
     * Full album list kept as the source for search filtering. The adapter holds its own copy, so
     * filtering never changes this list.
     */
    private List<GroupEntity> mAlbumList = new ArrayList<>();
    private List<ImageEntity> mImageList = new ArrayList<>();
    private ViewFlipper mViewFlipper;
    private SpannableEditText mSearchEdittext;
    /**
     * Result of GalleryGroupUtils.allNotHidden on the selection, computed in loadEnded. It is
     * passed to AlbumUtil.isRestrictedPath both when binding a row and when handling a click.
     */
    private boolean isAllVideo;

    /**
     * Stores the image list in ObjectStore under MOVE_OR_COPY_LIST before launching, because
     * interceptBeforeSetContentView reads it back from there. The caller gets RESULT_OK for this
     * request code once an operation completes.
     */
    public static void openMoveActivity(BaseActivity activity, List<ImageEntity> images, boolean copy) {
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        intent.putExtra(IS_COPY, copy);
        ObjectStore.put(MOVE_OR_COPY_LIST, images);
        activity.startActivityForResult(intent, 0x8);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Reads the copy flag and then the image list handed over by openMoveActivity. A missing
        // list shows a toast, finishes, and returns true instead of deferring to the base
        // implementation.
        isCopy = getIntent().getBooleanExtra(IS_COPY, false);
        if ((mImageList = (List<ImageEntity>) ObjectStore.get(MOVE_OR_COPY_LIST, true)) == null) {
            ToastUtils.showShortToast(this, R.string.toast_change_setting_reoperation);
            this.finish();
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        findViewById(R.id.back).setOnClickListener(new MoveToAlbumClickListener(this));
        mViewFlipper = findViewById(R.id.title_switcher);
        ((TextView) findViewById(R.id.title_name)).setText(getString(isCopy ? R.string.copy_to : R.string.move_to));
        mSearchEdittext = findViewById(R.id.search_edittext);
        mSearchEdittext.setOnEditorActionListener(editorActionListener);
        mSearchEdittext.addTextChangedListener(textWatcher);
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getColorTheme();
        // The hint colour depends on the theme: opaque grey on dark themes, partly transparent
        // white otherwise.
        mSearchEdittext.setHintTextColor(theme.isDark() ? 0xFFCCCCCC : 0xCCFFFFFF);
        mSearchEdittext.setTextColor(theme.getTextColor());
        mSearchEdittext.setHint(R.string.search_album);

        ImageView searchIcon = findViewById(R.id.icon_search);
        // The search icon switches between the title and the search field; see toggleSearch.
        searchIcon.setOnClickListener(new MoveToAlbumImageClickListener(this, searchIcon));

        GalleryRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new MoveAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setAlwaysScrollToTop(true);

        // Album loading runs off the UI thread in run. Until it posts back, the adapter shows only
        // the new-album header.
        ThreadPools.getIoExecutor().execute(this);
    }

    /**
     * Any editor action, such as the keyboard's search key, only hides the keyboard and consumes
     * the event, because filtering already happens on each text change.
     */
    private final TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        KeyboardUtils.hideKeyboard(mSearchEdittext, MoveToAlbumActivity.this);
        return true;
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int after) {
            // Filters on the edit text's keyword list, not the raw text. An album is kept if its
            // name contains any keyword, ignoring case, and the break adds it only once. For
            // example, the keywords "cam" and "scr" keep "Camera" a single time. Empty text
            // restores the full list.
            if (sequence.length() > 0) {
                List<GroupEntity> searchedList = new ArrayList<>();
                List<SearchKeyword> searchKeywords = mSearchEdittext.getSearchKeyList();
                for (GroupEntity entity : mAlbumList) {
                    for (SearchKeyword searchKeyword : searchKeywords) {
                        if (entity.getBucketName().toLowerCase().contains(searchKeyword.getKeyword().toLowerCase())) {
                            searchedList.add(entity);
                            break;
                        }
                    }
                }
                mAdapter.setAlbums(searchedList);
            } else {
                mAdapter.setAlbums(mAlbumList);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_move;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from request 2003 on Android 11 or later with all-files access granted,
        // rebinding all rows re-runs isRestrictedPath, so album rows are re-dimmed or re-enabled.
        if (requestCode == 2003 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && MediaFiles.hasAllFilesAccess() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onComplete(boolean ok) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void run() {
        // Runs on the IO executor. A non-zero id from checkSelectedBucketIsOnlyOne means all
        // images come from one album, and that album is removed from the targets. A bucket equal
        // to DBManager.thirdBucketHash is filtered as DBManager.secondBucketHash. For example,
        // three images all in bucket 42 remove album 42, while images from buckets 42 and 7 give 0
        // and nothing is removed.
        final List<GroupEntity> groups = GalleryGroupUtils.getPhotoGroups(this);
        int selectedBucketId = checkSelectedBucketIsOnlyOne();
        if (selectedBucketId != 0) {
            if (selectedBucketId == DBManager.thirdBucketHash) {
                selectedBucketId = DBManager.secondBucketHash;
            }
            final int finalSelectedBucketId = selectedBucketId;
            CollectionUtil.removeIf(groups, new MoveToAlbumFilter(finalSelectedBucketId));

        }
        // Hands the list back to the UI thread, since loadEnded touches the adapter.
        runOnUiThread(new MoveToAlbumRunnable(this, groups));
    }

    static void closeActivity(MoveToAlbumActivity activity, View view) {
        activity.finish();
    }

    /**
     * Child 1 of the flipper is the search field and child 0 is the title. Closing the search
     * clears the text, and the text watcher then restores the full album list. The icon switches
     * between search and close to match the state.
     */
    static void toggleSearch(MoveToAlbumActivity activity, ImageView searchIcon, View view) {
        if (activity.mViewFlipper.getDisplayedChild() == 1) {
            activity.mSearchEdittext.setText("");
            activity.mViewFlipper.setDisplayedChild(0);
            KeyboardUtils.hideKeyboard(activity.mSearchEdittext, activity);
            searchIcon.setImageResource(R.drawable.vector_menu_search);
        } else {
            activity.mViewFlipper.setDisplayedChild(1);
            activity.mSearchEdittext.requestFocus();
            KeyboardUtils.showKeyboard(activity.mSearchEdittext, activity);
            searchIcon.setImageResource(R.drawable.vector_close);
        }
    }

    /**
     * Predicate comparing an album's bucket id with the given id.
     */
    static boolean isBucketIdMatch(int bucketId, GroupEntity entity) {
        return bucketId == entity.getBucketId();
    }

    /**
     * Runs on the UI thread. It calls FileUtils.clearSubDirectories before the loaded albums are
     * stored and shown.
     */
    static void onAlbumsLoaded(MoveToAlbumActivity activity, List<GroupEntity> groups) {
        FileUtils.clearSubDirectories();
        activity.loadEnded(groups);
    }


    /**
     * Returns the shared bucket id when the selection comes from a single bucket, or 0 when the
     * list is null, empty, or spans several buckets. For example, buckets 5, 5 and 5 give 5, while
     * 5, 5 and 9 give 0.
     */
    private int checkSelectedBucketIsOnlyOne() {
        if (mImageList != null && mImageList.size() == 1) {
            return mImageList.get(0).getBucketId();
        }
        if (mImageList == null || mImageList.isEmpty())
            return 0;

        int firstBucketId = mImageList.get(0).getBucketId();
        for (ImageEntity entity : mImageList) {
            if (firstBucketId != entity.getBucketId()) {
                return 0;
            }
        }
        return firstBucketId;
    }

    private void loadEnded(List<GroupEntity> albums) {
        // Replaces the search source before the adapter is updated, so a later search works on the
        // newly loaded albums.
        mAlbumList.clear();
        mAlbumList.addAll(albums);
        isAllVideo = GalleryGroupUtils.allNotHidden(mImageList);
        mAdapter.setAlbums(albums);
    }

    /**
     * Opens a dialog prefilled with a generated album name, selected so typing replaces it. On
     * confirmation it builds a GroupEntity from the returned path and copies or moves the
     * selection there, just like tapping an existing album. An exception from show is only
     * printed, and the screen stays open without the dialog.
     */
    private void handleNewAlbumClicked() {
        final NewAlbumDialog dialog = new NewAlbumDialog(this, new NewAlbumDialog.OnAlbumCreateListener() {
            @Override
            public void onEditReady(EditText edit) {
                edit.setText(FileUtils.newAlbumName(MoveToAlbumActivity.this));
                edit.setSelectAllOnFocus(true);
                edit.setHighlightColor(getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showKeyboard(edit, MoveToAlbumActivity.this);
            }

            @Override
            public void onComplete(Dialog dialog, String path) {
                dialog.dismiss();
                GroupEntity group = new GroupEntity();
                group.setAlbumPath(path);
                group.setBucketName(FileUtils.fileName(path));
                if (isCopy) {
                    ImageOperations.copyToAlbum(MoveToAlbumActivity.this, mImageList, group, MoveToAlbumActivity.this);
                } else {
                    ImageOperations.moveToAlbum(MoveToAlbumActivity.this, mImageList, group, MoveToAlbumActivity.this);
                }
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row 0 is always the new-album header, and album i is shown at row i + 1. For example, three
     * albums give four rows, and row 2 shows albums.get(1).
     */
    class MoveAdapter extends HeaderAdapter {

        List albums = new ArrayList<GroupEntity>();

        @Override
        protected int getContentCount() {
            return albums == null ? 1 : albums.size() + 1;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindContent(final HeaderAdapter.HeaderHolder resultHolder, int position, List list) {
            if (position > 0) {
                final ItemHolder holder = (ItemHolder) resultHolder;
                final GroupEntity item = (GroupEntity) albums.get(position - 1);
                // Restricted albums are drawn at 30% opacity and stay in the list. Their clicks
                // are ignored in ItemHolder.onClick.
                boolean disabled = AlbumUtil.isRestrictedPath(MoveToAlbumActivity.this, item.getAlbumPath(), isAllVideo);
                if (disabled) {
                    holder.itemView.setAlpha(0.3f);
                } else {
                    holder.itemView.setAlpha(1.0f);
                }
                holder.pin.setVisibility(item.isPin() ? View.VISIBLE : View.GONE);
                holder.pinBg.setVisibility(item.isPin() ? View.VISIBLE : View.GONE);
                // The SD-card badge needs AppConfig.showSdLogo, a non-system album, and an album
                // path outside external storage.
                boolean isShowSdCardFlag = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(item) && FileUtil.isNotInExternalStorage(item.getPath());
                holder.sdCard.setVisibility(isShowSdCardFlag ? View.VISIBLE : View.GONE);
                holder.name.setText(item.getBucketName());
                ImageLoader.loadGroupCover(MoveToAlbumActivity.this, item, holder.image);
                holder.size.setText(getString(R.string.integer_format, item.getCount()));
            }
        }

        @Override
        public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
            // View type 0, the header, inflates the new-album row. Every other type inflates an
            // album row.
            HeaderAdapter.HeaderHolder headerHolder = viewType == 0 ? (new HeaderHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(R.layout.item_new_album, parent, false))) :
                    new ItemHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(R.layout.item_album_list, parent, false));
            return headerHolder;
        }

        /**
         * Copies the given items into the adapter's own list and redraws every row. This is why
         * callers can pass mAlbumList without the adapter sharing it.
         */
        public void setAlbums(List albums) {
            this.albums.clear();
            this.albums.addAll(albums);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they shift whenever the list is filtered.
            return position;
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
                textView.setText(R.string.new_album);
            }

            @Override
            public void onClick(View v) {
                handleNewAlbumClicked();
            }
        }

        class ItemHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
            ImageView image;
            ImageView pin;
            ColorImageView pinBg;
            ImageView sdCard;
            public TextView name;
            public TextView size;

            ItemHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.album_item_image);
                pin = itemView.findViewById(R.id.album_item_pin);
                pinBg = itemView.findViewById(R.id.album_item_pin_bg);
                name = itemView.findViewById(R.id.album_item_title);
                size = itemView.findViewById(R.id.album_item_count);
                sdCard = itemView.findViewById(R.id.album_item_sdcard);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Subtracts one for the header row to get the index into albums.
                int position = this.getAdapterPosition() - 1;
                GroupEntity group = (GroupEntity) albums.get(position);
                // Re-checks the restriction at click time, so a dimmed album never starts an
                // operation.
                boolean disabled = AlbumUtil.isRestrictedPath(MoveToAlbumActivity.this, group.getAlbumPath(), isAllVideo);
                if (disabled)
                    return;
                if (isCopy) {
                    ImageOperations.copyToAlbum(MoveToAlbumActivity.this, mImageList, group, MoveToAlbumActivity.this);
                } else {
                    ImageOperations.moveToAlbum(MoveToAlbumActivity.this, mImageList, group, MoveToAlbumActivity.this);
                }
            }
        }
    }
}
