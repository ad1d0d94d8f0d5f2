/*
 * Lists the fonts of one language group in the shop, each row with a preview image and a
 * ButtonProgressView. The base class's loadData runs loadDataInBackgroundThread, which picks the
 * font list out of FontDao, and then onDataLoaded stores it and refreshes the whole list. Tapping
 * a row starts a download when the button is in its default state. When the button shows finished,
 * the tap passes the font to ShopActivity, or resets the button if the files are not unzipped.
 * Each holder is the download listener for its font, forwards events to an optional
 * DialogFontDownload, and a FontUpdateEvent reloads the list.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFontDownload;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.utils.ImageLoader;
import app.animation.FileUtils;
import app.animation.FontFileUtils;
import app.animation.LayoutDirectionUtils;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtils;
import com.mirezo.library.ToastUtils;

import download.DownloadListener;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.ToastStrings;

import java.util.ArrayList;
import java.util.List;

import photoeditor.db.FontDao;

import event.FontUpdateEvent;

import app.decoration.SpacingDecoration;

public class ShopTextPagerFragment extends BaseFragment {
    private static final String KEY_LANGUAGE = "key_language";
    private DialogFontDownload dialogDownload;
    private FontAdapter fontAdapter;
    private List<FontEntity> fontEntities;
    private String language;
    private RecyclerView rvFont;

    /**
     * The language is read back in onBindView. It must be there before loadData runs, because the
     * background query matches on it.
     */
    public static ShopTextPagerFragment create(String language) {
        ShopTextPagerFragment shopTextPagerFragment = new ShopTextPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LANGUAGE, language);
        shopTextPagerFragment.setArguments(bundle);
        return shopTextPagerFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.fragment_shop_text_pager;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object param) {
        // The first group whose name equals the language wins. If no group matches, an empty list
        // is returned, so the page shows no rows rather than staying unloaded.
        for (Object group : FontDao.getInstance().getFontGroups()) {
            if (((FontEntityGroup) group).getName().equals(this.language)) {
                return ((FontEntityGroup) group).getFonts();
            }
        }
        return new ArrayList();
    }

    @Override
    protected void onBindView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Assigned before loadData is called below, because loadDataInBackgroundThread compares
        // group names against this field.
        this.language = getArguments().getString(KEY_LANGUAGE);
        // A 4dp gap in pixels, passed to SpacingDecoration several times.
        int spacing = DensityUtils.dp2px(this.mActivity, 4.0f);
        this.rvFont = view.findViewById(IdRes.rv_font);
        this.rvFont.addItemDecoration(new SpacingDecoration(spacing, false, true, spacing, spacing));
        this.rvFont.setLayoutManager(new LinearLayoutManager(this.mActivity));
        FontAdapter adapter = new FontAdapter();
        this.fontAdapter = adapter;
        this.rvFont.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // result holds the result of loadDataInBackgroundThread. Until it arrives, fontEntities is
        // null and the adapter reports zero items.
        this.fontEntities = (List) result;
        this.fontAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFontUpdate(FontUpdateEvent event) {
        // Each update reloads the group. onDataLoaded then replaces fontEntities and redraws every
        // row.
        loadData();
    }

    class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ButtonProgressView btnDownload;
        private FontEntity fontEntity;
        private ImageView ivPreview;

        public FontHolder(View view) {
            super(view);
            this.ivPreview = view.findViewById(IdRes.iv_preview);
            // Aligns the preview to the start side of the row: the right side in right-to-left
            // layouts, the left side otherwise.
            this.ivPreview.setScaleType(LayoutDirectionUtils.isRtl() ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
            this.btnDownload = view.findViewById(IdRes.btn_download);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            this.fontEntity = (FontEntity) ShopTextPagerFragment.this.fontEntities.get(position);
            // For a downloaded font, the unpacked local "<unzipPath>/preview" image is loaded when
            // present. Otherwise the remote thumbnail is shown and the archive is unzipped
            // synchronously, so a later bind can use the local preview.
            if (DownloadManager.getDownloadState(this.fontEntity.getDownloadPath(), this.fontEntity.getSavePath()) == 3) {
                if (FileUtils.pathExists(this.fontEntity.getUnzipPath())) {
                    ImageLoader.loadImage(ShopTextPagerFragment.this.mActivity, this.fontEntity.getUnzipPath().concat("/preview"), this.ivPreview);
                } else {
                    ImageLoader.loadImage(ShopTextPagerFragment.this.mActivity, DownloadConfig.baseUrl + this.fontEntity.getThumbPath(), this.ivPreview);
                    FontFileUtils.unzip(this.fontEntity.getSavePath(), this.fontEntity.getUnzipPath());
                }
            } else {
                ImageLoader.loadImage(ShopTextPagerFragment.this.mActivity, DownloadConfig.baseUrl + this.fontEntity.getThumbPath(), this.ivPreview);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            // The action depends on the button's own state, not on DownloadManager. Taps in any
            // state other than default or finish do nothing.
            if (this.btnDownload.getState() == ButtonProgressView.STATE_DEFAULT) {
                if (!NetworkUtils.isConnected(ShopTextPagerFragment.this.mActivity)) {
                    ToastUtils.show(ShopTextPagerFragment.this.mActivity, ToastStrings.network_unavailable, 500);
                    return;
                }
                // Progress is cleared before the download call, so the button shows zero instead
                // of a stale value from a recycled row.
                this.btnDownload.setProgress(0.0f);
                DownloadManager.download(this.fontEntity.getDownloadPath(), this.fontEntity.getSavePath(), true, this);
                if (EditorLauncher.enabled) {
                    ShopTextPagerFragment.this.dialogDownload = DialogFontDownload.create(this.fontEntity);
                    ShopTextPagerFragment.this.dialogDownload.show(ShopTextPagerFragment.this.mActivity.getSupportFragmentManager(), ShopTextPagerFragment.this.dialogDownload.getTag());
                }
            } else if (this.btnDownload.getState() == ButtonProgressView.STATE_FINISH) {
                // A finished button without unzipped files goes back to default, so the next tap
                // downloads the font again.
                if (!FontFileUtils.isUnzipped(this.fontEntity.getSavePath(), this.fontEntity.getUnzipPath())) {
                    this.btnDownload.setState(ButtonProgressView.STATE_DEFAULT);
                    return;
                }
                ((ShopActivity) ShopTextPagerFragment.this.mActivity).useFont(this.fontEntity);
            }
        }

        @Override
        public void onDownloadEnd(String url, int result) {
            FontEntity current = this.fontEntity;
            if (current != null && current.getDownloadPath() != null && this.fontEntity.getDownloadPath().equals(url)) {
                // Result 2 resets the button and calls handleDownloadError. Result 0 unzips
                // synchronously and only then marks the button finished. Any other result shows a
                // failure toast and resets the button.
                if (result == 2) {
                    this.btnDownload.setState(ButtonProgressView.STATE_DEFAULT);
                    DownloadManager.handleDownloadError(ShopTextPagerFragment.this.mActivity);
                } else if (result == 0) {
                    FontFileUtils.unzip(this.fontEntity.getSavePath(), this.fontEntity.getUnzipPath());
                    this.btnDownload.setState(ButtonProgressView.STATE_FINISH);
                } else {
                    ToastUtils.show(ShopTextPagerFragment.this.mActivity, ToastStrings.download_failed, 500);
                    this.btnDownload.setState(ButtonProgressView.STATE_DEFAULT);
                }
                if (ShopTextPagerFragment.this.dialogDownload != null && ShopTextPagerFragment.this.dialogDownload.isVisible()) {
                    ShopTextPagerFragment.this.dialogDownload.onDownloadEnd(url, result);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            FontEntity entity = this.fontEntity;
            if (entity != null && entity.getDownloadPath() != null && this.fontEntity.getDownloadPath().equals(url)) {
                // Progress is passed as a percentage, so 512 of 2048 bytes gives 25.
                this.btnDownload.setProgress(((float) current) / ((float) total) * 100.0f);
                if (ShopTextPagerFragment.this.dialogDownload != null && ShopTextPagerFragment.this.dialogDownload.isVisible()) {
                    ShopTextPagerFragment.this.dialogDownload.onDownloadProgress(url, current, total);
                }
            }
        }

        @Override
        public void onDownloadStart(String url) {
            FontEntity current = this.fontEntity;
            if (current != null && current.getDownloadPath() != null && this.fontEntity.getDownloadPath().equals(url)) {
                this.btnDownload.setProgress(0.0f);
                if (ShopTextPagerFragment.this.dialogDownload != null && ShopTextPagerFragment.this.dialogDownload.isVisible()) {
                    ShopTextPagerFragment.this.dialogDownload.onDownloadStart(url);
                }
            }
        }

        public void refreshCheckState(int position) {
            // The download state is mapped onto the button: 0 gives default, 1 gives zero
            // progress, 2 registers this holder again to receive further progress, and 3 gives
            // finished.
            int state = DownloadManager.getDownloadState(this.fontEntity.getDownloadPath(), this.fontEntity.getSavePath());
            if (state == 0) {
                this.btnDownload.setState(ButtonProgressView.STATE_DEFAULT);
            } else if (state == 1) {
                this.btnDownload.setProgress(0.0f);
            } else if (state == 2) {
                // still downloading: listen for its progress again
                DownloadManager.addListener(this.fontEntity.getDownloadPath(), this);
            } else if (state == 3) {
                this.btnDownload.setState(ButtonProgressView.STATE_FINISH);
            }
        }
    }

    public class FontAdapter extends RecyclerView.Adapter<FontHolder> {
        public FontAdapter() {
        }

        @Override
        public int getItemCount() {
            // Before onDataLoaded runs, fontEntities is null and the list is empty.
            return ShopTextPagerFragment.this.fontEntities == null ? 0 : ShopTextPagerFragment.this.fontEntities.size();
        }

        @Override
        public void onBindViewHolder(FontHolder fontHolder, int position) {
            fontHolder.bind(position);
        }

        @Override
        public void onBindViewHolder(FontHolder fontHolder, int position, List<Object> list) {
            // An empty payload means a full bind through super, which reaches bind. A non-empty
            // payload only re-syncs the button with the download state.
            if (list.isEmpty()) {
                super.onBindViewHolder(fontHolder, position, list);
            } else {
                fontHolder.refreshCheckState(position);
            }
        }

        @Override
        public FontHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FontHolder(LayoutInflater.from(ShopTextPagerFragment.this.mActivity).inflate(LayoutRes.item_shop_font, viewGroup, false));
        }
    }
}
