/*
 * The static open method stores the config in a static field and then starts this screen. onCreate
 * takes that config, or a default one, and colours the bar and title. It hides the terms link when
 * no terms page is set, and loads the page chosen for the first locale of the configuration. The
 * back key walks the web view's history before closing the screen, and pause, resume and destroy
 * are passed on to the web view.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lb.library.web.SimpleWebView;

import photo.hd.video.beauty.camera.R;

/**
 * Shows the privacy policy or the terms in a web view, with a bar to switch between them. Without
 * network the page bundled in the app's assets is shown.
 */
public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {

    /**
     * Loaded into the inner web view whenever load is given no url or the device has no connected
     * network.
     */
    static final String LOCAL_PAGE = "file:///android_asset/privacy_policy.html";

    /**
     * Hands the config from open to onCreate, since it is not put in the intent. A later open
     * replaces it, and if it is null when the screen is created, defaults are used.
     */
    private static PrivacyPolicyConfig sConfig;

    private SimpleWebView mWebView;
    private PrivacyPolicyConfig mConfig;

    public static void open(Context context, PrivacyPolicyConfig config) {
        sConfig = config;
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        // Starting an activity from a context that is not an activity needs the new task flag, so
        // application and service contexts add it here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default config has a black bar, white text and no urls, so the bundled page is
        // shown.
        mConfig = sConfig != null ? sConfig : new PrivacyPolicyConfig();
        setContentView(R.layout.activity_privacy_policy);
        View bar = findViewById(R.id.privacy_policy_bar);
        bar.setBackgroundColor(mConfig.getBarColor());
        if (mConfig.getBackground() != null) {
            findViewById(R.id.privacy_policy_root).setBackground(mConfig.getBackground());
        }
        TextView title = findViewById(R.id.privacy_policy_title);
        title.setTextColor(mConfig.getTextColor());
        title.setText(mConfig.getTitle() != null ? mConfig.getTitle() : getString(R.string.privacy_policy_name));
        TextView terms = findViewById(R.id.privacy_policy_terms);
        terms.setTextColor(mConfig.getTextColor());
        terms.setVisibility(mConfig.getTermsUrl() == null ? View.GONE : View.VISIBLE);
        terms.setOnClickListener(this);
        findViewById(R.id.privacy_policy_back).setOnClickListener(this);
        mWebView = findViewById(R.id.privacy_policy_web);
        load(mConfig.getUrl(getResources().getConfiguration().getLocales().get(0)));
    }

    private void load(String url) {
        // The web view itself swaps any address for an error page while offline, so the bundled
        // page goes straight to its inner view.
        if (url == null || !isOnline()) {
            mWebView.getWebView().loadUrl(LOCAL_PAGE);
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * True only when a connectivity service exists and reports an active network that is
     * connected.
     */
    private boolean isOnline() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.privacy_policy_back) {
            onBackPressed();
        } else if (v.getId() == R.id.privacy_policy_terms) {
            load(mConfig.getTermsUrl());
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }
}
