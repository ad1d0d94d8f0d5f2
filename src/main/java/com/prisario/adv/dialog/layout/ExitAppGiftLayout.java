/*
 * Exit-screen content that shows a single app-wall gift. Its icon, title and details are filled
 * from the GiftEntity, and a tap on the inflated root opens that gift through AppWallManager.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;

import com.prisario.appwall.image.GiftImageLoader;

public class ExitAppGiftLayout extends BaseExitLayout implements View.OnClickListener {
    /**
     * Supplies both the text that is displayed and the target that is opened on tap.
     */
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
        GiftImageLoader.loadImage(iconView, mGiftEntity.getIcon());
        titleView.setText(mGiftEntity.getTitle());
        detailsView.setText(mGiftEntity.getDetails());
        // The listener sits on the root view, so taps on child views that have no click handling
        // of their own reach it.
        view.setOnClickListener(this);
        return view;
    }
}
