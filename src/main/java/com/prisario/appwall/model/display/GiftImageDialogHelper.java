/*
 * Poster gift dialog. In portrait it builds a layout with the poster sized to the bitmap's aspect
 * ratio; in landscape it hands over to a plain GiftDialogHelper built for the same gift. Its
 * clicks behave like the plain dialog's: dismiss all, then track and open unless close was hit.
 */
package com.prisario.appwall.model.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ColorIds;
import app.resources.RateViewIds;
import app.resources.LayoutIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.welmerix.common.view.square.SquareImageView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ViewUtils;
import com.prisario.appwall.image.GiftImageLoader;
import appwall.AppWallTracker;

public class GiftImageDialogHelper extends BaseGiftDialogHelper implements View.OnClickListener {

	private Bitmap mBitmap;
	/**
	 * A separate plain helper with its own cached view, used only for landscape.
	 */
	private GiftDialogHelper mGiftDialogHelper;

	public GiftImageDialogHelper(Context context, GiftEntity giftEntity, Bitmap bitmap) {
		super(context, giftEntity);
		mBitmap = bitmap;
		this.mGiftDialogHelper = new GiftDialogHelper(context, giftEntity);
	}

	@Override
	protected View onCreateView(boolean landscape) {
		View view = LayoutInflater.from(mContext).inflate(LayoutIds.dialog_gift_image, null);
		ImageView icon = view.findViewById(RateViewIds.gift_dialog_icon);
		GiftImageLoader.loadImage(icon, mGiftEntity.getIcon());
		TextView title = view.findViewById(RateViewIds.gift_dialog_title);
		title.setText(mGiftEntity.getTitle());
		TextView install = view.findViewById(RateViewIds.gift_dialog_install);
		Drawable drawable = DownloaderFactory.createRoundDrawable(mContext.getResources().getColor(
				ColorIds.gift_install_color), 0x33FFFFFF,
				DensityUtil.dp2px(mContext, 3.0f));
		ViewUtils.setViewBackground(install, drawable);
		SquareImageView poster = view.findViewById(RateViewIds.gift_dialog_poster);
		poster.setImageBitmap(mBitmap);

		// The width check avoids dividing by zero; a bitmap 600 wide and 1200 high gives a ratio
		// of 2.0.
		if (mBitmap != null && mBitmap.getWidth() > 0)
		{
			poster.setRatio((float) mBitmap.getHeight() / mBitmap.getWidth());
		}

		install.setOnClickListener(this);
		poster.setOnClickListener(this);
		icon.setOnClickListener(this);
		title.setOnClickListener(this);
		view.findViewById(RateViewIds.gift_dialog_close).setOnClickListener(this);
		// Unlike the plain dialog, no description is filled in here, but the content area and the
		// poster are clickable.
		view.findViewById(RateViewIds.gift_content).setOnClickListener(this);
		return view;
	}

	@Override
	public View getContentView(boolean landscape) {
		// Landscape and portrait views come from two different caches, so each orientation keeps
		// the view first built for it.
		if (landscape) {
			return mGiftDialogHelper.getContentView(true);
		}
		return super.getContentView(false);
	}

	@Override
	public void onClick(View v) {
		GiftDisplayDialog.dismissAll();
		if (v.getId() != RateViewIds.gift_dialog_close) {
			AppWallTracker.trackCount(v.getContext(), 0, 1);
			AppWallManager.getInstance().openGift(mGiftEntity);
		}
	}
}
