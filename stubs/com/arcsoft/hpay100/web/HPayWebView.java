/*
 * Stand-in for the HPay billing SDK's web view (a billing service that cannot be had here): as
 * pages load it tells its WebEventListener 0 (started), 4 (title), 5 (progress) and 6 (finished).
 */
package com.arcsoft.hpay100.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.WebEventListener;

public class HPayWebView extends WebView {
    private WebEventListener listener;

    public HPayWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                fire(0, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                fire(6, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                fire(4, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                fire(5, newProgress);
            }
        });
    }

    public void setWebEventListener(WebEventListener listener) {
        this.listener = listener;
    }

    private void fire(int eventId, Object data) {
        if (listener != null) {
            listener.onWebEvent(this, eventId, data);
        }
    }
}
