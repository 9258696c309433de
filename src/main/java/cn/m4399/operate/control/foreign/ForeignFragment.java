/*
 * Shows the page whose address comes in the fragment arguments under URL_KEY inside a WebView,
 * with a navigation bar, a progress bar and an error layout. onCreateView inflates rootView and
 * then sets up the nav bar, the WebView and the activity back handler, and each of these looks up
 * views under rootView. Both the nav bar's left button and the activity's back handling go through
 * goBackOrFinish, which walks WebView history before it closes the activity. When the page asks
 * for files, its callback is held in uploadMessage or uploadMessageLollipop until onActivityResult
 * delivers the picked URIs. The page can also call finishActivity through the "android" bridge to
 * start real-name validation and close the activity.
 */
package cn.m4399.operate.control.foreign;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.operate.User;
import cn.m4399.operate.ui.activity.CommonActivity;
import cn.m4399.operate.ui.fragment.AbsErrorLayoutFragment;
import cn.m4399.operate.ui.widget.CommonNavView;
import cn.m4399.recharge.thirdparty.smoothprogressbar.SmoothProgressBar;

import unnamed.BackListener;
import unnamed.ActivityChecks;
import unnamed.DownloadHelper;
import unnamed.OperateSession;
import unnamed.RealNameValidator;
import unnamed.ResourceLookup;
import unnamed.ToastHelper;

public class ForeignFragment extends AbsErrorLayoutFragment {

    /**
     * Argument key that onCreateView reads to get the page URL, so the fragment's arguments must
     * carry it before the view is created.
     */
    public static String URL_KEY = "foreign_url";
    /**
     * Request codes tell onActivityResult which callback to answer: 2 for the single-URI callback
     * and 100 for the multi-URI callback used from Lollipop on.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 2;
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 100;
    public WebView webView;
    /**
     * Pending single-URI callback from openFileChooser. It is set before the chooser starts and
     * cleared once onActivityResult answers it.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-URI callback from onShowFileChooser. At most one is held, and a newer request
     * first answers the older one with null.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;

    /**
     * Needs rootView to be inflated already. The url is captured by the error retry listener, so a
     * retry reloads this page and not the one that failed.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void setupWebView(final String url) {
        final SmoothProgressBar progressbar =
                (SmoothProgressBar) rootView.findViewById(
                        ResourceLookup.viewId("smooth_progressbar"));

        webView = (WebView) rootView.findViewById(ResourceLookup.viewId("webview_browser"));

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);

        // Because JavaScript is enabled just above, page scripts can reach ForeignJsInterface as
        // window.android.
        webView.addJavascriptInterface(new ForeignJsInterface(), "android");

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only the URL is passed on, together with the session context rather than the
                // fragment; the user agent, MIME type and length are dropped.
                DownloadHelper.download(OperateSession.getInstance().getContext(), url);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the error layout is shown, and its retry click reloads the
                // original url and then switches back to the content view.
                showError(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(url);
                        showContent();
                    }
                });

                // Replaces the browser's own error page with a blank page behind the error layout.
                view.loadUrl("about:blank");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Has no @Override because it is not in the public WebChromeClient API. It answers
            // file inputs on WebViews older than Lollipop and limits the pick to images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(

                        Intent.createChooser(i, "File Browser"),
                        FILE_CHOOSER_RESULT_CODE);
            }

            // For Lollipop 5.0+ Devices
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // An earlier request that is still pending is answered with null before it is
                // replaced, so each callback the WebView hands in gets one answer.
                if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(null);
                    uploadMessageLollipop = null;
                }

                uploadMessageLollipop = filePathCallback;

                // The intent is built from the accept types and options that the page's file input
                // declares.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the intent, the callback is dropped and false is
                    // returned, which tells the WebView the callback will not be invoked.
                    uploadMessageLollipop = null;
                    ToastHelper.show(getContext(),
                            ResourceLookup.text("m4399_ope_sdk_unknown_circumstance"));
                    return false;
                }
                return true;
            }

            // One-argument legacy form with the same image-only chooser. It shares uploadMessage
            // and request code 2 with the three-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILE_CHOOSER_RESULT_CODE);
            }

            @Override
            public void onProgressChanged(WebView view, int i) {
                // Progress runs from 0 to 100 and the bar hides only at 100 (i > 99). For example,
                // the bar is visible at 40 and gone at 100, and it shows again when a later load
                // reports a lower value.
                progressbar.setProgress(i);
                progressbar.setVisibility(i > 99 ? View.GONE : View.VISIBLE);

                super.onProgressChanged(view, i);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is used only to detect the error-title string, which shows a toast
                // through the session context.
                if (ResourceLookup.text(
                        "m4399_ope_web_error_title")
                        .equals(title)) {
                    ToastHelper.show(OperateSession.getInstance().getContext(),
                            ResourceLookup.text(
                                    "m4399_ope_error_known"));
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * The right button is hidden and does nothing, while the left button is labelled as back and
     * routed to goBackOrFinish.
     */
    public final void setupNavBar() {
        CommonNavView nav =
                (CommonNavView) rootView.findViewById(
                        ResourceLookup.viewId("webview_nav"));

        nav.setRightGone();

        nav.setLeftText(ResourceLookup.text(
                "m4399_ope_back"));

        nav.setINavListener(new CommonNavView.INavListener() {
            @Override
            public void onClickRight() {
            }

            @Override
            public void onClickLeft() {
                goBackOrFinish();
            }
        });
    }

