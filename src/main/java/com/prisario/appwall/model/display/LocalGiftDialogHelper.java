package com.prisario.appwall.model.display;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.resources.RateViewIds;
import app.resources.LayoutIds;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.mirezo.library.AppContextHolder;

import gift.LocalGiftEntity;

/**
 * Dialog helper for a local gift. Any attempt to build its view always throws.
 */
public class LocalGiftDialogHelper extends BaseLocalGiftDialogHelper implements View.OnClickListener {

	public LocalGiftDialogHelper(Context context, LocalGiftEntity giftEntity) {
		super(context, giftEntity);
	}

	@Override
	protected View onCreateView(boolean landscape) {
		View view = LayoutInflater.from(mContext).inflate(LayoutIds.dialog_gift, null);
		ImageView icon = view.findViewById(RateViewIds.gift_dialog_icon);
		// a local gift is never bound, this always ends in a NullPointerException
		throw null;
	}

	@Override
	public void onClick(View v) {
		GiftDisplayDialog.dismissAll();
		// Dismissing the dialogs runs first; a click on anything other than close throws only
		// while a current activity exists.
		if (v.getId() != RateViewIds.gift_dialog_close) {
			if (null != AppContextHolder.getInstance().getCurrentActivity()) {
				// a local gift is never bound, this always ends in a NullPointerException
				throw null;
			}
		}
	}
}
