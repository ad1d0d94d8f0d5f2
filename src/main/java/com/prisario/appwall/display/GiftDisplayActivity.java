package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisario.adv.base.AdStateListener;
import com.prisario.appwall.BaseGiftActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.display.BaseGiftActivityHelper;

/**
 * Shows one gift full screen where an interstitial ad would have been; the listener hears it open
 * and close once each, as it would hear the ad, however often the screen is re-created between.
 */
public class GiftDisplayActivity extends BaseGiftActivity {

    private static GiftEntity sGiftEntity;
    private static AdStateListener sListener;

    private AdStateListener mListener;

    public static void openGiftDisplay(Activity activity, GiftEntity giftEntity, AdStateListener listener) {
        sGiftEntity = giftEntity;
        sListener = listener;
        activity.startActivity(new Intent(activity, GiftDisplayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiftEntity giftEntity = sGiftEntity;
        if (giftEntity == null) {
            finish();
            return;
        }
        mListener = sListener;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        BaseGiftActivityHelper helper = BaseGiftActivityHelper.create(this, giftEntity, landscape);
        setContentView(helper.getLayoutId());
        helper.bindView();
        if (mListener != null && savedInstanceState == null) {
            mListener.onAdOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen re-created by a turn keeps the listener stored for its new self.
        if (mListener != null && isFinishing()) {
            sListener = null;
            mListener.onAdClosed();
            mListener = null;
        }
    }
}
