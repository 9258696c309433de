/*
 * Network callback for a key request. It logs the request URL on start and turns a failure or a
 * reply into at most one call on the optional KeyCallback: onKey with the fetched key, or onError
 * with a negative code. On a canceled request the callback is not called, though the super
 * handlers still run.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyFetchCallback extends NetRequestCallback {
    public final KeyManager owner;
    public final KeyCallback callback;

    public KeyFetchCallback(KeyManager owner, KeyCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        NetLog.log("getKeyFromNet = " + this.getRequestUrl());
    }

    @Override
    public void onFailure(NetError error, String msg) {
        super.onFailure(error, msg);
        this.logFailure("tempAccount", error, msg);
        // The cancel check comes after the base handler and the log, so a canceled request is
        // still logged but never reaches the callback.
        if (this.isCanceled()) {
            return;
        }
        if (this.callback != null) {
            this.callback.onError(-5, msg);
        }

    }

    @Override
    public void onSuccess(NetResult response) {
        super.onSuccess(response);
        if (this.isCanceled()) {
            return;
        }

        String result = (String) response.data;
        NetLog.log("getKeyFromNet succeed = " + result);
        if (ResponseCheck.isFailure(result)) {
            if (this.callback != null) {
                int code = ErrorCode.parse(result);
                String msg = "";
                // Only a positive code gets a localized description; otherwise the message is just
                // the fixed prefix and newline.
                if (code > 0) {
                    msg = ErrorCode.describe(KeyManager.getContext(this.owner), code);
                }
                this.callback.onError(-6, "get data failed, please check your network\n" + msg);
            }
            return;
        } else if (ResponseCheck.isJson(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String value;
                // An error object in the reply wins over any key: error_msg is optional, and when
                // it is absent the -21 error carries no text.
                if (json.has("error_code")) {
                    value = "";
                    if (json.has("error_msg")) {
                        value = json.getString("error_msg");
                    }

                    if (this.callback != null) {
                        this.callback.onError(-21, value);
                    }
                } else {
                    // getString throws when sykey is missing, which goes to the catch below and
                    // ends as the -99 fallback.
                    value = json.getString("sykey");
                    if (this.callback != null) {
                        if (TextUtils.isEmpty(value)) {
                            this.callback.onError(-22, "the key from net is empty");
                        } else {
                            this.callback.onKey(value);
                        }
                    }
                }
                // Returning here keeps a handled JSON reply from also reaching the -99 fallback.
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Reached for a body that is neither a recognized failure nor JSON, or whose JSON could
        // not be read; the raw body becomes the message.
        if (this.callback != null) {
            this.callback.onError(-99, result);
        }

    }
}
