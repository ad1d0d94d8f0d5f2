/*
 * Fetches one gift from the app-wall data source, inflates a banner row for it and adds that row
 * to a caller's ViewGroup. attach loads a gift and builds the view lazily. handleGiftChanged swaps
 * in another gift once the held one reports it is installed. release detaches the row and forgets
 * the gift, so the next attach queries again. The inflated view is held across calls, so the same
 * row object is reused after release, and each successful attach or detach is reported to the
 * AdStateListener if one is set.
 */
package com.prisario.appwall.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.AdColors;
import app.resources.AdIds;
import app.resources.AdLayouts;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ViewUtils;

import com.prisario.appwall.image.GiftImageLoader;

import query.GiftQuery;

import com.prisario.adv.base.AdStateListener;

/**
 * Shows one app-wall gift as a banner row inside a caller-supplied parent and reports show and
 * close events to an optional AdStateListener.
 */
public class BannerGiftAdAgent implements View.OnClickListener {

    private View mBannerView;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mDesView;
    private GiftEntity mGiftEntity;
    private AdStateListener mOnAdListener;
    private final Context mContext;

    public BannerGiftAdAgent(Context context) {
        this.mContext = context;
    }

    /**
     * Writes into the three views found by createBannerView, so that method must have run first;
     * it is called on every attach and on each gift swap.
     */
    private void bindGift(GiftEntity giftEntity) {
        GiftImageLoader.loadImage(mIconView, giftEntity.getIconUrl());
        mTitleView.setText(giftEntity.getTitle());
        mDesView.setText(giftEntity.getDetails());
    }

    private View createBannerView() {
        // Inflated with no parent, so the row gets its layout params only when attach adds it; the
        // whole row is the click target that opens the held gift.
        View rootView = LayoutInflater.from(mContext).inflate(AdLayouts.v, null);
        rootView.setOnClickListener(this);
        mIconView = rootView.findViewById(AdIds.p);
        mTitleView = rootView.findViewById(AdIds.r);
        mDesView = rootView.findViewById(AdIds.o);
        View tryView = rootView.findViewById(AdIds.q);
        // The view found by AdIds.q gets a rounded rectangle background, with a corner radius of
        // 4dp converted to pixels, filled with AdColors.c.
        Drawable rectShape = DownloaderFactory.createRoundDrawable(DensityUtil.dp2px(mContext, 4f), mContext.getResources().getColor(AdColors.c));
        ViewUtils.setViewBackground(tryView, rectShape);
        return rootView;
    }

    /**
     * Returns false, with no view created and no listener call, when no gift is held and the query
     * finds none. The row is added only when it has no parent, so calling attach again while shown
     * rebinds the gift and re-sends the three listener events without adding it twice, even if a
     * different parent is passed.
     */
    public boolean attach(ViewGroup parent) {
        if (mGiftEntity == null) {
            GiftEntity giftEntity = (GiftEntity) AppWallManager.getInstance().getDataSource().query(new GiftQuery(true));
            if (giftEntity == null) {
                return false;
            }
            mGiftEntity = giftEntity;
        }
        if (mBannerView == null) {
            mBannerView = createBannerView();
        }
        bindGift(mGiftEntity);
        if (mBannerView.getParent() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(mBannerView, lp);
        }
        if (mOnAdListener != null) {
            mOnAdListener.onLoadResult(true);
            mOnAdListener.onAdUsed();
            mOnAdListener.onAdOpened();
        }
        return true;
    }

    public GiftEntity getGiftEntity() {
        return mGiftEntity;
    }

    /**
     * Acts only while the banner is attached and the held gift reports isInstalled(). A new gift is then
     * fetched; if none is left, the banner is removed. Returns true whenever it acted.
     */
    public boolean handleGiftChanged() {
        if (isShown() && mGiftEntity != null && mGiftEntity.isInstalled()) {
            mGiftEntity = (GiftEntity) AppWallManager.getInstance().getDataSource().query(new GiftQuery(true));
            if (mGiftEntity == null) {
                // release finds mGiftEntity already null here, and still detaches the row and
                // sends onAdClosed.
                release();
            } else {
                bindGift(mGiftEntity);
            }
            return true;
        }
        return false;
    }

    /**
     * Shown means attached to some parent; the view's visibility is not checked.
     */
    public boolean isShown() {
        return mBannerView != null && mBannerView.getParent() != null;
    }

    @Override
    public void onClick(View v) {
        if (mGiftEntity != null) {
            AppWallManager.getInstance().openGift(mGiftEntity);
        }
    }

    public void release() {
        // Does nothing, and sends no onAdClosed, unless the row currently has a ViewGroup parent.
        if (mBannerView != null && mBannerView.getParent() instanceof ViewGroup) {
            // Clearing the gift makes the next attach query a fresh one, while the inflated view
            // itself is kept for reuse.
            mGiftEntity = null;
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            if (mOnAdListener != null) {
                mOnAdListener.onAdClosed();
            }
        }
    }

    public void setOnAdListener(AdStateListener onAdListener) {
        mOnAdListener = onAdListener;
    }
}
