/*
 * Shows the customer service web page in a WebView, with a native question box below it. The page
 * drives native actions through a JavaScript bridge, and the question box sends text back into the
 * page through javascript: URLs. onCreateView finds the edit box first, because the bridge
 * captures it, and then builds the WebView before the input handlers that call into it. When the
 * screen orientation is locked, a layout listener on the window's decor view scrolls the question
 * bar above the soft keyboard. onDestroy removes that listener and restores the configured
 * orientation.
 */
package cn.m4399.operate.control.cs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ui.activity.CommonActivity;
import cn.m4399.operate.ui.fragment.AbsErrorLayoutFragment;
import cn.m4399.operate.ui.widget.CommonNavView;
import cn.m4399.recharge.thirdparty.smoothprogressbar.SmoothProgressBar;

import unnamed.SimpleTextWatcher;
import unnamed.DownloadHelper;
import unnamed.ServerUrls;
import unnamed.ScreenHelper;
import unnamed.ToastHelper;
import unnamed.BackListener;
import unnamed.WebDialog;
import unnamed.ResourceLookup;
import unnamed.ActivityChecks;
import unnamed.OperateSession;
import unnamed.UrlResolver;

public class CustomerServiceWebFragment extends AbsErrorLayoutFragment
        implements View.OnTouchListener {

    public WebView webView;
    public EditText questionEdit;
    /**
     * Set by the layout listener and read by onTouch. It stays false when the orientation is free,
     * because no listener is added then.
     */
    public boolean keyboardVisible;
    // Whether the WebView's page is on the customer service host; only such pages use the bridge.
    public boolean servicePage = true;

    /**
     * Both the left button here and the activity back listener go through goBack(), so they behave
     * the same.
     */
    public final void initNav() {
        CommonNavView nav = (CommonNavView) rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_nav"));
        nav.setRightGone();
        nav.setLeftText(ResourceLookup.text("m4399_ope_customer_service_web_title"));
        nav.setINavListener(new CommonNavView.INavListener() {
            @Override
            public void onClickLeft() {
                goBack();
            }

            @Override
            public void onClickRight() {

            }
        });
    }

    @SuppressLint({
            "SetJavaScriptEnabled", "AddJavascriptInterface", "ClickableViewAccessibility"
    })
    public final void initWebView() {
        // Loaded at the end, and again by the error-retry button. Its host is what servicePage
        // compares against.
        final String url = OperateSession.getInstance().getConfig().getCustomerServiceUrl();

        final SmoothProgressBar progress = (SmoothProgressBar) rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_progress"));
        webView = (WebView) rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_wv"));
        webView.setOnTouchListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String ua = webSettings.getUserAgentString();
        final OperateSession session = OperateSession.getInstance();
        // Concat CS state.
        ua += " State/" + session.getUserInfo().getState();
        ua += " GameKey/" + session.getConfig().getGameKey();
        webSettings.setUserAgentString(ua);

        // Register js bridge.
        webView.addJavascriptInterface(new CustomerServiceJsInterface(questionEdit), "android");

        // Intercept displays errors.
        webView.setWebViewClient(new WebViewClient() {
            // A link can take the WebView to another site, which is then refused the bridge.
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Example: after a redirect to a page whose host differs from the configured URL's
                // host, this becomes false. The about:blank that the error handler loads has no
                // host, so servicePage also stays false until a retry loads the service URL again.
                servicePage = TextUtils.equals(Uri.parse(pageUrl).getHost(),
                        Uri.parse(url).getHost());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The retry listener always reloads the configured URL rather than the failing
                // one. Loading about:blank keeps the WebView's own error page from showing behind
                // the error layout.
                showError(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(url);
                        showContent();
                    }
                });

                view.loadUrl("about:blank");
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Any download link is handed to DownloadHelper with the session context, instead
                // of being handled by the WebView.
                DownloadHelper.download(session.getContext(), url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The server's error page is recognised only by its title being exactly equal to
                // this string resource.
                final String errorTitle = session.getContext()
                        .getResources()
                        .getString(ResourceLookup.stringId("m4399_ope_web_error_title"));

                // Toast error if remote server error.
                if (errorTitle.equals(title)) {
                    ToastHelper.show(session.getContext(),
                            ResourceLookup.text("m4399_ope_error_known"));
                }
            }

            /**
             * Show the progress
             *
             * @param view        webview
             * @param newProgress progress
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);

                // The bar hides only at 100 and is shown again as soon as a new load reports less.
                int visibility = newProgress > 99 ? View.GONE : View.VISIBLE;
                progress.setVisibility(visibility);
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(url);
    }

    public final void goBack() {
        // Page history comes first. The activity is backed out only once the WebView has no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (ActivityChecks.isAlive(getActivity())) {
            getActivity().onBackPressed();
        }
    }

    public final void initInput() {
        final TextView sendButton = (TextView) rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_tv_send"));
        questionEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        questionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Question should be not empty.
                String question = questionEdit.getText().toString().trim();
                // Trimmed first, so a question of only spaces, such as "   ", gives "" and
                // disables the send button.
                sendButton.setEnabled(!TextUtils.isEmpty(question));

                // Re-layout while editing.
                webView.loadUrl("javascript:window.editorInputStatus();");
            }
        });

        // The keyboard listener is added only when the orientation is locked. Otherwise decorView
        // stays null, and onDestroy has nothing to remove.
        if (!ScreenHelper.isOrientationFree(getActivity())) {
            decorView = getActivity().getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    getLayoutListener(rootView.findViewById(ResourceLookup.viewId("m4399_ope_ll_question"))));
        }

        // Render the question text.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quote the text so that it stays a single JS string literal.
                webView.loadUrl("javascript:window.editorRenderData("
                        + JSONObject.quote(questionEdit.getText().toString()) + ");");
                // Clearing the box fires afterTextChanged again, which disables the button until
                // new text is typed.
                questionEdit.setText("");
                hideKeyboard();
            }
        });
    }

    public View decorView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hide the keyboard if webview touched.
        if (keyboardVisible) {
            hideKeyboard();
        }

        // The webview will process touch-event continuously.
        return false;
    }

    /**
     * The listener is created on the first call and then cached. onDestroy needs this same
     * instance to remove it, and a second call returns it instead of making a new one.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener getLayoutListener(final View view) {
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Must be return when fragment detached.
                    if (null == decorView) {
                        return;
                    }

                    // Window available area.
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    int intactScreenHeight =
                            decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                    // Example: with heightPixels 1920 and a visible frame bottom of 1200,
                    // keyboardHeight is 720, and the question bar scrolls up by 720. When the
                    // keyboard closes, the bottom returns to the full height, and the result is 0.
                    int keyboardHeight = intactScreenHeight - rect.bottom;

                    // Make the webview text aligns the editor content when keyboard up.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:window.editorScrollToBottom(0);");
                        }
                    });
                    view.scrollTo(0, keyboardHeight);

                    // Check keyboard visibility; once it is closed, touches leave the cursor be.
                    keyboardVisible = keyboardHeight > 0;
                }
            };
        }
        return layoutListener;
    }

    /**
     * Reached only through bridge code 0. Focus must be enabled and taken before showSoftInput, or
     * the keyboard has no target. The cursor is placed after the last character.
     */
    public final void showInput(EditText question) {
        question.setFocusable(true);
        question.setFocusableInTouchMode(true);
        question.requestFocus();
        question.setSelection(question.length());

        InputMethodManager manager = (InputMethodManager) question.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(question, 0);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager manager =
                (InputMethodManager) questionEdit.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(questionEdit.getWindowToken(), 0);
        }

        // Move the cursor back to the start.
        questionEdit.setSelection(0);
    }

    /**
     * The cast assumes the host activity is a CommonActivity, and hardware back then goes to
     * goBack().
     */
    public final void initBackHandler() {
        if (ActivityChecks.isAlive(getActivity())) {
            ((CommonActivity) getActivity()).setBackListener(new BackListener() {
                @Override
                public void back() {
                    goBack();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless the orientation is left free.
        if (!ScreenHelper.isOrientationFree(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                ResourceLookup.layout("m4399_ope_fragment_customer_service"),
                container, false);

        questionEdit = (EditText) rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_edt_question"));

        initWebView();
        initNav();
        initInput();
        initBackHandler();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Restore the screen direction in the configuration
        if (!ScreenHelper.isOrientationFree(getActivity())) {
            // Undoes the portrait lock from onCreate by applying the orientation from the operate
            // configuration.
            getActivity().setRequestedOrientation(
                    OperateCenter.getInstance().getConfig().getOrientation());
        }
        super.onDestroy();

        // Clearing decorView also makes any late layout callback return early.
        if (decorView != null && layoutListener != null) {
            // removeOnGlobalLayoutListener exists only from API 16, so older devices use the older
            // method name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            decorView = null;
        }
    }

    /**
     * Exposed to page script as window.android. Bridge methods run on the WebView's JavaBridge
     * thread, so each one only posts a code to the handler, which does the UI work: 0 show input,
     * 1 feedback, 2 finish, 3 open url in a dialog, 4 dial. Only service pages are answered.
     */
    public class CustomerServiceJsInterface {
        /**
         * Keeps only the most recent message. Each bridge call creates a fresh Message before
         * sending it.
         */
        public Message pendingMessage;
        public EditText inputView;
        public Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Calls from a page on another site are dropped.
                if (!servicePage) {
                    return;
                }

                switch (msg.what) {
                    case 0:
                        showInput(inputView);
                        break;
                    case 1:
                        if (ActivityChecks.isAlive(getActivity())) {
                            // Resolve the feedback address before opening it.
                            UrlResolver.resolve(getActivity(), ServerUrls.FEEDBACK, ServerUrls.FEEDBACK_BACKUP, new UrlResolver.Callback() {
                                @Override
                                public void onResolved(String urlUseIp, String url) {
                                    // Checked again in the callback, in case the activity has
                                    // ended before it runs.
                                    if (ActivityChecks.isAlive(getActivity())) {
                                        new WebDialog(
                                                getActivity(),
                                                urlUseIp + "?tab=question&sdk_version=" + OperateSession.getInstance().getSdkVersion(),
                                                ResourceLookup.text("m4399_ope_feedback")
                                        ).show();
                                    }
                                }
                            });
                        }
                        break;
                    case 2:
                        if (ActivityChecks.isAlive(getActivity())) {
                            getActivity().finish();
                        }
                        break;
                    case 3:
                        if (ActivityChecks.isAlive(getActivity())) {
                            new WebDialog(getActivity(), (String) msg.obj).show();
                        }
                        break;
                    case 4:
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call. The number is used as the page passed it.
                        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj));
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                        break;
                    default:
                        break;
                }
            }
        };

        public CustomerServiceJsInterface(EditText inputView) {
            this.inputView = inputView;
        }

        @JavascriptInterface
        public void backToGame() {
            pendingMessage = new Message();
            pendingMessage.what = 2;
            handler.sendMessage(pendingMessage);
        }

        @JavascriptInterface
        public void inputQuestion() {
            pendingMessage = new Message();
            pendingMessage.what = 0;
            handler.sendMessage(pendingMessage);
        }

        @JavascriptInterface
        public void makePhone(String phone) {
            pendingMessage = new Message();
            pendingMessage.what = 4;
            pendingMessage.obj = phone;
            handler.sendMessage(pendingMessage);
        }

        @JavascriptInterface
        public void startFeedback() {
            pendingMessage = new Message();
            pendingMessage.what = 1;
            handler.sendMessage(pendingMessage);
        }

        @JavascriptInterface
        public void startPage(String url) {
            // The URL from the page opens in a WebDialog over this activity, not in this WebView,
            // so servicePage is not changed by it.
            pendingMessage = new Message();
            pendingMessage.what = 3;
            pendingMessage.obj = url;
            handler.sendMessage(pendingMessage);
        }
    }
}
