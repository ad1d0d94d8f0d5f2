/*
 * Shows gift entries from the shared data source in two grids and switches between a content, a
 * progress and an empty panel. On bind it queries the source once, then either shows progress or
 * splits the result between the two grids. It registers with AppWallManager as a load listener and
 * a data-change listener, and unregisters in onDestroyView. Each callback queries the source again
 * and refills both adapters.
 */
package com.prisario.appwall.display;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;


import app.resources.AnimIds;
import app.resources.LayoutIds;
import app.resources.RateViewIds;
import app.resources.StringIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtil;

import appwall.GiftDataSource;

import androidx.lifecycle.viewmodel.CreationExtras;
import query.GiftQuery;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageApp extends FragmentGiftBase implements
        GiftDataSource.LoadListener, GiftDataSource.DataChangeListener {

    /**
     * Exactly one of these three panels is made visible by setViewShown.
     */
    private static final int SHOW_CONTENT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SHOW_EMPTY = 3;
    private View mGridContentView;
    private View mProgressView;
    private View mEmptyView;
    private GridView mFirstGridView;
    private GiftAdapter mFirstAdapter;
    private GridView mSecondGridView;
    private GiftAdapter mSecondAdapter;
    private View mGridContentFirstView;
    private View mGridContentSecondView;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.gift_fragment_page;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        mGridContentView = view.findViewById(RateViewIds.gift_grid_content);
        mProgressView = view.findViewById(RateViewIds.gift_progress);
        mEmptyView = view.findViewById(RateViewIds.gift_empty);

        mGridContentFirstView = view.findViewById(RateViewIds.gift_grid_content_first);
        mGridContentSecondView = view.findViewById(RateViewIds.gift_grid_content_second);

        // Both grids share the column count: 4 on wide screens and 3 otherwise.
        int numColumns = ScreenUtils.isWideScreen(mActivity) ? 4 : 3;
        mFirstGridView = mGridContentView.findViewById(RateViewIds.gift_grid_first);
        mFirstGridView.setNumColumns(numColumns);
        mFirstAdapter = new GiftAdapter(mActivity);
        mFirstGridView.setAdapter(mFirstAdapter);

        mSecondGridView = mGridContentView.findViewById(RateViewIds.gift_grid_second);
        mSecondGridView.setNumColumns(numColumns);
        mSecondAdapter = new GiftAdapter(mActivity);
        mSecondGridView.setAdapter(mSecondAdapter);

        GiftDataSource giftDataSource = AppWallManager.getInstance().getDataSource();
        List<GiftEntity> giftList = (List<GiftEntity>) giftDataSource.query(new GiftQuery());
        // Progress is shown only when nothing is cached and a network task is still running; an
        // empty list with no task running goes through fillGiftData to the empty panel.
        if (giftDataSource.isNetTaskRunning() && giftList.isEmpty()) {
            setViewShown(SHOW_PROGRESS);
        } else {
            fillGiftData(giftList);
        }

        // Both listeners are added here and removed in onDestroyView, so they live exactly as long
        // as the view.
        AppWallManager.getInstance().addLoadListener(this);
        AppWallManager.getInstance().addDataChangeListener(this);
    }

    private void fillGiftData(List<GiftEntity> giftList) {
        List<GiftEntity> firstGifts = new ArrayList<>();
        List<GiftEntity> secondGifts = new ArrayList<>();
        // The stored value under "wall" is an index offset. For example, with 10, indices 10 to 15
        // go to the first grid, 16 and above go to the second, and anything below 10 is dropped.
        int markSerialNum = loader.SettingsStore.getInt("wall");
        for (GiftEntity gift : giftList) {
            if (gift.getIndex() >= markSerialNum + 6) {
                secondGifts.add(gift);
            } else if (gift.getIndex() >= markSerialNum) {
                firstGifts.add(gift);
            }
        }
        mFirstAdapter.setGifts(firstGifts);
        mSecondAdapter.setGifts(secondGifts);
        // The empty panel depends on the unfiltered list. If every gift falls below the offset,
        // the content panel is chosen and setViewShown then hides both sections.
        setViewShown(giftList.isEmpty() ? SHOW_EMPTY : SHOW_CONTENT);
    }

    @Override
    public void onLoadBegined() {
        if (!isDestroyed()) {
            // During a reload the existing grids stay visible if either adapter has items; the
            // spinner replaces them only when both are empty.
            setViewShown(mFirstAdapter.isEmpty() && mSecondAdapter.isEmpty() ? SHOW_PROGRESS : SHOW_CONTENT);
        }
    }

    @Override
    public void onLoadFinished() {
        if (!isDestroyed()) {
            // The isDestroyed guard keeps this callback from touching views that have already been
            // torn down.
            List<GiftEntity> giftList = (List<GiftEntity>) AppWallManager.getInstance().getDataSource().query(new GiftQuery());
            fillGiftData(giftList);
            if (giftList.isEmpty()) {
                // Besides showing the empty panel, a short toast tells the user that the finished
                // load returned nothing.
                ToastUtil.showShortToast(mActivity, StringIds.gift_list_empty);
            }
        }
    }

    @Override
    public void onDataChanged() {
        List<GiftEntity> giftList = (List<GiftEntity>) AppWallManager.getInstance().getDataSource().query(new GiftQuery());
        fillGiftData(giftList);
    }

    private void setViewShown(int shown) {
        mGridContentView.setVisibility(shown == SHOW_CONTENT ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(shown == SHOW_PROGRESS ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(shown == SHOW_EMPTY ? View.VISIBLE : View.GONE);
        // Each grid section is hidden on its own when its adapter is empty, so an empty group
        // takes no space even in the content state.
        mGridContentFirstView.setVisibility(shown == SHOW_CONTENT && !mFirstAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        mGridContentSecondView.setVisibility(shown == SHOW_CONTENT && !mSecondAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        // Any running loading animation is stopped first and restarted only if the spinner ended
        // up visible, so a hidden spinner never keeps animating.
        mProgressView.clearAnimation();
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.startAnimation(AnimationUtils.loadAnimation(mActivity, AnimIds.gift_loading));
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering happens before super, which sets the destroyed flag, so no further manager
        // callback reaches this fragment.
        AppWallManager.getInstance().removeLoadListener(this);
        AppWallManager.getInstance().removeDataChangeListener(this);
        super.onDestroyView();
    }
}
