/*
 * Posts the signing parameters plus the session to the one-key login URL with AsyncHttpClient, and
 * handles the JSON answer asynchronously. A "code" other than 200 goes with its message to
 * notifyFailure. Code 200 with a "result" object builds a User, stores it in OperateSession and
 * calls onLoginSuccess, but only when a callback was given. Transport failures report the HTTP
 * status with a generic localized login error text.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Map;

import cn.m4399.operate.User;

/**
 * Sends the signed one-key login to the server; on success the session's user is set and the
 * callback told.
 */
public class LoginFlow {

    public static void start(String session, Map<String, String> signParams,
                             final FailureCallback failureCallback, final WoLoginCallback callback) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> param : signParams.entrySet()) {
            params.put(param.getKey(), param.getValue());
        }
        // Added after the signing entries, together with them in the same request body.
        params.put("session", session);
        new AsyncHttpClient().post(ServerUrls.ONE_KEY_LOGIN, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                // optInt yields 0 when "code" is missing, so such an answer is reported as a
                // failure.
                if (response.optInt("code") != 200) {
                    UnicomSdkManager.notifyFailure(failureCallback, response.optInt("code"),
                            response.optString("message"));
                } else if (callback != null && result != null) {
                    User user = new User(result.optString("uid"), result.optString("state"),
                            result.optInt("id_card_state"));
                    OperateSession.getInstance().setUserInfo(user);
                    callback.onLoginSuccess(user);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                // The cast selects the String overload, so a JSON error body is handled exactly
                // like a text one.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // The server's body is ignored; the message is always the same localized text.
                UnicomSdkManager.notifyFailure(failureCallback, statusCode,
                        ResourceLookup.text("m4399_login_error_normal"));
            }
        });
    }

    /**
     * Only a failure is reported.
     */
    public static void startWithoutCallback(String session, Map<String, String> signParams,
                                            FailureCallback failureCallback) {
        // With a null callback a successful answer also leaves the session's user unchanged.
        start(session, signParams, failureCallback, null);
    }
}
