/*
 * Poster gift screen: it shows the preloaded poster bitmap with the icon, title and description,
 * and in portrait it sizes the poster and text from the screen's aspect ratio. Clicks on any bound
 * view, the poster included, go to the shared base handler.
 */
package com.prisario.appwall.model.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.GiftPosterView;
import com.prisario.appwall.util.GiftUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.prisario.appwall.image.GiftImageLoader;

public class GiftImageActivityHelper extends BaseGiftActivityHelper {

	/**
	 * Bitmap passed in at construction; create has already loaded it from the poster path.
	 */
	private Bitmap mPosterBitmap;

	public GiftImageActivityHelper(Activity activity, GiftEntity giftEntity, boolean landscape,
			Bitmap bitmap) {
		super(activity, giftEntity, landscape);
		mPosterBitmap = bitmap;
	}

	@Override
	public void bindView() {
		ImageView icon = mActivity.findViewById(RateViewIds.gift_activity_icon);
		GiftPosterView poster = mActivity.findViewById(RateViewIds.gift_activity_poster);
		poster.setImageBitmap(mPosterBitmap);
		TextView title = mActivity.findViewById(RateViewIds.gift_activity_title);
		TextView description = mActivity.findViewById(RateViewIds.gift_activity_details);
		title.setText(mGiftEntity.getTitle());
		description.setText(GiftUtil.getDescription(mActivity, mGiftEntity.getDetails()));
		adapterPosterImage(poster, description);

		int width = ScreenUtils.getScreenWidthDp(mActivity);

		// Runs after adapterPosterImage, so this multiplier replaces the one picked there while
		// its text size and margins stay. For example, a 411dp-wide portrait screen gets 1.4 and
		// landscape gets 1.0.
		if (width >= 360 && !mLandscape) {
			description.setLineSpacing(description.getLineSpacingExtra(), 1.4f);
		} else {
			description.setLineSpacing(description.getLineSpacingExtra(), 1.0f);
		}

		GiftImageLoader.loadImage(icon, mGiftEntity.getIcon());
		icon.setOnClickListener(this);
		title.setOnClickListener(this);
		description.setOnClickListener(this);
		mActivity.findViewById(RateViewIds.gift_activity_close).setOnClickListener(this);
		mActivity.findViewById(RateViewIds.gift_content).setOnClickListener(this);
		mActivity.findViewById(RateViewIds.gift_activity_install).setOnClickListener(this);
		mActivity.findViewById(RateViewIds.gift_activity_poster).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		if (mLandscape) {
			return LayoutIds.activity_gift_image_land;
		} else {
			return LayoutIds.activity_gift_image;
		}
	}

	/**
	 * Portrait only; the poster must sit in a LinearLayout, since its params are cast to that
	 * type's LayoutParams.
	 */
	private void adapterPosterImage(View poster, TextView description) {
		if (!mLandscape) {
			LayoutParams params = (LayoutParams) poster.getLayoutParams();
			if (params == null) {
				// Zero height with match-parent width lets the weight set below decide the
				// poster's height.
				params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			}
			int width = ScreenUtils.getScreenWidth(mActivity);
			int height = ScreenUtils.getScreenHeight(mActivity);
			if (width > 0 && height > 0) {
				float wh = (float) height / (float) width;
				float spacingmultiplier, textSize;
				// Height over width picks the bucket. For 1080x1920, 1920/1080 is about 1.777,
				// below 1.78, so the poster gets weight 100 and a 12dp top margin, with 1.2
				// spacing and 14sp text.
				if (wh < 1.67f) {
					params.weight = 100;
					params.topMargin = DensityUtil.dp2px(mActivity, 8);
					spacingmultiplier = 1.1f;
					textSize = 13;
				} else if (wh < 1.78f) {
					params.weight = 100;
					params.topMargin = DensityUtil.dp2px(mActivity, 12);
					spacingmultiplier = 1.2f;
					textSize = 14;
				} else if (wh < 2f) {
					params.weight = 30;
					params.topMargin = DensityUtil.dp2px(mActivity, 16);
					spacingmultiplier = 1.3f;
					textSize = 14;
				} else {
					params.weight = 20;
					params.topMargin = DensityUtil.dp2px(mActivity, 4);
					spacingmultiplier = 1.4f;
					textSize = 15;
				}
				description.setLineSpacing(description.getLineSpacingExtra(), spacingmultiplier);
				description.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				// getTextSize is in pixels, so the bottom margin can go negative; at density 3 and
				// font scale 1, a 36px margin minus 42px of text gives -6.
				params.bottomMargin = (int) (params.topMargin - description.getTextSize());
				poster.setLayoutParams(params);
			}
		}
	}
}
