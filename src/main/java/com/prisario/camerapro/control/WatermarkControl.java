/*
 * Runs the watermark picker panel of the camera screen: the first pop() inflates it from a
 * ViewStub, and later calls only toggle it. Groups arrive through a config listener and fill a
 * ViewPager2 with tabs, where each page is a 4-column grid of watermark items. Tapping an item
 * starts a download, is ignored while one is pending, or selects it. Selection unzips the
 * watermark first if its folder is missing, and the unzip callback finishes the selection.
 * Selection state (selectWatermark, currentSelectWatermarkPager, downloadWatermark) is shared by
 * all holders and redrawn through UPDATE_BORDER payloads. Methods that touch the panel views
 * assume pop() has already run.
 */
package com.prisario.camerapro.control;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.camera.watermark.WatermarkGroup;
import com.prisario.camera.watermark.WatermarkItem;
import com.prisario.camera.watermark.WatermarkProgressView;
import com.prisario.camera.watermark.WatermarkUnzipper;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.EditLocationActivity;
import com.prisario.camerapro.views.WatermarkDecoration;
import com.prisario.camerapro.views.WatermarkItemLayout;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ThreadPool;
import com.mirezo.library.ToastUtil;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import java.util.List;

import app.camera.CameraPrefs;
import app.camera.LocationHelper;
import config.ConfigResult;
import config.ConfigListener;
import app.dispatch.MainThreadDispatcher;
import download.DownloadListener;
import event.AddressChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import manager.ConfigManager;
import app.permission2.PermissionGuideDialogProvider;
import tab.TabLayoutHelper;
import app.watermark.WatermarkCache;

import photo.hd.video.beauty.camera.R;

/**
 * 水印主界面
 */
public class WatermarkControl extends ViewPager2.OnPageChangeCallback implements View.OnClickListener, WatermarkUnzipper.UnzipListener {
    /**
     * Payload value for notifyItemChanged and notifyItemRangeChanged, so holders only redraw
     * borders and offsets instead of doing a full rebind.
     */
    private static final int UPDATE_BORDER = 1;
    private final CameraActivity mActivity;
    /**
     * Stays null until the first pop() inflates the stub; hidden() and pop() use it to tell
     * whether the panel views exist yet.
     */
    private WatermarkItemLayout watermarkItemView;

    private final ViewStub watermarkLayoutStub;

    /**
     * Created in pop(); it has no groups until the config listener delivers them.
     */
    private WatermarkPagerAdapter watermarkPagerAdapter;

    private ViewPager2 watermarkViewPager;

    /**
     * 当前选择水印的page
     */
    private int currentSelectWatermarkPager = -1;

    /**
     * 当前选择的水印
     */
    private WatermarkItem selectWatermark;
    /**
     * 正在下载的水印
     */
    private WatermarkItem downloadWatermark;

    /**
     * “位置”编辑按钮 layout
     */
    private View locationEditLayout;

    /**
     * 当前位置 textView
     */
    private TextView currentLocationTextView;
    private TabLayout tabLayout;

    /**
     * Bottom navigation-bar inset read in pop(); it stays 0 when no insets are available, and then
     * fixed dp sizes are used instead.
     */
    private int navigationHeight = 0;

    private final OnWatermarkListener onWatermarkListener;
    private View watermarkNoneBtn;

    /**
     * Callbacks to the camera screen; onWatermarkSelected receives null when the selection is
     * cleared by the none button or updateTitle().
     */
    public interface OnWatermarkListener {
        void onWatermarkSelected(WatermarkItem watermarkItem);

        void onShootClick();

        void onVisibilityChanged(boolean show);
    }

    /**
     * Only finds the stub; nothing is inflated, registered or listened to until pop().
     */
    public WatermarkControl(View root, CameraActivity activity, OnWatermarkListener onWatermarkListener) {
        this.watermarkLayoutStub = root.findViewById(R.id.watermark_layout_stub);
        this.mActivity = activity;
        this.onWatermarkListener = onWatermarkListener;
    }

