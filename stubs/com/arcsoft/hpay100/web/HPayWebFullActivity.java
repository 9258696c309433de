/*
 * Stand-in for the HPay billing SDK's full-screen web page (a billing service that cannot be had
 * here): a loading view (a), a title (b) and a progress bar (c) over an HPayWebView, whose events
 * an HPayWebEventHandler shows.
 */
package com.arcsoft.hpay100.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.HPayWebEventHandler;

public class HPayWebFullActivity extends Activity {
    private View loading;
    private TextView title;
    private ProgressBar progress;
    public HPayWebView webView;

    public static View a(HPayWebFullActivity activity) {
        return activity.loading;
    }

    public static TextView b(HPayWebFullActivity activity) {
        return activity.title;
    }

    public static ProgressBar c(HPayWebFullActivity activity) {
        return activity.progress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        webView = new HPayWebView(this);
        webView.setWebEventListener(new HPayWebEventHandler(this));
        root.addView(title);
        root.addView(progress);
        root.addView(loading);
        root.addView(webView);
        setContentView(root);
    }
}
