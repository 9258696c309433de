package unnamed;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The SDK's asynchronous HTTP client; answers arrive on the calling thread's looper.
 */
public class HttpRequester extends AsyncHttpClient {

    public void cancelAll(boolean mayInterruptIfRunning) {
        cancelAllRequests(mayInterruptIfRunning);
    }
}
