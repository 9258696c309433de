/*
 * Base for one asynchronous GET through AsyncHttpClient. request records the URL and calls
 * onStart, then delivers the body text or a NetError to the hooks. The hooks do nothing unless a
 * subclass overrides them.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Runs one GET request and tells onStart, then onSuccess with the body or onFailure. A canceled
 * request still reaches these; subclasses check isCanceled().
 */
public abstract class NetRequestCallback {
    private String requestUrl;
    /**
     * volatile, so a cancel made on one thread is seen by the thread that runs the result hooks.
     */
    private volatile boolean canceled;

    public void request(String url, RequestParams params) {
        requestUrl = url;
        // Runs on the caller's thread before the request is sent.
        onStart();
        new AsyncHttpClient().get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                // The body string becomes the NetResult's data.
                NetRequestCallback.this.onSuccess(new NetResult(body));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                // The message is the throwable's message, or the body when there is no throwable;
                // a null either way becomes "null".
                NetRequestCallback.this.onFailure(new NetError(statusCode, error),
                        String.valueOf(error == null ? body : error.getMessage()));
            }
        });
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void onStart() {
    }

    public void onSuccess(NetResult result) {
    }

    public void onFailure(NetError error, String message) {
    }

    protected void logFailure(String tag, NetError error, String message) {
        NetLog.log(tag + " failed: " + requestUrl + ", " + error + ", " + message);
    }
}