    /**
     * Returns true, after toggling the panel to INVISIBLE through pop(), only when the panel
     * exists and is visible; otherwise it returns false and changes nothing.
     */
    public boolean hidden() {
        if (this.watermarkItemView != null && watermarkItemView.getVisibility() == View.VISIBLE) {
            pop();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clears the selection, then refreshes the page that held it so its border and location
        // offset go away; currentSelectWatermarkPager keeps its old value.
        if (id == R.id.watermark_none) {
            selectWatermark = null;
            watermarkPagerAdapter.refreshPage(currentSelectWatermarkPager);
            onWatermarkListener.onWatermarkSelected(selectWatermark);
        } else if (id == R.id.watermark_shoot_btn) {
            onWatermarkListener.onShootClick();
        } else if (id == R.id.edit_location) {
            // Three cases: without location permission, fine and coarse location are requested
            // with a guide dialog; with permission and an enabled provider, the location editor
            // opens; otherwise the system location settings open.
            if (!LocationHelper.getInstance().hasPermission(mActivity)) {
                PermissionUtil.request(new PermissionRequest.Builder(mActivity, 3, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .setGuideProvider(new PermissionGuideDialogProvider(5, false))
                        .build());
            } else if (LocationHelper.getInstance().isAnyProviderEnabled()) {
                mActivity.startActivity(new Intent(mActivity, EditLocationActivity.class));
            } else {
                // The settings screen can be missing, so ActivityNotFoundException is caught and
                // only printed.
                try {
                    mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Also called directly with null from pop() and updateTitle(); this works because the event is
     * never read. A location edited by the user wins over the looked-up short address, and a null
     * address leaves the old text. It does nothing until the panel is inflated.
     */
    @Subscribe
    public void onDataChanged(AddressChangedEvent event) {
        if (currentLocationTextView != null) {
            String customLocation = CameraPrefs.getInstance().getEditLocation();
            if (TextUtils.isEmpty(customLocation)) {
                String address = LocationHelper.getInstance().getShortAddress(mActivity);
                if (address != null) {
                    currentLocationTextView.setText(address);
                }
            } else {
                currentLocationTextView.setText(customLocation);
            }
        }
    }


    /**
     * The location row is visible only on the page that holds the current selection, and only
     * while that item still reports isSelected(). INVISIBLE keeps its space in the layout.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == currentSelectWatermarkPager && (selectWatermark != null && selectWatermark.isSelected())) {
            locationEditLayout.setVisibility(View.VISIBLE);
        } else {
            locationEditLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One pager page. Its inflated root is itself the RecyclerView grid, so the watermark_pager
     * layout root must be a RecyclerView or the cast below throws.
     */
    class WatermarkPageHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public WatermarkPageHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = (RecyclerView) itemView;
            this.recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false));
        }

        /**
         * Payload path: every item rebinds only its border, then the top offset is recomputed; it
         * does nothing if setWatermarkList has not given the page an adapter yet.
         */
        public void bind(int position) {
            RecyclerView.Adapter watermarks = this.recyclerView.getAdapter();
            if (watermarks == null) {
                return;
            }
            watermarks.notifyItemRangeChanged(0, watermarks.getItemCount(), UPDATE_BORDER);
            updateDecoration(position);
        }

        /**
         * Full bind makes a new item adapter each time; with no item animator, border payload
         * updates apply without change animations.
         */
        public void setWatermarkList(WatermarkGroup watermarkGroup, int position) {
            WatermarkAdapter watermarks = new WatermarkAdapter(watermarkGroup);
            this.recyclerView.setAdapter(watermarks);
            this.recyclerView.setItemAnimator(null);
            updateDecoration(position);
        }


        /**
         * 更新Decoration
         * 选中水印所在的页面，加上位置布局的偏移量
         */
        public void updateDecoration(int position) {
            // Example: on the selected watermark's page, top becomes 48dp to leave room for the
            // location row; on every other page it is 0.
            int top = 0;
            if (selectWatermark != null && selectWatermark.isSelected() && currentSelectWatermarkPager == position) {
                top = DensityUtil.dip2px(mActivity, 48);
            }
            // Pages are recycled and rebound, so the decoration is added only once per grid; after
            // that, only its highlight space is changed, which keeps decorations from stacking.
            if (recyclerView.getItemDecorationCount() > 0) {
                ((WatermarkDecoration) recyclerView.getItemDecorationAt(0)).setHighlightSpace(top);
            } else {
                // The first argument is the navigation inset plus 64dp, or a flat 72dp when no
                // inset was read; e.g. a 126px inset gives 126px plus 64dp.
                if (navigationHeight > 0) {
                    recyclerView.addItemDecoration(new WatermarkDecoration(navigationHeight + DensityUtil.dip2px(mActivity, 64), top));
                } else {
                    recyclerView.addItemDecoration(new WatermarkDecoration(DensityUtil.dip2px(mActivity, 72), top));
                }
            }
        }
    }

    /**
     * One page per WatermarkGroup; it shows no pages while the list is null.
     */
    private class WatermarkPagerAdapter extends RecyclerView.Adapter<WatermarkPageHolder> {
        private List<WatermarkGroup> watermarks;

        @Override
        public int getItemCount() {
            return watermarks == null ? 0 : watermarks.size();
        }

        /**
         * The five known folder names map to localized strings; any other folder name is shown as
         * it is.
         */
        public CharSequence getPageTitle(int position) {
            WatermarkGroup watermarkGroup = watermarks.get(position);
            String folder = watermarkGroup.getFolder();
            if ("Travel".equals(folder)) {
                return mActivity.getResources().getString(R.string.watermark_travel);
            } else if ("Food".equals(folder)) {
                return mActivity.getResources().getString(R.string.watermark_food);
            } else if ("Daily".equals(folder)) {
                return mActivity.getResources().getString(R.string.watermark_daily);
            } else if ("Date".equals(folder)) {
                return mActivity.getResources().getString(R.string.watermark_date);
            } else if ("Work".equals(folder)) {
                return mActivity.getResources().getString(R.string.watermark_work);
            } else {
                return folder;
            }
        }

        /**
         * position is usually the previously selected page, so its border gets cleared. The
         * current selection's page is notified again at the end. Example: selecting on page 2
         * after page 0 notifies pages 0 and 2, and the row shows because the tap came from the
         * page on screen.
         */
        public void refreshPage(int position) {
            // 刷新页面的边框，并根据选中的水印更新位置编辑按钮的可见性
            int top = 0;
            if (position >= 0) {
                watermarkPagerAdapter.notifyItemChanged(position, UPDATE_BORDER);
            }
            if (selectWatermark != null && selectWatermark.isSelected()) {
                top = 1;
            }
            if (currentSelectWatermarkPager == watermarkViewPager.getCurrentItem()) {
                locationEditLayout.setVisibility(top != 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                locationEditLayout.setVisibility(View.INVISIBLE);
            }

            if (currentSelectWatermarkPager >= 0) {
                watermarkPagerAdapter.notifyItemChanged(currentSelectWatermarkPager, UPDATE_BORDER);
            }
        }

        public void bindPageHolder(@NonNull WatermarkPageHolder holder, int position) {
            holder.setWatermarkList(watermarks.get(position), position);
        }

        /**
         * An empty payload falls back to the base three-argument bind, which RecyclerView routes
         * to the two-argument full bind; any payload only refreshes borders.
         */
        public void bindPageHolderPayload(@NonNull WatermarkPageHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.bind(position);
            }
        }

        @NonNull
        @Override
        public WatermarkPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WatermarkPageHolder(LayoutInflater.from(mActivity).inflate(R.layout.watermark_pager, parent, false));
        }

        /**
         * Keeps the given list reference, rebuilds all pages and refreshes the tab labels.
         */
        public void setWatermarks(List<WatermarkGroup> watermarks) {
            this.watermarks = watermarks;
            notifyDataSetChanged();
            TabLayoutHelper.refreshTabs(tabLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull WatermarkPageHolder holder, int position) {
            bindPageHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull WatermarkPageHolder holder, int position, @NonNull List<Object> payload) {
            bindPageHolderPayload(holder, position, payload);
        }
    }

    /**
     * Grid adapter for the items of one group; it reads the group's item list when created.
     */
    private class WatermarkAdapter extends RecyclerView.Adapter<WatermarkHolder> {
        private final List<WatermarkItem> watermarks;

        public WatermarkAdapter(WatermarkGroup watermarkGroup) {
            this.watermarks = watermarkGroup.getItems();
        }

        @Override
        public int getItemCount() {
            return watermarks == null ? 0 : watermarks.size();
        }

        public void bindItem(@NonNull WatermarkHolder holder, int position) {
            holder.bindView(watermarks.get(position));
        }

        /**
         * Same payload split as the pager: an empty payload means a full bind, and any payload
         * only redraws the selection border.
         */
        public void bindItemPayload(@NonNull WatermarkHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder();
            }
        }

        @NonNull
        @Override
        public WatermarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WatermarkHolder(LayoutInflater.from(mActivity).inflate(R.layout.water_mark_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WatermarkHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull WatermarkHolder holder, int position, @NonNull List<Object> payload) {
            bindItemPayload(holder, position, payload);
        }
    }

    /**
     * 水印Item布局
     */
    private class WatermarkHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        /**
         * Set in bindView; the download callbacks compare against it because holders are recycled
         * across items.
         */
        private WatermarkItem watermark;
        private final AppCompatImageView thumbView;
        private final WatermarkProgressView mDownloadProgressView;

        public WatermarkHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.image_view);
            this.mDownloadProgressView = itemView.findViewById(R.id.watermark_progress);
            itemView.setOnClickListener(this);
        }

