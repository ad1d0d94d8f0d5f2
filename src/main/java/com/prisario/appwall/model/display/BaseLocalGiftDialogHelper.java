package com.prisario.appwall.model.display;

import android.content.Context;
import android.view.View;

import gift.LocalGiftEntity;

/**
 * The entity passed to the constructor is stored in mGiftEntity.
 */
public abstract class BaseLocalGiftDialogHelper implements ContentViewProvider {

	protected LocalGiftEntity mGiftEntity;
	protected Context mContext;
	protected View mContentView;

	public BaseLocalGiftDialogHelper(Context context, LocalGiftEntity localGiftEntity) {
		mContext = context;
		mGiftEntity = localGiftEntity;
	}

	protected abstract View onCreateView(boolean landscape);

	@Override
	public View getContentView(boolean landscape) {
		if (mContentView == null) {
			mContentView = onCreateView(landscape);
		}
		return mContentView;
	}

	/**
	 * Always throws, so no local gift dialog can be created through this factory.
	 */
	public static BaseLocalGiftDialogHelper create(Context context, LocalGiftEntity giftEntity) {
		// a local gift is never bound, this always ends in a NullPointerException
		throw null;
	}
}
