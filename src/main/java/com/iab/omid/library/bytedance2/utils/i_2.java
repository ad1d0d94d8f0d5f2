package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import java.util.Set;

import web.WebViewBridge;

/**
 * Both methods only forward to WebViewBridge; attach and detach for a WebView should use the same
 * name.
 */
public class i_2 {
    public void a(WebView webView, String name) {
        WebViewBridge.detach(webView, name);
    }

    public void a(WebView webView, String name, Set<String> origins, WebViewBridge.Callback callback) {
        WebViewBridge.attach(webView, name, origins, callback);
    }
}
