/*
 * Runs a full-screen gift activity. The create method picks a poster-based or a plain helper. The
 * activity then inflates getLayoutId and calls bindView, which wires the views to the shared
 * onClick. A click either closes the activity or opens the gift and records it.
 */
package com.prisario.appwall.model.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import app.resources.RateViewIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.GiftImageLoader;
import query.GiftQuery;
import appwall.AppWallTracker;

public abstract class BaseGiftActivityHelper implements View.OnClickListener {

	protected GiftEntity mGiftEntity;
	protected Activity mActivity;
	protected boolean mLandscape;

	public BaseGiftActivityHelper(Activity activity, GiftEntity giftEntity, boolean landscape) {
		mActivity = activity;
		mGiftEntity = giftEntity;
		mLandscape = landscape;
	}

	/**
	 * The poster helper is used only when a poster path exists, posters are enabled and the bitmap
	 * loads; a null bitmap falls back to the plain helper.
	 */
	public static BaseGiftActivityHelper create(Activity activity, GiftEntity giftEntity, boolean landscape) {
		if (giftEntity.getPoster() != null && giftEntity.isPosterEnabled()) {
			Bitmap bitmap = GiftImageLoader.loadBitmap(giftEntity.getPoster());
			if (bitmap != null) {
				return new GiftImageActivityHelper(activity, giftEntity, landscape, bitmap);
			}
		}
		return new GiftActivityHelper(activity, giftEntity, landscape);
	}

	public abstract void bindView();

	public abstract int getLayoutId();

	@Override
	public void onClick(View v) {
		if (v.getId() == RateViewIds.gift_activity_close) {
			mActivity.finish();
			return;
		}
		GiftQuery giftQuery = new GiftQuery(mGiftEntity);
		// Looks up a current copy of the gift in the data source; if none matches, the held entity
		// is opened instead.
		GiftEntity entity = (GiftEntity) AppWallManager.getInstance().getDataSource().query(giftQuery);
		if (entity == null) {
			entity = mGiftEntity;
		}
		mActivity.finish();
		AppWallManager.getInstance().openGift(entity);

		// mActivity still works as the context here because finish() only asks for the activity to
		// close.
		AppWallTracker.trackCount(mActivity, 1, 1);
	}
}