        /**
         * Glide is given the application context; getName() is the thumbnail source, and the
         * placeholder shows until it loads. Download state is read fresh from WatermarkCache on
         * every bind rather than kept in the recycled holder.
         */
        public void bindView(WatermarkItem watermark) {
            this.watermark = watermark;
            Glide.with(mActivity.getApplicationContext())
                    .load(watermark.getName())
                    .placeholder(R.drawable.watermark_default_icon)
                    .into(thumbView);
            int checkWatermark = WatermarkCache.checkWatermark(watermark.getPreview(), "watermark");
            WatermarkCache.removeTask(watermark.getPreview(), "watermark", this);
            mDownloadProgressView.setState(checkWatermark);
            setUpBorder();
        }

        @Override
        public void onClick(View v) {
            // How this code treats the cache state: 1 and 2 ignore the tap; 0 starts a download
            // when the network is up (otherwise a toast shows); any other value selects the item.
            String url = watermark.getPreview();
            int state = WatermarkCache.checkWatermark(url, "watermark");
            // 等待下载或下载中时不处理点击
            if (state == 2 || state == 1) {
                return;
            }
            // prePager is saved before the selection changes, so its border can be cleared later.
            int currentWatermarkPage = watermarkViewPager.getCurrentItem();
            int prePager = currentSelectWatermarkPager;
            if (state == 0) {
                if (NetworkUtil.isNetworkAvailable(mActivity)) {
                    // The tapped page is stored on the item, and the old selected page is stored
                    // in the cache under the URL. onDownloadEnd takes it back and passes it
                    // through the unzip to unziped(), which refreshes that page.
                    watermark.setPosition(currentWatermarkPage);
                    downloadWatermark = watermark;
                    WatermarkCache.setCount(url, prePager);
                    // Shows the pending state at once, before the task reports a start.
                    mDownloadProgressView.setState(1);
                    WatermarkCache.submitTask(url, "watermark", this);
                    return;
                }
                ToastUtil.showToast(mActivity, R.string.p_network_request_exception, Toast.LENGTH_SHORT);
                return;
            }
            // Selection is set before the folder check, so borders follow the tap; when the folder
            // is missing, the listener is told only after unziped() runs.
            selectWatermark = watermark;
            currentSelectWatermarkPager = currentWatermarkPage;

            String targetFolder = WatermarkCache.watermarkFolder();
            // An existing mark<folder> directory under the watermark folder means the watermark is
            // already extracted.
            if (FileUtil.fileExists(targetFolder + "/mark" + watermark.getFolder())) {
                onWatermarkListener.onWatermarkSelected(watermark);
                watermarkPagerAdapter.refreshPage(prePager);
            } else {
                watermark.setPosition(currentWatermarkPage);
                downloadWatermark = watermark;
                WatermarkUnzipper.unzipAsync(WatermarkCache.watermarkPath(watermark), targetFolder, WatermarkControl.this, prePager);
            }
            if (Logger.DEBUG) {
                ToastUtil.showLongToast(mActivity, watermark.getFolder());
            }
        }

