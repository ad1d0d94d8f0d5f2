package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

/**
 * Both methods only forward to WebViewCompat; attach and detach for a WebView should use the same
 * name.
 */
public class i_2 {
    public void a(WebView webView, String name) {
        WebViewCompat.removeWebMessageListener(webView, name);
    }

    public void a(WebView webView, String name, Set<String> origins, WebViewCompat.WebMessageListener callback) {
        WebViewCompat.addWebMessageListener(webView, name, origins, callback);
    }
}
