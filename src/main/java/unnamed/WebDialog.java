/*
 * Wraps a JavaScript-enabled WebView in a dialog and starts loading the URL as soon as the dialog
 * is built; the two-argument constructor passes a null title.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog showing one web page, with the given title or none.
 */
public class WebDialog extends Dialog {

    public WebDialog(Activity activity, String url) {
        this(activity, url, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebDialog(Activity activity, String url, String title) {
        super(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(title);
        webView.loadUrl(url);
    }
}
