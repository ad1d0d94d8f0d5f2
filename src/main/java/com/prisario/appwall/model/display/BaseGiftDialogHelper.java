/*
 * Base for gift dialog content: create chooses a poster or plain helper, and getContentView builds
 * the view once through the subclass's onCreateView, then reuses it.
 */
package com.prisario.appwall.model.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallLog;
import com.prisario.appwall.image.GiftImageLoader;

public abstract class BaseGiftDialogHelper implements ContentViewProvider {

	protected GiftEntity mGiftEntity;
	protected Context mContext;
	protected View mContentView;

	public BaseGiftDialogHelper(Context context, GiftEntity giftEntity) {
		mContext = context;
		mGiftEntity = giftEntity;
	}

	protected abstract View onCreateView(boolean landscape);

	@Override
	public View getContentView(boolean landscape) {
		// The view is cached, so the landscape flag matters only on the first call; later calls
		// return that same view whatever flag they pass.
		if (mContentView == null) {
			mContentView = onCreateView(landscape);
		}
		return mContentView;
	}

	public static BaseGiftDialogHelper create(Context context, GiftEntity giftEntity) {
		if (AppWallLog.isDebug()) {
			Log.v("BaseGiftDialogHelper", "iconPath:" + giftEntity.getIcon());
			Log.v("BaseGiftDialogHelper", "posterPath:" + giftEntity.getPoster());
		}
		// Same rule as the activity factory: a poster helper needs a non-null, enabled poster
		// whose bitmap loads.
		if (giftEntity.getPoster() != null && giftEntity.isPosterEnabled()) {
			Bitmap bitmap = GiftImageLoader.loadBitmap(giftEntity.getPoster());
			if (bitmap != null) {
				return new GiftImageDialogHelper(context, giftEntity, bitmap);
			}
		}
		return new GiftDialogHelper(context, giftEntity);
	}
}