    /**
     * Steps back through WebView history when there is any and otherwise finishes the host
     * activity. webView is null only before setupWebView has run.
     */
    public void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The branch follows the SDK level, which matches the chooser callback the WebView used.
        // On API 21 and above only request code 100 is handled, and any other code is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
                if (null == uploadMessageLollipop) {
                    return;
                }

                // parseResult turns a cancelled pick into null, and that null still goes to the
                // page so the callback is answered.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessageLollipop.onReceiveValue(results);
                // Clearing the field means the next onShowFileChooser does not answer this
                // finished callback a second time.
                uploadMessageLollipop = null;
            }
        } else {
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (null == uploadMessage) {
                    return;
                }
                // A missing intent or a result other than RESULT_OK gives null; otherwise the page
                // gets the picked URI from getData.
                Uri result = intent == null || resultCode != Activity.RESULT_OK
                        ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else {
                // Below API 21 any other request code shows a generic toast.
                ToastHelper.show(getContext(), ResourceLookup.text("m4399_ope_sdk_unknown_circumstance"));
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The arguments Bundle must be set before the fragment is shown, because getString is
        // called on it directly.
        String url = getArguments().getString(URL_KEY);

        rootView = inflater.inflate(
                ResourceLookup.layout("m4399_ope_fragment_webview"),
                container, false);

        // The nav bar and the WebView both need rootView, so they are set up only after inflation.
        // The back handler comes last, once webView exists for goBackOrFinish.
        setupNavBar();
        setupWebView(url);
        setupBackHandler();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment that is destroyed before onCreateView ever ran.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    public final void setupBackHandler() {
        // Skipped when the activity is not alive. Otherwise the host must be a CommonActivity for
        // the cast to succeed.
        if (!ActivityChecks.isAlive(getActivity())) {
            return;
        }

        ((CommonActivity) getActivity()).setBackListener(new BackListener() {
            @Override
            public void back() {
                goBackOrFinish();
            }
        });
    }

    public class ForeignJsInterface {

        @JavascriptInterface
        public void finishActivity(String response) {
            // Runs on the bridge thread: the activity is read once, and a call that arrives after
            // it is gone is ignored. The check and the finish run on its UI thread.
            final Activity activity = getActivity();
            if (!ActivityChecks.isAlive(activity)) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Validation starts with the activity that is still alive, and the response
                    // argument is not used.
                    new RealNameValidator().validate(activity, true, new RealNameValidator.ValidationCallback() {
                        @Override
                        public void invalidated(int idCardState, String page, String from) {
                            // DO NOTHING.
                        }

                        @Override
                        public void validated(User user) {
                            // With no success listener set, the session's default handler is
                            // notified. Otherwise the listener gets the user's ID-card state.
                            if (OperateSession.getInstance().getNameAuthSuccessListener() == null) {
                                OperateSession.getInstance().getNameAuthHandler().onValidated();
                            } else {
                                OperateSession.getInstance().getNameAuthSuccessListener().onAuthSuccess(user.getIdCardState());

                                // Reset the listener so it is not invoked again.
                                OperateSession.getInstance().setNameAuthSuccessListener(null);
                            }
                        }
                    });

                    // finish runs right after validate returns, without waiting for validated or
                    // invalidated.
                    activity.finish();
                }
            });
        }
    }
}