        @Override
        public void onDownloadEnd(String url, int result) {
            // The holder may now show a different item, so callbacks whose URL does not end with
            // this item's preview URL are dropped; the same guard appears in the other two
            // callbacks.
            if (url == null || watermark == null || !url.endsWith(watermark.getPreview())) {
                return;
            }
            // Result 0 goes on to the unzip; 2 and any other value reset the view to state 0.
            if (result == 2) {
                mDownloadProgressView.setState(0);
            } else if (result == 0) {
                // 下载完成后解压水印
                mDownloadProgressView.setState(3);
                String input = WatermarkCache.watermarkPath(watermark);
                int currentPager = WatermarkCache.takeCount(watermark.getPreview());
                WatermarkUnzipper.unzipAsync(input, WatermarkCache.watermarkFolder(), WatermarkControl.this, currentPager);
            } else {
                mDownloadProgressView.setState(0);
            }
        }

        @Override
        public void onDownloadProgress(String url, long count, long current) {
            if (url == null || watermark == null || !url.endsWith(watermark.getPreview())) {
                return;
            }
            mDownloadProgressView.setState(2);
            // The ratio is count divided by current in float; a current of 0 gives Infinity or
            // NaN, not an exception.
            mDownloadProgressView.setProgress((float) count / current);
        }

