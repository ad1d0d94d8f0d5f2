/*
 * Shows the activity_image_intent layout and attaches no views, listeners or data to it.
 */
package com.prisario.camerapro.activity;

import android.os.Bundle;
import android.view.View;

import photo.hd.video.beauty.camera.R;

@Deprecated
public class ImageIntentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_intent;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {

    }
}
