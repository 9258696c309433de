/*
 * Robolectric tests for the customer-service and foreign web screens hosted in CommonActivity,
 * plus two stand-alone widgets. Each test opens a fragment through CommonActivity.intent and finds
 * views by resource name through ResourceLookup. It inspects WebView state through Robolectric's
 * ShadowWebView: the last loaded URL, the JavaScript interface registered as "android", and the
 * web and chrome clients, which tests call directly. Work posted to the UI thread is flushed by
 * idling the main looper. Slower results are waited for with TestSdk.await, which polls a
 * condition. Expected values such as the server base URL, the state token and the game key come
 * from the TestSdk set-up run before every test.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.control.cs.CustomerServiceWebFragment;
import cn.m4399.operate.control.foreign.ForeignFragment;
import cn.m4399.operate.control.initilize.MaxHeightScrollView;
import cn.m4399.operate.ui.activity.CommonActivity;
import cn.m4399.recharge.thirdparty.smoothprogressbar.SmoothProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.OperateSession;
import unnamed.ResourceLookup;
import unnamed.SimpleTextWatcher;
import unnamed.SmoothProgressDrawable;
import unnamed.TestSdk;
import unnamed.WebDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the set-up TestSdk.init provides,
        // including TestSdk.SERVER, whose base URL and recorded data the assertions read.
        TestSdk.init();
    }

    /**
     * Builds the intent naming the fragment class and its arguments, which may be null, then runs
     * setup() so the activity is created, started and resumed and the fragment's views exist
     * before any lookup.
     */
    private static CommonActivity open(Class<? extends android.support.v4.app.Fragment> fragment,
                                       Bundle args) {
        Intent intent = CommonActivity.intent(OperateSession.getInstance().getContext(), fragment,
                args);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /**
     * Resolves the id from its resource name at run time; findViewById gives null when no view
     * with that id is in the activity's hierarchy.
     */
    private static View find(Activity activity, String id) {
        return activity.findViewById(ResourceLookup.viewId(id));
    }

    /**
     * The cast throws ClassCastException if the named view is not a WebView.
     */
    private static ShadowWebView web(Activity activity, String id) {
        return shadowOf((WebView) find(activity, id));
    }

    @Test
    public void customerServiceLoadsConfigUrlAndSendsQuestion() {
        CommonActivity activity = open(CustomerServiceWebFragment.class, null);
        WebView webView = (WebView) find(activity, "m4399_ope_id_wv");
        // Opening the screen loads cs.html under the test server's base URL, and the user agent
        // gains a state-token and game-key suffix.
        assertEquals(TestSdk.SERVER.baseUrl() + "cs.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString()
                .endsWith(" State/token1001 GameKey/key42"));

        EditText question = (EditText) find(activity, "m4399_ope_id_edt_question");
        View send = find(activity, "m4399_ope_id_tv_send");
        // A question of only spaces counts as empty, so the send button stays disabled.
        question.setText("   ");
        assertFalse(send.isEnabled());
        question.setText("lost \"gems\"");
        assertTrue(send.isEnabled());
        final ShadowWebView shadow = shadowOf(webView);
        final List<String> sent = new ArrayList<>();
        // Added only after the earlier setText calls so they are not recorded; sent.get(0) is
        // therefore the last loaded URL at the first text change the send click causes.
        question.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The box is cleared right after the question goes to the page.
                sent.add(shadow.getLastLoadedUrl());
            }
        });
        send.performClick();
        // The question reaches the page as a javascript: URL calling window.editorRenderData with
        // a quoted string; the inner quotes of lost "gems" arrive escaped as \" so the script
        // stays well formed.
        assertEquals("javascript:window.editorRenderData(\"lost \\\"gems\\\"\");", sent.get(0));
        assertEquals("", question.getText().toString());
        // Once the box is empty, the empty-text rule disables send again.
        assertFalse(send.isEnabled());
    }

    @Test
    public void customerServiceBridgeCalls() throws Exception {
        final CommonActivity activity = open(CustomerServiceWebFragment.class, null);
        // The fragment registers its bridge under the name "android", the name page scripts use.
        CustomerServiceWebFragment.CustomerServiceJsInterface bridge =
                (CustomerServiceWebFragment.CustomerServiceJsInterface)
                        web(activity, "m4399_ope_id_wv").getJavascriptInterface("android");

        bridge.inputQuestion();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(activity, "m4399_ope_id_edt_question").hasFocus());

        bridge.startPage("https://example.com/faq");
        shadowOf(Looper.getMainLooper()).idle();
        // startPage shows the URL in a WebDialog instead of navigating the main web view.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);

        bridge.makePhone("4008");
        shadowOf(Looper.getMainLooper()).idle();
        // makePhone only opens the dialer with a tel: URI, through ACTION_DIAL; it does not place
        // the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008", dial.getDataString());

        // Kept so the poll below can tell when startFeedback has shown a new dialog, since that
        // dialog appears later than a single looper idle.
        final Dialog before = ShadowDialog.getLatestDialog();
        bridge.startFeedback();
        TestSdk.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        // The dialog's content root holds the feedback WebView as its first child; its URL adds
        // tab=question and the sdk_version to feedback.html.
        WebView feedback = (WebView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(TestSdk.SERVER.baseUrl() + "feedback.html?tab=question&sdk_version=1.0.0",
                shadowOf(feedback).getLastLoadedUrl());

        // A page on another site, reached by a link, gets no answer; the service's own pages do.
        WebView page = (WebView) find(activity, "m4399_ope_id_wv");
        // The client is driven as the WebView would drive it on navigation, so the fragment
        // records which page is current before backToGame is checked.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://other.example/", null);
        bridge.backToGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        shadowOf(page).getWebViewClient().onPageStarted(page, TestSdk.SERVER.baseUrl() + "faq",
                null);
        bridge.backToGame();
        shadowOf(Looper.getMainLooper()).idle();
        // Once a page under the server's base URL has started, backToGame finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorShowsErrorLayoutAndRetryReloads() {
        CommonActivity activity = open(CustomerServiceWebFragment.class, null);
        WebView webView = (WebView) find(activity, "m4399_ope_id_wv");
        // The arguments are error code -2, a description and a failing URL. The fragment responds
        // by showing its error layout, loading about:blank in place of the failed page and setting
        // the failure text.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "down", "x");
        View error = find(activity, "m4399_ope_id_error_layout");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertEquals("The page failed to load",
                ((TextView) find(activity, "m4399_ope_id_error_text")).getText().toString());

        // Retry hides the error layout and reloads the configured cs.html, not about:blank.
        find(activity, "m4399_ope_id_error_retry").performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(TestSdk.SERVER.baseUrl() + "cs.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backUnwindsWebHistoryBeforeFinishing() {
        CommonActivity activity = open(CustomerServiceWebFragment.class, null);
        ShadowWebView webView = web(activity, "m4399_ope_id_wv");
        // Two pushed entries give the shadow a history, so the first back press has somewhere to
        // go.
        webView.pushEntryToHistory("https://example.com/a");
        webView.pushEntryToHistory("https://example.com/b");
        // The first press calls goBack once and keeps the activity; the second finishes it. This
        // shows back is handed to the web view only while it can still go back.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, webView.getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private CommonActivity openForeign() {
        Bundle args = new Bundle();
        // ForeignFragment loads whatever URL is passed under URL_KEY.
        args.putString(ForeignFragment.URL_KEY, "https://example.com/verify");
        return open(ForeignFragment.class, args);
    }

    @Test
    public void foreignPageFinishReachesGameListenerOnceElseSessionHandler() throws Exception {
        // Sets the test server's id-card state for user 1001 to 1, the value the listener is
        // expected to receive.
        TestSdk.SERVER.idCardStates.put("1001", 1);
        CommonActivity activity = openForeign();
        assertEquals("https://example.com/verify", web(activity, "webview_browser").getLastLoadedUrl());
        final List<Integer> auth = new ArrayList<>();
        // Registered after the page opens and before finishActivity, which is the call that
        // reports to it.
        OperateSession.getInstance().setNameAuthSuccessListener(new OperateCenter.NameAuthSuccessListener() {
            public void onAuthSuccess(int idCardState) {
                auth.add(idCardState);
            }
        });
        ((ForeignFragment.ForeignJsInterface) web(activity, "webview_browser")
                .getJavascriptInterface("android")).finishActivity("{}");
        // The activity finishes at once, but the listener call arrives later, so it is polled for.
        assertTrue(activity.isFinishing());
        TestSdk.await(new Callable<Boolean>() {
            public Boolean call() {
                return auth.size() == 1;
            }
        });
        assertEquals(Integer.valueOf(1), auth.get(0));
        // The session clears the listener after one call, so a later finish cannot reach it again.
        assertEquals(null, OperateSession.getInstance().getNameAuthSuccessListener());

        // With no listener left, a second page's finish falls back to a success toast, and auth
        // keeps its single entry.
        CommonActivity second = openForeign();
        ((ForeignFragment.ForeignJsInterface) web(second, "webview_browser")
                .getJavascriptInterface("android")).finishActivity("{}");
        TestSdk.await(new Callable<Boolean>() {
            public Boolean call() {
                return "Real-name verification passed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, auth.size());
    }

    /** The platform's parser of chooser results, which Robolectric's WebView lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                    ? null : new Uri[] {data.getData()};
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChooserResultReachesPageCallback() {
        CommonActivity activity = openForeign();
        WebView webView = (WebView) find(activity, "webview_browser");
        final List<Uri[]> chosen = new ArrayList<>();
        // The same Intent object is returned by createIntent and passed to receiveResult, so
        // Robolectric can pair the result with the request the fragment started.
        final Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        });
        // The result goes through the activity to the fragment, which parses it with the shadowed
        // parseResult and passes the array to the page callback once.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(1, chosen.size());
        assertEquals(Uri.parse("content://media/1"), chosen.get(0)[0]);
    }

    @Test
    public void scrollViewCapsHeightAndProgressBarBuildsFromResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxHeightScrollView scroll = new MaxHeightScrollView(activity);
        View tall = new View(activity);
        // A minimum height of 100000 px is far above any cap, so the measured height shows whether
        // clamping happens.
        tall.setMinimumHeight(100000);
        scroll.addView(tall);
        // The width is exactly 500 and the height unspecified, so only the view's own limit can
        // bound the height.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The measured height equals the big announcement scroll-height dimension, so the cap is
        // read from that resource.
        assertEquals(activity.getResources().getDimensionPixelOffset(ResourceLookup.dimen(
                "m4399_ope_announcement_dialog_scroll_height_big")), scroll.getMeasuredHeight());

        // Built with only a context, the bar still supplies a SmoothProgressDrawable whose start
        // and stop switch isRunning.
        SmoothProgressBar bar = new SmoothProgressBar(activity);
        SmoothProgressDrawable drawable = (SmoothProgressDrawable) bar.getIndeterminateDrawable();
        drawable.start();
        assertTrue(drawable.isRunning());
        drawable.stop();
        assertFalse(drawable.isRunning());
    }
}
