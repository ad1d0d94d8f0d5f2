/*
 * Builds the plain gift dialog body with an icon, a title, an emoji-decorated description and a
 * rounded install button, and handles its clicks. Every click closes all gift dialogs; any click
 * other than close also records the click and opens the gift.
 */
package com.prisario.appwall.model.display;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ColorIds;
import app.resources.EmojiResIds;
import app.resources.RateViewIds;
import app.resources.LayoutIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.prisario.appwall.util.GiftUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ViewUtils;
import com.prisario.appwall.image.GiftImageLoader;
import appwall.AppWallTracker;

public class GiftDialogHelper extends BaseGiftDialogHelper implements View.OnClickListener {

	public GiftDialogHelper(Context context, GiftEntity giftEntity) {
		super(context, giftEntity);
	}

	@Override
	protected View onCreateView(boolean landscape) {
		// Inflated without a parent; the base getContentView caches the result, so this runs once
		// per helper.
		View view = LayoutInflater.from(mContext).inflate(LayoutIds.dialog_gift, null);
		ImageView icon = view.findViewById(RateViewIds.gift_dialog_icon);
		GiftImageLoader.loadImage(icon, mGiftEntity.getIcon());
		TextView title = view.findViewById(RateViewIds.gift_dialog_title);
		title.setText(mGiftEntity.getTitle());
		TextView description = view.findViewById(RateViewIds.gift_dialog_details);
		description.setText(GiftUtil.getDescriptionWithEmoji(mContext, mGiftEntity.getDetails(), EmojiResIds.gift_emoji));
		TextView install = view.findViewById(RateViewIds.gift_dialog_install);
		// The install background is drawn in code from the install color resource, with a 3dp size
		// converted to pixels for the screen density.
		Drawable drawable = DownloaderFactory.createRoundDrawable(mContext.getResources().getColor(
				ColorIds.gift_install_color), 0x33FFFFFF,
				DensityUtil.dp2px(mContext, 3.0f));
		ViewUtils.setViewBackground(install, drawable);
		install.setOnClickListener(this);
		icon.setOnClickListener(this);
		title.setOnClickListener(this);
		description.setOnClickListener(this);
		view.findViewById(RateViewIds.gift_dialog_close).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the close button needs no branch of its own; only the other views
		// go on to track and open.
		GiftDisplayDialog.dismissAll();
		if (v.getId() != RateViewIds.gift_dialog_close) {
			AppWallTracker.trackCount(v.getContext(), 0, 1);
			AppWallManager.getInstance().openGift(mGiftEntity);
		}
	}
}