        @Override
        public void onDownloadStart(String url) {
            if (url == null || watermark == null || !url.endsWith(watermark.getPreview())) {
                return;
            }
            mDownloadProgressView.setState(2);
            mDownloadProgressView.setProgress(0);
        }

        /**
         * Compares by reference: only the exact object held in selectWatermark gets the border,
         * and itemView must be a FrameLayout.
         */
        public void setUpBorder() {
            if (watermark == selectWatermark) {
                ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(mActivity, R.drawable.watermark_selector_border));
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    /**
     * The first call inflates the stub once and wires listeners, insets and sizes; every call then
     * refreshes the location text and toggles the panel between VISIBLE and INVISIBLE.
     */
    public void pop() {
        if (watermarkItemView == null) {
            // Registered before inflation; the detach listener below undoes it.
            MainThreadDispatcher.getInstance().register(this);
            watermarkItemView = (WatermarkItemLayout) watermarkLayoutStub.inflate();
            // Detaching the panel undoes what this block registers: the config listener, the page
            // callback and the dispatcher registration. The listener also removes itself.
            watermarkItemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    ConfigManager.unregisterListener(mActivity);
                    watermarkItemView.removeOnAttachStateChangeListener(this);
                    watermarkViewPager.unregisterOnPageChangeCallback(WatermarkControl.this);
                    try {
                        MainThreadDispatcher.getInstance().unregister(WatermarkControl.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Root insets are null while the decor view is not attached; navigationHeight then
            // stays 0 and fixed sizes apply.
            WindowInsets windowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                WindowInsetsCompat windowInsetsC = WindowInsetsCompat.toWindowInsetsCompat(windowInsets);
                Insets insets = windowInsetsC.getInsets(WindowInsetsCompat.Type.navigationBars());
                int height = insets.bottom;
                if (height > 0) {
                    navigationHeight = height;
                }
            }
            locationEditLayout = watermarkItemView.findViewById(R.id.edit_location);
            locationEditLayout.setOnClickListener(this);

            View shootButton = watermarkItemView.findViewById(R.id.watermark_shoot_btn);
            shootButton.setOnClickListener(this);
            if (navigationHeight > 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shootButton.getLayoutParams();
                // Example: a 100px navigation inset gives a 110px bottom margin; the cast to int
                // truncates.
                layoutParams.bottomMargin = (int) (navigationHeight * 1.1f);
                shootButton.setLayoutParams(layoutParams);
            }

            tabLayout = watermarkItemView.findViewById(R.id.watermark_tab_layout);
            watermarkViewPager = watermarkItemView.findViewById(R.id.watermark_view_pager);
            watermarkPagerAdapter = new WatermarkPagerAdapter();
            watermarkViewPager.setAdapter(watermarkPagerAdapter);
            // Registered after locationEditLayout is set, because onPageSelected uses it.
            watermarkViewPager.registerOnPageChangeCallback(this);
            // Registered after the adapter exists, because the listener writes groups into
            // watermarkPagerAdapter.
            ConfigManager.registerListener(mActivity, mOnConfigResultListener);
            int switchModuleHeight = mActivity.getSwitchModuleHeight();
            ViewGroup.LayoutParams layoutParams = watermarkItemView.getLayoutParams();
            // The panel height is the camera screen's switch module height plus 78dp.
            layoutParams.height = switchModuleHeight + DensityUtil.dip2px(mActivity, 78);
            watermarkItemView.setLayoutParams(layoutParams);

            watermarkNoneBtn = watermarkItemView.findViewById(R.id.watermark_none);
            watermarkNoneBtn.setOnClickListener(this);
            watermarkItemView.setVisibilityChangedListener(new WatermarkItemLayout.VisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(boolean show) {
                    onWatermarkListener.onVisibilityChanged(show);
                }
            });

            // The mediator labels each tab from getPageTitle and keeps tabs and pages in step.
            new TabLayoutMediator(tabLayout, watermarkViewPager, new TabLayoutMediator.TabConfigurationStrategy() {

                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    tab.setText(watermarkPagerAdapter.getPageTitle(position));
                }
            }).attach();
            currentLocationTextView = watermarkItemView.findViewById(R.id.current_location_text_view);
        }

        // Refreshed on every toggle, so the location text is current whenever the panel opens.
        onDataChanged(null);
        if (watermarkItemView.getVisibility() == View.VISIBLE) {
            watermarkItemView.setVisibility(View.INVISIBLE);
        } else {
            watermarkItemView.setVisibility(View.VISIBLE);
        }
    }

