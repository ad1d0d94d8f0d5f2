/*
 * Shows the photos passed in the intent as a horizontal row of previews that all share one
 * MultiFitParams holding scale, filter, adjustment and background settings. bindView wraps each
 * incoming Photo in a MultiFitPhoto, and setPhoto decodes them all off the main thread before
 * handing the list to MultiFitAdapter; after that, the public refresh methods push later changes
 * to the adapter. Background pictures picked from the system picker come back through
 * onActivityResult and are remembered for the blur background list. Saving renders every photo
 * with the shared params and opens ShareActivity on success, while processing blocks touch during
 * each background task. PhotoLoader change events drop photos whose files have disappeared.
 */
package com.prisario.photoeditor.activity;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.prisario.photoeditor.model.download.DownloadManager;
import photo.hd.video.beauty.camera.R;
import com.lb.library.thread.ThreadPool;
import app.media.DataChangeListener;
import app.media.PhotoUtils;
import app.media.PhotoLoader;
import app.save.BatchSaveCallback;
import app.save.ImageSaver;
import filter.AdjustFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.photoeditor.adapter.MultiFitAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.multifit.BackgroundView;
import com.prisario.photoeditor.ui.multifit.MultiFitFilterView;
import com.prisario.photoeditor.ui.multifit.MultiFitTwoLevelView;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.utils.BlurUtils;
import com.prisario.photoeditor.view.multifit.MultiFitParams;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MultiFitActivity extends BaseActivity implements View.OnClickListener, DataChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The working list, shared by the adapter, the saver and both reload loops; onDataChange
     * replaces it with a shorter copy.
     */
    private ArrayList<MultiFitPhoto> photos;
    /**
     * What the screen was opened with: the folder the photos are saved in (null for the settings'
     * folder) and the listener told of the saved paths.
     */
    private com.prisario.photoeditor.manager.params.MultiFitParams launchParams;
    private MultiFitParams multiFitParams;
    private RecyclerView recyclerView;
    private MultiFitAdapter multiFitAdapter;
    private MultiFitTwoLevelView multiFitTwoLevelView;
    private BackgroundView backgroundView;
    private MultiFitFilterView multiFitFilterView;
    private AppCompatSeekBar seekBar;
    private CircularProgressDrawable mProgressDrawable;
    /**
     * True from bindView until a save succeeds; while it is true, leaving through back first shows
     * the discard dialog.
     */
    private boolean needPopSaveDialog;
    /**
     * Paths returned by requests 33 and 34, newest first; getBackgroundBlurPictures merges them
     * with the photos' own paths.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    /**
     * Assigned on a ThreadPool thread, so getRsBlur returns null until that task has run;
     * onDestroy releases it, and a task that runs after onDestroy releases its own at once.
     */
    private volatile BlurUtils mRsBlur;
    private boolean mDestroyed;
    /**
     * The frame laid over every photo, chosen in the frame panel; null for none.
     */
    private FrameBean.Frame mFrame;

    @Override
    protected int getLayoutId() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BlurUtils blur = new BlurUtils(MultiFitActivity.this);
                synchronized (MultiFitActivity.this) {
                    if (mDestroyed) {
                        blur.release();
                    } else {
                        mRsBlur = blur;
                    }
                }
            }
        });
        return R.layout.activity_multi_fit;
    }

    public BlurUtils getRsBlur() {
        return mRsBlur;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * The photos go in under key_selected_photo, which bindView reads; the params travel beside
     * them.
     */
    public static void openActivity(Activity activity, int requestCode, com.prisario.photoeditor.manager.params.MultiFitParams params) {
        Intent intent = new Intent(activity, MultiFitActivity.class);
        intent.putParcelableArrayListExtra("key_selected_photo", new ArrayList<Photo>(params.getPhotos()));
        intent.putExtra(com.prisario.photoeditor.manager.params.MultiFitParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Each Parcelable Photo under key_selected_photo is wrapped in a MultiFitPhoto, which
        // later receives its decoded transform bitmap.
        ArrayList<Photo> paths = getIntent().getParcelableArrayListExtra("key_selected_photo");
        launchParams = getIntent().getParcelableExtra(com.prisario.photoeditor.manager.params.MultiFitParams.TAG);
        photos = new ArrayList<>();
        for (Photo p : paths) {
            photos.add(new MultiFitPhoto(this, p));
        }
        // Preview width is the screen width minus 64dp; for example, a 1080px screen at density 3
        // gives 1080 - 192 = 888px, which both the params and the adapter use.
        int maxWidth = DisplayUtil.getScreenWidth(this) - DensityUtils.dp2px(this, 64.0f);
        multiFitParams = new MultiFitParams(this, maxWidth);
        int divider = DensityUtils.dp2px(this, 8.0f);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With an 8dp divider, which is 24px at density 3, the two ends get three times that,
        // 72px.
        recyclerView.addItemDecoration(new SpacingDecoration(divider, true, false, divider * 3, divider * 3));
        multiFitAdapter = new MultiFitAdapter(this, multiFitParams, maxWidth);
        recyclerView.setAdapter(multiFitAdapter);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        multiFitTwoLevelView = new MultiFitTwoLevelView(this);
        backgroundView = new BackgroundView(this, multiFitParams, multiFitTwoLevelView);
        mBackgroundBlurPictures = new ArrayList<>();
        mProgressDrawable = ActivityUtils.createProgressDrawable(this);
        findViewById(R.id.progress_view).setBackground(mProgressDrawable);
        // Decoding must start after mProgressDrawable is created, because setPhoto calls
        // processing(true), and that starts the drawable.
        setPhoto();
        needPopSaveDialog = true;
        // Registered here and removed in onDestroy, so onDataChange only runs while this screen
        // exists.
        PhotoLoader.getInstance().addChangeListener(this);
    }

    public ArrayList<String> getBackgroundBlurPictures() {
        // Picked pictures first, then the photos' own paths, without duplicates
        ArrayList<String> list = new ArrayList<>();
        for (String s : mBackgroundBlurPictures) {
            if (!list.contains(s)) {
                list.add(s);
            }
        }
        for (MultiFitPhoto photo : photos) {
            if (!list.contains(photo.getPhoto().getData())) {
                list.add(photo.getPhoto().getData());
            }
        }
        return list;
    }

    /**
     * Loads each photo within 720×720 with its transformation applied. Glide's submit().get()
     * blocks, so the loop runs on ThreadPool and the adapter is only given the list back on the
     * UI thread. A photo whose load fails or is interrupted gets no bitmap set, and the loop moves
     * on to the rest.
     */
    private void setPhoto() {
        processing(true);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (MultiFitPhoto photo : photos) {
                    try {
                        Bitmap bitmap = Glide.with(MultiFitActivity.this)
                                .asBitmap()
                                .load(photo.getRealPath()).diskCacheStrategy(DiskCacheStrategy.ALL).override(720, 720).transform(photo.getTransformation()).submit().get();
                        photo.setTransformBitmap(bitmap);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        multiFitAdapter.setPhotos(photos);
                        processing(false);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 23 reloads the background panel's data first, then opens the group named by
        // key_use_group when one is returned.
        if (requestCode == 23 && RESULT_OK == resultCode) {
            if (backgroundView != null) {
                backgroundView.setData();
                String moveToPath = data.getStringExtra("key_use_group");
                if (moveToPath != null) {
                    backgroundView.openFolder(moveToPath);
                }
            }
        } else if (requestCode == 33 && RESULT_OK == resultCode) {//高斯模糊
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = PhotoUtils.getRealPath(this, uri);
                    // A new path goes to the front; a path already in the list is not added again
                    // and keeps its old position. The panel is told about the pick either way.
                    if (!mBackgroundBlurPictures.contains(path)) {
                        mBackgroundBlurPictures.add(0, path);
                    }
                    backgroundView.onImageBlurPickBack(path);
                }
            }
        } else if (requestCode == 34 && RESULT_OK == resultCode) {//自定义背景
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = PhotoUtils.getRealPath(this, uri);
                    if (!mBackgroundBlurPictures.contains(path)) {
                        mBackgroundBlurPictures.add(0, path);
                    }
                    backgroundView.onImageCustomPickBack(path);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open second-level panel takes the back press first, so back closes that panel before
        // it can leave the screen.
        if (multiFitTwoLevelView.onBackPressed()) {
            return;
        }
        if (needPopSaveDialog) {
            // Only the second listener calls the super method and leaves; the first does nothing,
            // so the screen stays.
            ActivityUtils.showExitConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MultiFitActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int type = v.getId();
        if (type == R.id.btn_back) {
            onBackPressed();
        } else if (type == R.id.btn_save) {
            savePic();
        } else if (type == R.id.btn_filter) {
            // Built on first use and kept, so later taps reattach the same panel with its state.
            if (multiFitFilterView == null) {
                multiFitFilterView = new MultiFitFilterView(this, multiFitParams);
            }
            multiFitFilterView.attach(multiFitTwoLevelView, v);
        }
    }

    private void savePic() {
        // Saving only starts when getAvailableStorage reports more than 50,000,000; otherwise a
        // toast is shown and nothing runs.
        long freeSize = ActivityUtils.getAvailableStorage();
        if (freeSize > 50000000) {
            processing(true);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The batch callback hops back to runOnUiThread before it ends processing or
                    // opens ShareActivity, since both touch the UI.
                    ImageSaver.saveMultiFitPhotos(MultiFitActivity.this, photos, multiFitParams, launchParams.getOutputName(), new BatchSaveCallback() {
                        @Override
                        public void onBatchSaved(final boolean success, final ArrayList<String> savedPaths) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    processing(false);
                                    if (success && savedPaths != null) {
                                        // Clearing the flag lets a later back press leave without
                                        // the discard dialog.
                                        needPopSaveDialog = false;
                                        if (launchParams.getSaveListener() != null) {
                                            launchParams.getSaveListener().onSaved(savedPaths);
                                        }
                                        ShareActivity.openActivity(MultiFitActivity.this, savedPaths);
                                    } else {
                                        ToastUtil.show(MultiFitActivity.this, R.string.save_failed);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else {
            ToastUtil.show(this, R.string.insufficient_storage);
        }
    }

    public void processing(boolean start) {
        // Touch input is blocked while work is in progress
        if (start) {
            mProgressDrawable.start();
            // Passing the same flag as both value and mask changes only FLAG_NOT_TOUCHABLE and
            // leaves the window's other flags as they were.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mProgressDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0–100 onto a scale from 1 down to 0.2: 0 gives 1, 50 gives 1 - 0.5 × 0.8 =
        // 0.6, and 100 gives 0.2.
        multiFitParams.setScale(1 - progress / 100.0f * 0.8f);
        refreshScale();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * First copies the shared filter and the adjustment from MultiFitParams into every photo on
     * the calling thread, skipping whichever is null. The reload that follows rebuilds each bitmap
     * through the photo's transformation, and then only the adapter's bitmaps are refreshed rather
     * than the whole list.
     */
    public void refreshBitmap() {
        for (MultiFitPhoto photo : photos) {
            if (multiFitParams.getFilter() != null) {
                photo.setFilter(this, multiFitParams.getFilter(), multiFitParams.getFilterIndex());
            }
            if (multiFitParams.getType() != null) {
                photo.setAdjustFilter(this, (AdjustFilter) multiFitParams.getType());
            }
        }
        processing(true);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (MultiFitPhoto photo : photos) {
                    try {
                        Bitmap bitmap = Glide.with(MultiFitActivity.this)
                                .asBitmap()
                                .load(photo.getRealPath())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(720, 720)
                                .transform(photo.getTransformation()).submit().get();
                        photo.setTransformBitmap(bitmap);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        multiFitAdapter.notifyBitmapChanged();
                        processing(false);
                    }
                });
            }
        });
    }


    /**
     * Re-binds backgrounds only; bitmaps and scale stay as they are.
     */
    public void refreshBackground() {
        multiFitAdapter.notifyBackgroundChanged();
    }


    public void refreshScale() {
        multiFitAdapter.notifyScaleChanged();
    }

    public void refreshBorder() {
        multiFitAdapter.notifyBorderChanged();
    }

    public void refreshShadow() {
        multiFitAdapter.notifyShadowChanged();
    }

    public void refreshFrame() {
        multiFitAdapter.notifyFrameChanged();
    }

    /**
     * Closes the second-level panel that is open, if any.
     */
    public void hideMenu() {
        multiFitTwoLevelView.onBackPressed();
    }

    public FrameBean.Frame getCurrentFrame() {
        return mFrame;
    }

    public void setFrame(FrameBean.Frame frame) {
        mFrame = frame;
        multiFitAdapter.notifyFrameChanged();
    }


    @Override
    public void onDataChange() {
        // Collects first and removes afterwards, so the list is not changed while it is being
        // iterated. For example, with three photos and one deleted file, two remain and go back to
        // the adapter.
        List<MultiFitPhoto> removeList = new ArrayList<>();
        for (MultiFitPhoto p : photos) {
            if (!FileUtil.exists(p.getPhoto().getData())) {
                removeList.add(p);
            }
        }
        if (removeList.size() > 0) {
            // If every file is gone, nothing is left to show, so the screen closes instead of
            // showing an empty row.
            if (removeList.size() == photos.size()) {
                finish();
            } else {
                ArrayList<MultiFitPhoto> remaining = new ArrayList<>(photos);
                remaining.removeAll(removeList);
                photos = remaining;
                multiFitAdapter.setPhotos(photos);
            }
        }
    }

    @Override
    protected void onDestroy() {
        PhotoLoader.getInstance().removeChangeListener(this);
        // The listener is removed before teardown so no change event arrives during destruction;
        // the blur helper is released after super.onDestroy, or by its worker task if that task
        // has not assigned it yet.
        DownloadManager.release();
        super.onDestroy();
        synchronized (this) {
            mDestroyed = true;
            if (mRsBlur != null) {
                mRsBlur.release();
            }
        }
    }
}
