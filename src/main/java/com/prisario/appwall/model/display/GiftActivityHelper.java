/*
 * Plain gift screen: it picks the portrait or landscape layout, fills in the icon, title and
 * description, and sends their clicks to the shared handler.
 */
package com.prisario.appwall.model.display;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftUtil;
import com.prisario.appwall.image.GiftImageLoader;

public class GiftActivityHelper extends BaseGiftActivityHelper {

	public GiftActivityHelper(Activity activity, GiftEntity giftEntity, boolean landscape) {
		super(activity, giftEntity, landscape);
	}

	@Override
	public void bindView() {
		// Views are looked up on the activity, so its content view must already be set from
		// getLayoutId.
		ImageView icon = mActivity.findViewById(RateViewIds.gift_activity_icon);
		TextView title = mActivity.findViewById(RateViewIds.gift_activity_title);
		TextView description = mActivity.findViewById(RateViewIds.gift_activity_details);
		title.setText(mGiftEntity.getTitle());
		description.setText(GiftUtil.getDescription(mActivity, mGiftEntity.getDetails()));
		GiftImageLoader.loadImage(icon, mGiftEntity.getIcon());
		icon.setOnClickListener(this);
		title.setOnClickListener(this);
		description.setOnClickListener(this);
		// The content area and the close and install buttons also go to the base onClick, where
		// close finishes the activity and any other view opens the gift.
		mActivity.findViewById(RateViewIds.gift_content).setOnClickListener(this);
		mActivity.findViewById(RateViewIds.gift_activity_close).setOnClickListener(this);
		mActivity.findViewById(RateViewIds.gift_activity_install).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		if (mLandscape) {
			return LayoutIds.activity_gift_land;
		} else {
			return LayoutIds.activity_gift;
		}
	}
}
