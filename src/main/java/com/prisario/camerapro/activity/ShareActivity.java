/*
 * Lets the user adjust which gallery items to share and pick a target app for them. The static
 * launchers pass the item list and a SelectionManager through ObjectCache under two keys, and
 * initData reads them back, ending the screen if either is missing. A background run queries the
 * activities that accept a SEND or SEND_MULTIPLE intent for the current selection. It splits them
 * into one or two rows and posts the result to dataLoadFinish, which fills the rows and, once
 * only, the horizontal thumbnail strip centred on the preview item. Tapping a thumbnail toggles it
 * in the shared selector and may requery the apps; tapping an app resolves content URIs in the
 * background and launches that app's activity directly.
 */
package com.prisario.camerapro.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.glide.ImageLoader;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AlbumUtil;
import com.prisario.gallery.adapter.HeaderAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.music.view.square.SquareFactory;
import com.prisario.music.view.square.SquareFrameLayout;
import com.mirezo.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;
import com.lb.library.ObjectCache;
import com.mirezo.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class ShareActivity extends BaseActivity implements Runnable{
    /**
     * ObjectCache keys: the static launchers store under them and initData reads them back, so
     * both sides must use the same pair.
     */
    private static final String DATA = "share_data";
    private static final String PICTURE_SELECTOR = "share_selector";

    /**
     * Request code for the share-target launch; onActivityResult finishes for any code, so this
     * value is not compared anywhere.
     */
    private static final int REQUEST_CODE = 2018;

    private RecyclerView mImageRecyclerView;
    private LinearLayoutManager mImageLayoutManager;
    private RecyclerView mAppRecyclerView1;
    private RecyclerView mAppRecyclerView2;
    private GridLayoutManager mLineOneLayoutManager;
    private GridLayoutManager mLineTwoLayoutManager;

    private AppAdapter mLineOneAdapter;
    private AppAdapter mLineTwoAdapter;
    private ShareImageAdapter mShareImageAdapter;
    private List<ImageEntity> mAllImages;
    private SelectionManager mPictureSelector;
    /**
     * Selection count as of the last app query. getShareApps and uriLoadFinish read it to choose
     * single or multiple send, and changeTitleSize compares it with the live count to decide
     * whether to requery.
     */
    private int selectedSize;
    private TextView mSelectCount;

    /**
     * Opens the share screen for a result with request code 6. With no selector, one is built over
     * all images, and whether anything is selected then depends on SelectionManager. More than 150
     * selected items show a toast and nothing is launched.
     */
    public static void share(BaseActivity activity, List<ImageEntity> allImages, SelectionManager pictureSelector) {
        if (pictureSelector == null) {
            pictureSelector = new SelectionManager();
            pictureSelector.retainSelected(allImages);
        }
        if (pictureSelector.getSelected().size() > 150) {
            ToastUtil.show(activity, R.string.share_max_count);
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        ObjectCache.put(DATA, allImages);
        ObjectCache.put(PICTURE_SELECTOR, pictureSelector);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Same hand-off as share, but with no 150 limit and no result. A newly built selector has the
     * anchor image selected, so the sheet opens with it chosen.
     */
    public static void shareInPreview(BaseActivity activity, List<ImageEntity> allImages, SelectionManager pictureSelector, ImageEntity anchor) {

        if (pictureSelector == null) {
            pictureSelector = new SelectionManager();
            pictureSelector.retainSelected(allImages);
            pictureSelector.setItemSelectedAndNotify(anchor, true);

        }
        Intent intent = new Intent(activity, ShareActivity.class);
        ObjectCache.put(DATA, allImages);
        ObjectCache.put(PICTURE_SELECTOR, pictureSelector);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        initView();
        initData();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // Both values come from the static launchers; if the activity starts any other way, or the
        // cache no longer holds them, the screen ends at once.
        mAllImages = (List<ImageEntity>) ObjectCache.get(DATA, false);
        mPictureSelector = (SelectionManager) ObjectCache.get(PICTURE_SELECTOR, false);
        if (mAllImages == null || mPictureSelector == null) {
            AndroidUtil.end(this);
            return;
        }
        selectedSize = mPictureSelector.getSelected().size();
        mSelectCount.setText(getString(R.string.selected_count, mPictureSelector.getSelected().size()));

        // Each app row starts as a one-span vertical grid. dataLoadFinish raises the span count to
        // the row's app count so that every app sits side by side in a single row.
        mLineOneLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mLineTwoLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mAppRecyclerView1.setLayoutManager(mLineOneLayoutManager);
        mAppRecyclerView2.setLayoutManager(mLineTwoLayoutManager);
        mLineOneAdapter = new AppAdapter();
        mLineTwoAdapter = new AppAdapter();
        mAppRecyclerView1.setAdapter(mLineOneAdapter);
        mAppRecyclerView2.setAdapter(mLineTwoAdapter);

        // The package query runs on the pool through run(), which keeps it off the main thread.
        ThreadPool.getInstance().execute(this);
    }

    private void initView() {
        mImageRecyclerView = findViewById(R.id.image_recyclerview);
        // Kept invisible until dataLoadFinish has scrolled it to the preview image, so the strip
        // first appears already in position.
        mImageRecyclerView.setVisibility(View.INVISIBLE);
        mImageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mImageRecyclerView.setLayoutManager(mImageLayoutManager);
        mImageRecyclerView.addItemDecoration(new SpaceItemDecoration(4));

        mAppRecyclerView1 = findViewById(R.id.app_recyclerview1);
        mAppRecyclerView2 = findViewById(R.id.app_recyclerview2);

        mSelectCount = findViewById(R.id.select_count);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void run() {
        List<ResolveInfo> resolveInfoList = getShareApps();
        final AppLists s = new AppLists();
        s.lineOneApps = getLineOneAppList(resolveInfoList);
        // Row two gets, by position, whatever row one did not take.
        s.lineTwoApps = getLineTwoAppList(resolveInfoList, s.lineOneApps);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataLoadFinish(s);
            }
        });

    }

    private void dataLoadFinish(AppLists s) {
        if (s.lineOneApps != null) {
            // The span count equals the number of apps, so they fill exactly one row. Math.max
            // keeps it at least 1, since GridLayoutManager rejects a span count below 1 when a row
            // is empty.
            mLineOneLayoutManager.setSpanCount(Math.max(s.lineOneApps.size(), 1));
            mLineOneAdapter.setApps(s.lineOneApps);
        }

        if (s.lineTwoApps != null) {
            mLineTwoLayoutManager.setSpanCount(Math.max(s.lineTwoApps.size(), 1));
            mLineTwoAdapter.setApps(s.lineTwoApps);
        }
        // The thumbnail strip is set up only on the first load; later requeries from
        // changeTitleSize refresh only the app rows.
        if (mShareImageAdapter == null) {
            mShareImageAdapter = new ShareImageAdapter();
            mImageRecyclerView.setAdapter(mShareImageAdapter);
            // Posted so the strip has its measured height. The anchor's shown width is the height
            // times getRatio, and the offset centres it: with height 400, ratio 0.75 and screen
            // width 1080, the width is 300 and the offset is (1080 - 300) / 2 = 390.
            mImageRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    ImageEntity anchor = mPictureSelector.getLastSelected();
                    int width = (int) (mImageRecyclerView.getHeight() * getRatio(anchor));
                    mImageLayoutManager.scrollToPositionWithOffset(mAllImages.indexOf(anchor), (DisplayUtil.getScreenWidth(ShareActivity.this) - width) / 2);
                    mImageRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Width-to-height ratio for a thumbnail. It defaults to 0.75 when the entity is null or a
     * dimension is 0, and is capped at 0.75: a 1080x1920 item gives 0.5625, while 4000x3000 gives
     * 1.33, which is capped to 0.75.
     */
    private float getRatio(ImageEntity entity) {
        float ratio = 0.75f;
        if (entity != null && entity.getHeight() != 0 && entity.getWidth() != 0) {
            ratio = entity.getWidth() * 1.0f / entity.getHeight();
        }
        return Math.min(ratio, 0.75f);
    }

    /**
     * True when all apps fit in one row: always in landscape, otherwise when the apps at 80dp each
     * are narrower than the screen.
     */
    private boolean isOneSpan(int size) {
        return DisplayUtil.isLandscape(this) || size * DensityUtils.dp2px(this, 80.0F) < DisplayUtil.getScreenWidth(this);
    }

    private List<ResolveInfo> getLineTwoAppList(List<ResolveInfo> resolveInfoList, List<ResolveInfo> lineOneList) {
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        for (int i = lineOneList.size(); i < resolveInfoList.size(); i++) {
            resolveInfos.add(resolveInfoList.get(i));
        }
        return resolveInfos;
    }

    /**
     * Splits the apps across two rows in portrait when they do not fit in one. Example: a 1080px
     * screen with 80dp = 240px gives halfSpan 4. Six apps need 1440px, so row one takes the first
     * 4 and row two the last 2. With 9 apps (not under 8), row one takes half rounded up, 5, and
     * row two takes 4.
     */
    private List<ResolveInfo> getLineOneAppList(List<ResolveInfo> resolveInfoList) {
        int size = resolveInfoList == null ? 0 : resolveInfoList.size();
        if (isOneSpan(size)) {
            // Returns the list as given, so everything goes in row one.
            return resolveInfoList;
        }

        List<ResolveInfo> lineOne = new ArrayList<>();
        int halfSpan = DisplayUtil.getScreenWidth(this) / DensityUtils.dp2px(this, 80.0F);
        if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            return lineOne;
        }
        if (size < halfSpan * 2) {
            for (int i = 0; i < halfSpan; i++) {
                lineOne.add(resolveInfoList.get(i));
            }
        } else {
            int half = size / 2 + size % 2;
            for (int i = 0; i < half; i++) {
                lineOne.add(resolveInfoList.get(i));
            }
        }
        return lineOne;
    }

    private List<ResolveInfo> getShareApps() {
        Intent shareIntent = new Intent();
        if (selectedSize == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            if (!((ImageEntity) mPictureSelector.getSelected().get(0)).isImage()) {
                shareIntent.setType("video/*");
            } else {
                shareIntent.setType("image/*");
            }
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
        }

        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return getPackageManager().queryIntentActivities(shareIntent, 0);
    }

    /**
     * Called after each thumbnail toggle. The app list is queried again only when the count
     * crosses between exactly one and not one, because that changes the action or type: 1 to 2
     * requeries, 2 to 3 does not. selectedSize is updated before run() because getShareApps reads
     * it.
     */
    private void changeTitleSize() {
        if (selectedSize != 1 && mPictureSelector.getSelected().size() == 1 ||
                (selectedSize == 1 && mPictureSelector.getSelected().size() != 1)) {
            selectedSize = mPictureSelector.getSelected().size();
            ThreadPool.getInstance().execute(this);
        }
        selectedSize = mPictureSelector.getSelected().size();
        mSelectCount.setText(getString(R.string.selected_count, mPictureSelector.getSelected().size()));
    }

    /**
     * Holder that carries the query result from the background thread to the UI thread.
     */
    private static class AppLists {
        List<ResolveInfo> lineOneApps;
        List<ResolveInfo> lineTwoApps;
    }

    /**
     * Fills one row of share targets; each item carries the package and activity name used later
     * as the explicit component.
     */
    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        private List<ResolveInfo> apps = new ArrayList<>();
        private final PackageManager packageManager;

        AppAdapter() {
            packageManager = getPackageManager();
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(getLayoutInflater().inflate(R.layout.item_share_app, parent, false));
        }

        @Override
        public void onBindViewHolder(AppHolder holder, int position) {
            ResolveInfo resolveInfo = apps.get(position);
            // The icon and label are loaded from the PackageManager on every bind.
            Drawable icon = resolveInfo.loadIcon(packageManager);
            String name = resolveInfo.loadLabel(packageManager).toString();
            holder.bind(icon, name, resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        }

        @Override
        public int getItemCount() {
            return apps != null ? apps.size() : 0;
        }

        /**
         * Replaces the list by reference and redraws the whole row.
         */
        public void setApps(List<ResolveInfo> apps) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    private class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageView;
        private final TextView mTextView;
        private String mPackageName;
        private String mActivityName;

        AppHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_puzzle_popup_image);
            mTextView = itemView.findViewById(R.id.item_puzzle_popup_name);
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the target's component names for onClick; the icon and label are shown as given.
         */
        void bind(Drawable puzzleId, String popupText, String packageName, String activityName) {
            mImageView.setImageDrawable(puzzleId);
            mTextView.setText(popupText);
            mPackageName = packageName;
            mActivityName = activityName;
        }

        @Override
        public void onClick(View v) {
            // Checks the live selection rather than selectedSize, so it also catches edits made
            // since the last query.
            if (mPictureSelector.getSelected().isEmpty()) {
                ToastUtil.show(ShareActivity.this, R.string.selected_picture);
                return;
            }
            if (mPictureSelector.getSelected().size() > 150) {
                ToastUtil.show(ShareActivity.this, R.string.share_max_count);
                return;
            }
            try {
                // Takes a snapshot of the selection so that toggles made meanwhile do not affect
                // the background URI lookup.
                final List<ImageEntity> selected = new ArrayList<>(mPictureSelector.getSelected());
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Uri> list = AlbumUtil.getMediaUris(ShareActivity.this, selected);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uriLoadFinish(list);
                            }
                        });
                    }
                });
            } catch (Exception ignore) {
            }

        }

        private void uriLoadFinish(ArrayList<Uri> list) {
            Intent shareIntent = new Intent();
            shareIntent.setComponent(new ComponentName(mPackageName, mActivityName));
            if (selectedSize == 1) {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, list.get(0));
                if (!((ImageEntity) mPictureSelector.getSelected().get(0)).isImage()) {
                    shareIntent.setType("video/*");
                } else {
                    shareIntent.setType("image/*");
                }
            } else {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_STREAM, list);
                String type = "image/*";
                for (Object selected : mPictureSelector.getSelected()) {
                    if (!((ImageEntity) selected).isImage()) {
                        type = "*/*";
                        break;
                    }
                }
                shareIntent.setType(type);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(shareIntent, ShareActivity.REQUEST_CODE);
        }
    }

    /**
     * Shows every image in mAllImages, selected or not, so the user can change the selection here.
     */
    private class ShareImageAdapter extends HeaderAdapter {

        @Override
        public HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(R.layout.share_image_item, parent, false));
        }

        @Override
        public void onBindContent(HeaderHolder holder, int position, List payloads) {
            ((ImageHolder) holder).bind(mAllImages.get(position));
        }

        @Override
        protected int getContentCount() {
            return mAllImages == null ? 0 : mAllImages.size();
        }
    }

    private class ImageHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
        private final ImageView album;
        private final ColorImageView check;
        private final ImageView videoIcon;
        private ImageEntity imageEntity;
        private final SquareFrameLayout mSquareLayout;

        ImageHolder(View itemView) {
            super(itemView);
            mSquareLayout = itemView.findViewById(R.id.square_layout);
            album = itemView.findViewById(R.id.item_image_view);
            check = itemView.findViewById(R.id.item_image_select);
            check.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            videoIcon = itemView.findViewById(R.id.video_icon);
            itemView.setOnClickListener(this);
        }

        /**
         * The frame takes the item's getRatio shape, so portrait items keep their proportions and
         * anything wider is shown at 0.75. The check mark and its colour follow the shared
         * selector.
         */
        void bind(ImageEntity imageEntity) {
            this.imageEntity = imageEntity;
            mSquareLayout.setSquare(SquareFactory.create(1, getRatio(imageEntity)));
            boolean isSelected = mPictureSelector.isSelected(this.imageEntity);
            check.setSelected(isSelected);
            check.setColorEnabled(isSelected);
            videoIcon.setVisibility(imageEntity.isImage() ? View.GONE : View.VISIBLE);
            ImageLoader.loadActivityImage(ShareActivity.this, this.imageEntity, album);
        }

        @Override
        public void onClick(View v) {
            boolean toChange = !check.isSelected();
            mPictureSelector.setItemSelectedAndNotify(imageEntity, toChange);
            check.setSelected(toChange);
            check.setColorEnabled(toChange);
            changeTitleSize();
        }
    }
}
