/*
 * Exit-screen content for one app-wall gift, with an optional poster. onCreateView fills in the
 * icon, title and details, and makes the icon, title, details, more and button views all open the
 * gift on tap. getContentView then shows the poster only when fillPosterView succeeds, and drives
 * the details view's visibility from isReplaceAds.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.welmerix.common.view.square.SquareImageView;
import com.mirezo.library.ViewUtils;

import com.prisario.appwall.image.GiftImageLoader;

public class ExitGiftLayout extends BaseExitLayout implements View.OnClickListener {
    private final GiftEntity mGiftEntity;
    private SquareImageView mPosterView;
    private TextView mDetailsView;

    public ExitGiftLayout(Context context, GiftEntity giftEntity) {
        super(context);
        mGiftEntity = giftEntity;
    }

    @Override
    public View getContentView(boolean isReplaceAds) {
        View view = super.getContentView(isReplaceAds);
        // A false result hides the poster view entirely, whether it comes from replacing ads or
        // from a missing poster.
        if (!fillPosterView(mPosterView, isReplaceAds)) {
            mPosterView.setVisibility(View.GONE);
        }
        if (mDetailsView != null) {
            ViewUtils.setGoneOrVisible(mDetailsView, isReplaceAds);
        }
        return view;
    }

    /**
     * Returns true only when ads are not being replaced, the gift has an enabled poster, and the
     * loaded bitmap exists with a positive width. Only then does the poster get its image, a 0.5
     * ratio and a click listener.
     */
    private boolean fillPosterView(SquareImageView posterView, boolean isReplaceAds) {
        if (isReplaceAds) {
            return false;
        }
        if (mGiftEntity.getPoster() != null && mGiftEntity.isPosterEnabled()) {
            // The bitmap comes back as the return value, so a null or zero-width result counts as
            // no poster.
            Bitmap poster = GiftImageLoader.loadBitmap(mGiftEntity.getPoster());
            if (poster != null && poster.getWidth() > 0) {
                posterView.setImageBitmap(poster);
                posterView.setRatio(0.5f);
                posterView.setOnClickListener(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openGift(mGiftEntity);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, boolean isReplaceAds) {
        View view = inflater.inflate(LayoutIds.giftLayout, null);
        mPosterView = view.findViewById(RateViewIds.posterImage);
        ImageView iconView = view.findViewById(RateViewIds.iconView);
        TextView titleView = view.findViewById(RateViewIds.titleView);
        mDetailsView = view.findViewById(RateViewIds.detailsView);
        GiftImageLoader.loadImage(iconView, mGiftEntity.getIcon());
        titleView.setText(mGiftEntity.getTitle());
        mDetailsView.setText(mGiftEntity.getDetails());
        iconView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        mDetailsView.setOnClickListener(this);
        view.findViewById(RateViewIds.moreView).setOnClickListener(this);
        view.findViewById(RateViewIds.buttonView).setOnClickListener(this);
        return view;
    }


}
