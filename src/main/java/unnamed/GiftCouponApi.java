/*
 * Requests a new coupon for the current user over HTTP and reports the outcome through a
 * CouponCallback. fetchCoupon sends an asynchronous GET to couponUrl with the session's user state
 * and device id. A JSON reply whose code is 200 and which holds a result object is parsed into a
 * CouponInfo and passed to onSuccess. Any other reply, and both kinds of failure the handler
 * receives, end in onFailure.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class GiftCouponApi {
    /**
     * Built once from the base URL when the class loads; because it is a mutable static, a new
     * value applies to later fetchCoupon calls.
     */
    public static String couponUrl = ServerUrls.baseUrl + "openapiv2/gbcoupon-getNew.html";

    public interface CouponCallback {
        void onSuccess(CouponInfo couponInfo);

        void onFailure();
    }

    public static void fetchCoupon(final CouponCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String state = OperateSession.getInstance().getUserInfo().getState();
        String device = OperateSession.getInstance().getDeviceId();
        params.put("state", state);
        params.put("device", device);

        client.get(couponUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt gives 0 for a missing code, so a reply like {"code":500}, or a 200 reply
                // without a result object, goes to onFailure.
                int code = response.optInt("code");
                JSONObject result = response.optJSONObject("result");
                if (code == 200 && result != null) {
                    CouponInfo couponInfo = new CouponInfo();
                    couponInfo.parse(result);
                    callback.onSuccess(couponInfo);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                callback.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onFailure();
            }
        });
    }
}
