/*
 * Shows gifts in the same two-grid page, but reads them from the local database on an IO thread
 * and posts the result back to the UI thread. The first fill that comes back empty asks the data
 * source to check for updates. Non-hidden gifts are split by index into the two grids. Both the
 * load-finished and the data-change callbacks start a new database read. Listeners are registered
 * on bind and removed in onDestroyView.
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
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.mirezo.library.ScreenUtils;

import appwall.GiftDataSource;

import appwall.db.GiftDbManager;
import androidx.lifecycle.viewmodel.CreationExtras;
import task.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageGame extends FragmentGiftBase implements
        GiftDataSource.LoadListener, GiftDataSource.DataChangeListener {
    private static final int SHOW_CONTENT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SHOW_EMPTY = 3;
    /**
     * True until the first fill, so only the first database result can trigger an update check.
     */
    private boolean mFirstDataLoaded = true;
    private View mGridContentView;
    private View mProgressView;
    private View mEmptyView;
    private GridView mFirstGridView;
    private GameListAdapter mFirstAdapter;
    private GridView mSecondGridView;
    private GameListAdapter mSecondAdapter;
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
        mGridContentFirstView = view.findViewById(RateViewIds.gift_grid_content_first);
        mGridContentSecondView = view.findViewById(RateViewIds.gift_grid_content_second);
        mProgressView = view.findViewById(RateViewIds.gift_progress);
        mEmptyView = view.findViewById(RateViewIds.gift_empty);

        int numColumns = ScreenUtils.isWideScreen(mActivity) ? 4 : 3;
        mFirstGridView = mGridContentView.findViewById(RateViewIds.gift_grid_first);
        mFirstGridView.setNumColumns(numColumns);
        mFirstAdapter = new GameListAdapter(mActivity);
        mFirstGridView.setAdapter(mFirstAdapter);

        mSecondGridView = mGridContentView.findViewById(RateViewIds.gift_grid_second);
        mSecondGridView.setNumColumns(numColumns);
        mSecondAdapter = new GameListAdapter(mActivity);
        mSecondGridView.setAdapter(mSecondAdapter);

        // While the manager is loading, the page shows the spinner and waits for onLoadFinished;
        // otherwise it reads the database straight away.
        if (AppWallManager.getInstance().isLoading()) {
            setViewShown(SHOW_PROGRESS);
        } else {
            loadData();
        }

        AppWallManager.getInstance().addLoadListener(this);
        AppWallManager.getInstance().addDataChangeListener(this);
    }

    private void loadData() {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the IO executor; the list is handed to the UI thread before any adapter
                // or view is touched.
                List<GiftEntity> giftList = GiftDbManager.getInstance().loadGifts(mActivity);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be destroyed before the read finishes, so the result is
                        // dropped in that case.
                        if (!isDestroyed()) {
                            fillGiftData(giftList);
                        }
                    }
                });
            }
        });
    }

    private void fillGiftData(List<GiftEntity> giftList) {
        // Later empty results do not trigger the check again, because the flag is cleared on the
        // first pass whatever the list holds.
        if (mFirstDataLoaded) {
            mFirstDataLoaded = false;
            if (giftList.isEmpty()) {
                AppWallManager.getInstance().getDataSource().checkUpdateIfEnabled();
            }
        }
        List<GiftEntity> firstGames = new ArrayList<>();
        List<GiftEntity> secondGames = new ArrayList<>();
        for (GiftEntity gift : giftList) {
            // Hidden gifts are skipped before the split, so they count toward neither grid nor the
            // empty-panel decision.
            if (gift.isHidden()) {
                continue;
            }
            // Indices 0 to 5 fill the first grid and 6 and above fill the second; for example,
            // index 5 goes first and index 6 goes second.
            if (gift.getIndex() < 6) {
                firstGames.add(gift);
            } else {
                secondGames.add(gift);
            }
        }
        mFirstAdapter.setGifts(firstGames);
        mSecondAdapter.setGifts(secondGames);
        // The empty state is decided from the filtered lists, so a list made up only of hidden
        // gifts shows the empty panel.
        setViewShown(!firstGames.isEmpty() || !secondGames.isEmpty() ? SHOW_CONTENT : SHOW_EMPTY);
    }

    @Override
    public void onLoadBegined() {
        if (!isDestroyed()) {
            // The spinner is shown only if both grids are empty; otherwise the current items stay
            // on screen during the load.
            setViewShown(mFirstAdapter.isEmpty() && mSecondAdapter.isEmpty() ? SHOW_PROGRESS : SHOW_CONTENT);
        }
    }

    @Override
    public void onLoadFinished() {
        if (!isDestroyed()) {
            // Results are reloaded from the database rather than queried from the data source, and
            // they arrive asynchronously through loadData.
            loadData();
        }
    }

    @Override
    public void onDataChanged() {
        // There is no guard here; loadData checks isDestroyed on the UI thread before filling.
        loadData();
    }

    private void setViewShown(int shown) {
        mGridContentView.setVisibility(shown == SHOW_CONTENT ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(shown == SHOW_PROGRESS ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(shown == SHOW_EMPTY ? View.VISIBLE : View.GONE);
        mGridContentFirstView.setVisibility(shown == SHOW_CONTENT && !mFirstAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        mGridContentSecondView.setVisibility(shown == SHOW_CONTENT && !mSecondAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        // The animation is cleared and restarted only when the spinner is visible, so a hidden
        // spinner does not keep running.
        mProgressView.clearAnimation();
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.startAnimation(AnimationUtils.loadAnimation(mActivity, AnimIds.gift_loading));
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before super sets the destroyed flag, ending manager callbacks for
        // this view.
        AppWallManager.getInstance().removeLoadListener(this);
        AppWallManager.getInstance().removeDataChangeListener(this);
        super.onDestroyView();
    }
}