    private final ConfigListener mOnConfigResultListener = new ConfigListener() {
        @Override
        public void onConfigLoaded(ConfigResult result) {
            // Only succeeded results carry the watermark group list.
            if (result.getResult() == ConfigResult.RESULT_SUCCEED) {
                // Unchecked cast: successful data must be a List of WatermarkGroup.
                watermarkPagerAdapter.setWatermarks((List<WatermarkGroup>) result.getData());
            }
        }
    };

    @Override
    public void unziped(String path, int position) {
        // Only the unzip of the watermark that was last downloaded or tapped updates the selection.
        // position is the page that was selected when the download or unzip started.
        if (path.equals(WatermarkCache.watermarkPath(downloadWatermark))) {
            // Example: a tap on page 1 while page 0 held the selection gives position 0 and stored
            // page 1, so both pages refresh; when they match, the check below skips a duplicate
            // refresh.
            selectWatermark = downloadWatermark;
            currentSelectWatermarkPager = downloadWatermark.getPosition();
            onWatermarkListener.onWatermarkSelected(selectWatermark);
            if (currentSelectWatermarkPager != position) {
                watermarkPagerAdapter.refreshPage(currentSelectWatermarkPager);
            }
            watermarkPagerAdapter.refreshPage(position);
        }
    }

    /**
     * Does nothing before pop() has inflated the panel. It re-attaches the pager adapter and a new
     * tab mediator so tabs and pages bind again from current string resources, clears the
     * selection (the listener gets null), and resets the location title text and its direction.
     */
    public void updateTitle() {
        if (this.tabLayout != null) {
            watermarkViewPager.setAdapter(watermarkPagerAdapter);
            new TabLayoutMediator(tabLayout, watermarkViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    tab.setText(watermarkPagerAdapter.getPageTitle(position));
                }
            }).attach();
            selectWatermark = null;
            onWatermarkListener.onWatermarkSelected(selectWatermark);
            onDataChanged(null);
            TextView current = watermarkItemView.findViewById(R.id.current_location_title);
            current.setText(R.string.current_location);
            // Text direction follows ThreadPool.isRtl for the activity.
            current.setTextDirection(ThreadPool.isRtl(mActivity) ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        }
    }
}
