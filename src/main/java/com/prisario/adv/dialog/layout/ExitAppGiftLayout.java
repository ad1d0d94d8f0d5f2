package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.LayoutIds;
import com.prisario.adv.RateViewIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;

import imageloader.ImageUtils;

/**
 * Exit layout made of a single gift card whose entire view opens the gift when tapped.
 */
public class ExitAppGiftLayout extends BaseExitLayout implements View.OnClickListener {
    private final GiftEntity mGiftEntity;

    public ExitAppGiftLayout(Context context, GiftEntity giftEntity) {
        super(context);
        mGiftEntity = giftEntity;
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openGift(mGiftEntity);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, boolean isReplaceAds) {
        View view = inflater.inflate(LayoutIds.appGiftLayout, null);
        ImageView iconView = view.findViewById(RateViewIds.appIconView);
        TextView titleView = view.findViewById(RateViewIds.appTitleView);
        TextView detailsView = view.findViewById(RateViewIds.appDetailsView);
        ImageUtils.loadImage(iconView, mGiftEntity.getIcon());
        titleView.setText(mGiftEntity.getTitle());
        detailsView.setText(mGiftEntity.getDetails());
        // The click is set on the root view so any tap on the card opens the gift.
        view.setOnClickListener(this);
        return view;
    }
}
