/*
 * Verifies an SMS code for a phone number by posting it, together with the device id, to
 * ServerUrls.VERIFY_SMS through the instance's AsyncHttpClient. Results go to one VerifyListener:
 * onSuccess or onError with a text from ResourceLookup, then onDismiss. setLoading cancels every
 * pending request on the client.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SmsCodeVerifier implements SmsVerifyPresenter {

    /**
     * Each verifier creates its own client, so cancelAllRequests in setLoading reaches whatever
     * was sent through this client.
     */
    public AsyncHttpClient client = new AsyncHttpClient();

    public VerifyListener callback;

    public SmsCodeVerifier(VerifyListener callback) {
        this.callback = callback;
    }

    public void setLoading() {
        // Passing true lets requests that are already running be interrupted as well as queued
        // ones.
        client.cancelAllRequests(true);
    }

    public void verifySms(String smsCode, String phoneNum) {
        // onLoadingStart runs before the request is sent, and each outcome below ends with
        // onDismiss, so the two bracket one verification.
        callback.onLoadingStart();
        RequestParams params = new RequestParams();
        params.put("sms_code", smsCode);
        params.put("phone", phoneNum);
        params.put("device", OperateSession.getInstance().getDeviceId());
        DebugLog.log(" params: " + params);
        client.post(ServerUrls.VERIFY_SMS, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.log(" response: " + response);
                // optInt yields 0 when code is absent or not numeric, so such a reply counts as an
                // error. Only 200 in the body means success, whatever the HTTP status was.
                int code = response.optInt("code");
                if (code == 200) {
                    callback.onSuccess();
                } else {
                    callback.onError(ResourceLookup.text("m4399_ope_verify_phone_and_sms_error_text"));
                }
                callback.onDismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                DebugLog.log(" errorResponse: " + errorResponse);
                callback.onError(ResourceLookup.text("m4399_ope_verify_network_err_text"));
                callback.onDismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DebugLog.log(" responseString: " + responseString);
                callback.onError(ResourceLookup.text("m4399_ope_verify_network_err_text"));
                callback.onDismiss();
            }
        });

    }

    public interface VerifyListener {
        void onDismiss();

        void onLoadingStart();

        void onError(String message);

        void onSuccess();
    }
}
