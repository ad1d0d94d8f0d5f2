/*
 * When the full-screen native ad flow calls doNextOperation, opens CameraActivity with
 * ENTER_FROM_GUIDE set and ends this activity.
 */
package com.prisario.camerapro.activity;

import android.content.Intent;

import com.prisario.adv.base.BaseFullNativeAdActivity;
import com.mirezo.library.AndroidUtil;

public class NativeAdActivity extends BaseFullNativeAdActivity {

    @Override
    protected void doNextOperation() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("ENTER_FROM_GUIDE", true);
        startActivity(intent);
        AndroidUtil.end(this);
    }
}
