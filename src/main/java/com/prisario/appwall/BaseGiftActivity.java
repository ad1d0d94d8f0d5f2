package com.prisario.appwall;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mirezo.library.StatusBarUtils;

/**
 * Base of the full screens that the app wall and the ads open over the app; they hide the
 * navigation bar when the wall's config asks for it.
 */
public abstract class BaseGiftActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppWallManager.getInstance().getConfig().isNavigationBarHidden()) {
            StatusBarUtils.enableImmersiveMode(this);
        }
    }
}
