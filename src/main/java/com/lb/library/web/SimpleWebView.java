/*
 * A compound view that inflates a layout holding a WebView, a progress bar and an error-state
 * panel, then wires them together. The chrome client drives the progress bar from load progress.
 * The web view client hides or shows the error panel as pages start or fail. Public navigation and
 * lifecycle methods forward to the inner WebView. After each page event, navigation step or
 * pause/resume, notifyStackChanged posts one coalesced message to a main-thread handler.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirezo.library.NetworkUtil;
import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

public class SimpleWebView extends FrameLayout {

    private OnStackChangedListener mOnStackChangedListener;
    private OnWebLongClickListener mOnWebLongClickListener;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mStateLayout;
    private TextView mStateTip;
    private boolean mShowErrorView = true;
    private String mLoadFailedMessage;

    private int mBackState = -1;
    private int mForwardState = -1;

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     * Only message code 0 is used.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // No stack listener is ever registered, so there is nothing to notify.
        }
    };

    /**
     * Only this two-argument constructor exists, so the view is built from XML or with explicit
     * attributes. The inflated layout must contain all four IDs looked up below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutIds.simpleWebView, this);

        mProgressBar = findViewById(ViewIds.progressBar);
        mStateLayout = findViewById(ViewIds.stateLayout);
        mStateTip = findViewById(ViewIds.stateTip);
        mWebView = findViewById(ViewIds.webView);

        WebSettings webSettings = mWebView.getSettings();
        // Blocks loading plain HTTP resources into HTTPS pages. JavaScript, DOM storage and file
        // access are then switched on.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // These two settings together make pages lay out at a desktop-width viewport and start
        // zoomed out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Both 0 and 100 hide the bar. For example, 45 shows the bar at 45, and 100 hides
                // it once loading completes.
                if (newProgress == 0 || newProgress == 100) {
                    mProgressBar.setVisibility(INVISIBLE);
                } else {
                    mProgressBar.setVisibility(VISIBLE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mProgressBar.setVisibility(INVISIBLE);
                notifyStackChanged();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // A new page start clears any earlier error panel, so a retry after a failure
                // brings the WebView back.
                showErrorView(false);
                notifyStackChanged();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                mProgressBar.setVisibility(INVISIBLE);
                // With mShowErrorView false, a failure only hides the progress bar, and the
                // WebView stays visible. A message set through setLoadFailedMessage takes priority
                // over the built-in string.
                if (mShowErrorView) {
                    showErrorView(true);
                    if (mLoadFailedMessage != null) {
                        mStateTip.setText(mLoadFailedMessage);
                    } else {
                        mStateTip.setText(StringIds.loadFailed);
                    }
                }
                notifyStackChanged();
            }
        });
    }

    public void setOnWebLongClickListener(OnWebLongClickListener onWebLongClickListener) {
    }

    public void setOnStackChangedListener(OnStackChangedListener onStackChangedListener) {
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * When there is no connection, the requested URL is not loaded at all. A fixed local asset
     * page is loaded instead, and the progress bar is not shown beforehand.
     */
    public void loadUrl(String url) {
        if (NetworkUtil.isConnected(getContext())) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(VISIBLE);
            }
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl("file:///android_asset/prisario_not_exist.html");
        }
    }

    public void onPause() {
        mWebView.onPause();
        notifyStackChanged();
    }

    public void onResume() {
        mWebView.onResume();
        notifyStackChanged();
    }

    /**
     * Pending stack messages are dropped first so the handler does not fire after teardown. The
     * WebView is then detached, emptied and destroyed. No WebView method on this view should be
     * called afterwards.
     */
    public void onDestroy() {
        mHandler.removeMessages(0);
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goBack() {
        mWebView.goBack();
        notifyStackChanged();
    }

    public void goForward() {
        mWebView.goForward();
        notifyStackChanged();
    }

    /**
     * Removing before sending keeps at most one message 0 queued, so several calls in a row, such
     * as page start then finish, collapse into one delivery.
     */
    private void notifyStackChanged() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    public void setLoadFailedMessage(String loadFailedMessage) {
        this.mLoadFailedMessage = loadFailedMessage;
    }

    public void setShowErrorView(boolean showErrorView) {
        this.mShowErrorView = showErrorView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Exactly one of the error panel and the WebView is visible. The hidden one uses GONE, so it
     * takes up no layout space.
     */
    private void showErrorView(boolean show) {
        if (show) {
            mStateLayout.setVisibility(VISIBLE);
            mWebView.setVisibility(GONE);
        } else {
            mStateLayout.setVisibility(GONE);
            mWebView.setVisibility(VISIBLE);
        }
    }

    private final OnLongClickListener mOnLongClickListener = view -> false;
}
