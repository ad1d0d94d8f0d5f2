/*
 * Local-gift dialog variant that hands landscape content and every click to a separate
 * LocalGiftDialogHelper built for the same entity, while portrait content uses its own inherited
 * cache.
 */
package com.prisario.appwall.model.display;

import android.content.Context;
import android.view.View;

import gift.LocalGiftEntity;

public class LocalGiftImageDialogHelper extends LocalGiftDialogHelper implements View.OnClickListener {

	private final LocalGiftDialogHelper mGiftDialogHelper;

	public LocalGiftImageDialogHelper(Context context, LocalGiftEntity giftEntity) {
		super(context, giftEntity);
		this.mGiftDialogHelper = new LocalGiftDialogHelper(context, giftEntity);
	}

	@Override
	protected View onCreateView(boolean landscape) {
		// a local gift is never bound, this always ends in a NullPointerException
		throw null;
	}

	@Override
	public View getContentView(boolean landscape) {
		if (landscape) {
			return mGiftDialogHelper.getContentView(true);
		}
		return super.getContentView(false);
	}

	@Override
	public void onClick(View v) {
		// Clicks run through the inner helper's handler instead of this instance's inherited one.
		mGiftDialogHelper.onClick(v);
	}
}
