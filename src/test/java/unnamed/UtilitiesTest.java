/*
 * Robolectric tests of helper classes. They cover URI parsing and rebuilding, the request built
 * from a redirect, linked-node iteration under removals, string encoding, key fetching with its
 * error codes, SMS code checks, an auth instruction dialog, and a runnable that hands the context
 * to AppContext. Callbacks append "key", "code message" or event texts to told. Results that
 * arrive later are awaited with TestSdk.await until told reaches a given size.
 */
package unnamed;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.support.AppContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Passed to buildString and toUri for percent-encoding.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        TestSdk.init();
    }

    @Test
    public void parsedUriRoundTripsAndRebuildsAfterAddParam() throws Exception {
        String text = "http://u%20ser@example.com:8080/a%20b?x=1#f%20g";
        // The escapes in user info, path and fragment survive the round trip unchanged.
        assertEquals(text, new ParsedUri(text).buildString(UTF_8));

        ParsedUri uri = new ParsedUri("http://example.com//deep/p?x=1");
        // The double slash collapses to /deep/p, and the new parameter follows the existing query
        // with its space as "+".
        uri.addParam("q", "a b");
        assertEquals("http://example.com/deep/p?x=1&q=a+b", uri.buildString(UTF_8));

        // With the raw forms cleared, toUri rebuilds from the decoded fields. The IPv6 host gets
        // brackets, spaces in user info, path and fragment become %20, "+" in the path becomes
        // %2B, and the query keeps its earlier "+".
        uri.authority = null;
        uri.host = "::1";
        uri.userInfo = "me:p w";
        uri.rawPath = null;
        uri.path = "/a b+c";
        uri.fragment = "top part";
        uri.rawFragment = null;
        assertEquals("http://me:p%20w@[::1]/a%20b%2Bc?x=1&q=a+b#top%20part",
                uri.toUri(UTF_8).toString());
    }

    @Test
    public void redirectFollowsFirstLocationAsGetWithFirstCookie() {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 302, "Found");
        response.addHeader("Location", "http://example.com/one");
        response.addHeader("Location", "http://example.com/two");
        response.addHeader("Set-Cookie", "a=1");
        response.addHeader("Set-Cookie", "b=2");
        // Only the first Location and the first Set-Cookie are used, and the next request is a
        // GET.
        HttpRequestBase next = new RedirectRequestFactory().nextRequest(response);
        assertEquals("GET", next.getMethod());
        assertEquals("http://example.com/one", next.getURI().toString());
        assertEquals("a=1", next.getFirstHeader("Cookie").getValue());
        // A 200 response is not a redirect, so no request is built.
        assertNull(new RedirectRequestFactory().nextRequest(
                new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK")));
    }

    @Test
    public void treeIteratorSkipsEmptiedNodesAndRemovesOncePerNext() {
        LinkedNodeList list = new LinkedNodeList();
        list.add("a");
        LinkedNode b = list.add("b");
        list.add("c");
        // Emptying b makes every iterator skip it.
        b.clear();
        Iterator it = list.iterator();
        assertEquals("a", it.next());
        // remove works once for each next; a second remove throws IllegalStateException.
        it.remove();
        try {
            it.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
        // next skips the emptied b.
        assertEquals("c", it.next());
        assertFalse(it.hasNext());
        Iterator again = list.iterator();
        // A fresh iterator sees only c, because a was removed and b is still empty.
        assertEquals("c", again.next());
        assertFalse(again.hasNext());
    }

    @Test
    public void iteratorGoesOnPastANodeAnotherIteratorRemoved() {
        LinkedNodeList list = new LinkedNodeList();
        list.add("a");
        list.add("b");
        list.add("c");
        Iterator first = list.iterator();
        assertEquals("a", first.next());
        Iterator second = list.iterator();
        second.next();
        assertEquals("b", second.next());
        // The second iterator removes b while the first is positioned after a.
        second.remove();
        // The first iterator still yields b, then c.
        assertEquals("b", first.next());
        assertEquals("c", first.next());
        assertFalse(first.hasNext());
    }

    @Test
    public void stringEncoderCalls() {
        StringEncoder encoder = new StringEncoder();
        // The results are checked against fixed encoded texts, and decodeText reverses
        // encodeString.
        assertEquals("5Lit5paH", encoder.encodeString("中文"));
        assertEquals("中文", encoder.decodeText("5Lit5paH"));
        assertEquals("QVFJRA==", encoder.encodeBytes(new byte[] {1, 2, 3}));
    }

    private KeyCallback keyCallback() {
        // Records the key or the error's code and message.
        return new KeyCallback() {
            public void onKey(String key) {
                told.add("key " + key);
            }

            public void onError(int code, String message) {
                told.add(code + " " + message);
            }
        };
    }

    @Test
    public void keyFetchResults() throws Exception {
        KeyManager manager = new KeyManager(RuntimeEnvironment.getApplication());
        // Fetches from the server; the result arrives later.
        manager.fetchKey(keyCallback());
        TestSdk.await(new Callable<Boolean>() {
            public Boolean call() {
                return told.size() == 1;
            }
        });
        // The expected key is "k" followed by the hex hashCode of the device id that TestSdk.init
        // stores.
        assertEquals("key k" + Integer.toHexString("device42".hashCode()), told.get(0));

        // Answers are fed straight to the callback. A network failure gives -5, a non-JSON body
        // gives -6, error_code gives -21 with error_msg, an empty sykey gives -22, and any other
        // JSON gives -99 with the body.
        KeyFetchCallback callback = new KeyFetchCallback(manager, keyCallback());
        callback.onFailure(new NetError(0, null), "offline");
        callback.onSuccess(new NetResult("error 403"));
        callback.onSuccess(new NetResult("{\"error_code\":7,\"error_msg\":\"banned\"}"));
        callback.onSuccess(new NetResult("{\"sykey\":\"\"}"));
        callback.onSuccess(new NetResult("{\"other\":1}"));
        callback.cancel();
        // After cancel, this late success is ignored, so told stays at six entries.
        callback.onSuccess(new NetResult("{\"sykey\":\"late\"}"));
        assertEquals(Arrays.asList("-5 offline",
                "-6 get data failed, please check your network\nServer error 403", "-21 banned",
                "-22 the key from net is empty", "-99 {\"other\":1}"), told.subList(1, 6));
        assertEquals(6, told.size());
    }

    @Test
    public void smsCodeVerifierSuccessWrongCodeAndNetworkError() throws Exception {
        SmsCodeVerifier verifier = new SmsCodeVerifier(new SmsCodeVerifier.VerifyListener() {
            public void onDismiss() { told.add("dismiss"); }
            public void onLoadingStart() { told.add("loading"); }
            public void onError(String message) { told.add(message); }
            public void onSuccess() { told.add("success"); }
        });
        // Four checks run in turn, and each is awaited until it has added three entries.
        verifier.verifySms("1234", "13800001234");
        awaitTold(3);
        // The wrong code "0000" gets the error message.
        verifier.verifySms("0000", "13800001234");
        awaitTold(6);
        verifier.verifySms("1234", "13800001234");
        awaitTold(9);
        // The same inputs as the first call end in the network error here.
        verifier.verifySms("1234", "13800001234");
        awaitTold(12);
        // The loading indicator shows while each check runs and goes once it ends.
        assertEquals(Arrays.asList("loading", "success", "dismiss", "loading",
                "The phone number or code is wrong", "dismiss"), told.subList(0, 6));
        assertEquals(Arrays.asList("loading", "Network error, the code was not checked", "dismiss"),
                told.subList(9, 12));
    }

    private void awaitTold(final int size) throws Exception {
        // Waits for an exact size, so an extra entry makes the wait fail.
        TestSdk.await(new Callable<Boolean>() {
            public Boolean call() {
                return told.size() == size;
            }
        });
    }

    @Test
    public void authInstructionDialogShowsTitleAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthInstructionDialog dialog = new AuthInstructionDialog(activity);
        dialog.show();
        // The title is the navigation bar's first child.
        TextView title = (TextView) ((android.view.ViewGroup) dialog.findViewById(
                ResourceLookup.viewId("usercenter_navigation_bar"))).getChildAt(0);
        assertEquals("About this permission", title.getText().toString());
        Button deny = (Button) dialog.findViewById(ResourceLookup.viewId("back_to_game"));
        assertEquals("Deny anyway", deny.getText().toString());
        // The deny button dismisses the dialog.
        deny.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contextRunnableHandsTheContextToTheAdPart() {
        // Running it sets AppContext to the application.
        new ContextRunnable(RuntimeEnvironment.getApplication()).run();
        assertTrue(AppContext.get() == RuntimeEnvironment.getApplication());
    }
}
