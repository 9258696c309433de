/*
 * Shows a privacy protocol page in a WebView, locked to the login orientation. The page address
 * comes from a string resource id in the intent and defaults to the carrier protocol. The WebView
 * stays hidden while a page loads and appears when loading finishes, while a progress bar tracks
 * the load and hides 400 ms after it reaches 100. On destroy it clears the WebView's history, form
 * data and cache and removes cookies.
 */
package cn.m4399.operate.control.onekey.wo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.m4399.operate.OperateCenter;

import unnamed.ResourceLookup;

public class WoPrivacyContentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(OperateCenter.getInstance().getConfig().getLoginOrientation());

        setContentView(ResourceLookup.layout("ct_account_privacy_webview_activity"));

        initWebView();
    }

    /**
     * The id must exist in the layout, because the found view is used without a check.
     */
    public final void bindClick(int btnId, View.OnClickListener listener) {
        View source = findViewById(btnId);
        source.setClickable(true);
        source.setFocusable(true);
        source.setOnClickListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is looked up again after super.onDestroy. Cookies are removed through the
        // app-wide CookieManager, so cookies held for other WebViews in the app are removed too.
        WebView webView = (WebView) findViewById(ResourceLookup.viewId("ct_account_webview"));
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        bindClick(ResourceLookup.viewId("ct_account_webview_return"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return button acts like the system back key.
                onBackPressed();
            }
        });

        // The extra is a string resource id, which getString at the end turns into the page URL.
        int protocol = getIntent().getIntExtra("WoPrivacyContentActivity.KEY_PRIVACY_URL", ResourceLookup.stringId("m4399_login_privacy_protocol_unicom"));
        final WebView webView = (WebView) findViewById(ResourceLookup.viewId("ct_account_webview"));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                final ProgressBar bar =
                        (ProgressBar) findViewById(ResourceLookup.viewId("ct_account_progressbar_gradient"));
                // At 100 the bar is filled and then hidden after 400 ms. Below 100 it is shown
                // again, so a new load brings it back.
                if (newProgress == 100) {
                    bar.setProgress(newProgress);
                    bar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bar.setVisibility(View.GONE);
                        }
                    }, 400);
                } else {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(newProgress);
                }
            }
        });

        // The WebView is hidden from onPageStarted until onPageFinished, so partly drawn pages
        // stay out of sight and only the progress bar shows meanwhile.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webView.setVisibility(View.INVISIBLE);
            }
        });

        WebSettings settings = webView.getSettings();
        // jsSupports.
        settings.setJavaScriptEnabled(true);
        // Deny access to files
        settings.setAllowFileAccess(false);
        // Allow content provider access
        settings.setAllowContentAccess(true);
        // Opening database storage API permissions
        settings.setDatabaseEnabled(true);
        // Enable DOM storage
        settings.setDomStorageEnabled(true);
        // Open the application Cache
        settings.setAppCacheEnabled(true);
        // Use the wide viewport
        settings.setUseWideViewPort(true);

        // Loads the protocol URL resolved from the resource id once every client and setting above
        // is in place.
        webView.loadUrl(getString(protocol));
    }
}
