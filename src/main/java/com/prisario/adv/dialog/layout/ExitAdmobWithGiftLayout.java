/*
 * Exit-screen content that pairs an app-wall gift entry with a native ad built by AdManagerHolder
 * for the given group under the exit label. onCreateView fills in the gift's icon, title and
 * details. It places the ad in the ad container, or reveals a placeholder when no ad view comes
 * back, and it keeps references to the gift container and the ad's poster. getContentView later
 * drives the visibility of both views from isReplaceAds. A tap on the gift container opens the
 * gift through AppWallManager.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdManagerHolder;
import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.mirezo.library.ViewUtils;

import com.prisario.appwall.image.GiftImageLoader;
import com.prisario.adv.request.AdmobIdGroup;

public class ExitAdmobWithGiftLayout extends BaseExitLayout implements View.OnClickListener {
    private String mNativeGroupName;
    private final GiftEntity mGiftEntity;
    private ViewGroup mGiftContainerView;
    private View mPosterView;

    public ExitAdmobWithGiftLayout(Context context, String nativeGroupName, GiftEntity giftEntity) {
        super(context);
        mNativeGroupName = nativeGroupName;
        mGiftEntity = giftEntity;
    }

    @Override
    public View getContentView(boolean isReplaceAds) {
        View view = super.getContentView(isReplaceAds);
        // Both references stay null until onCreateView has run, and the poster stays null when no
        // ad view was created, hence each check.
        if (mPosterView != null) {
            ViewUtils.setGoneOrVisible(mPosterView, isReplaceAds);
        }
        if (mGiftContainerView != null) {
            ViewUtils.setGoneOrVisible(mGiftContainerView, isReplaceAds);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openGift(mGiftEntity);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, boolean isReplaceAds) {
        View view = inflater.inflate(LayoutIds.admobGiftLayout, null);
        mGiftContainerView = view.findViewById(RateViewIds.giftContainer);
        mGiftContainerView.setOnClickListener(this);
        ImageView iconView = mGiftContainerView.findViewById(RateViewIds.iconView);
        TextView titleView = mGiftContainerView.findViewById(RateViewIds.titleView);
        TextView detailsView = mGiftContainerView.findViewById(RateViewIds.detailsView);
        GiftImageLoader.loadImage(iconView, mGiftEntity.getIcon());
        titleView.setText(mGiftEntity.getTitle());
        detailsView.setText(mGiftEntity.getDetails());
        // A null result means there is no ad view; the placeholder then stands in and mPosterView
        // is left null.
        View adView = AdManagerHolder.getInstance().createNativeAdView(mNativeGroupName, AdmobIdGroup.LABEL_EXIT_NATIVE_AD, LayoutIds.admobNativeLayout);
        if (adView != null) {
            mPosterView = adView.findViewById(RateViewIds.posterView);
            FrameLayout adContainer = view.findViewById(RateViewIds.adContainer);
            // Full width, with a height that wraps the ad layout.
            adContainer.addView(adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            View placeholder = view.findViewById(RateViewIds.placeholderView);
            ViewUtils.setGoneOrVisible(placeholder, true);
        }
        return view;
    }


}
