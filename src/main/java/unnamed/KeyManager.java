package unnamed;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Fetches this device's key from the server.
 */
public class KeyManager {
    private final Context context;

    public KeyManager(Context context) {
        this.context = context;
    }

    public static Context getContext(KeyManager manager) {
        return manager.context;
    }

    /**
     * The returned request can be canceled; a canceled one reports nothing.
     */
    public KeyFetchCallback fetchKey(KeyCallback callback) {
        KeyFetchCallback request = new KeyFetchCallback(this, callback);
        RequestParams params = new RequestParams();
        params.put("device", OperateSession.getInstance().getDeviceId());
        request.request(ServerUrls.KEY, params);
        return request;
    }
}
