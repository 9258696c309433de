/*
 * Two requests about the coupon an order earns, both carrying the order id, uid and session state
 * built by params. load fetches the coupon's info with a GET and reports only a usable answer.
 * claim posts the claim and passes the server's message on as a success or an error.
 */
package unnamed;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The coupon an order earns: its info, and claiming it.
 */
public class CouponService {

    public interface InfoCallback {
        void onCouponInfoLoaded(CouponInfo info);
    }

    public interface RequestCallback {
        void onCouponError(String error);

        void onCouponSuccess(String msg);
    }

    /**
     * Reads the current user each time, so a request carries whoever is signed in when it is
     * built.
     */
    private static RequestParams params(String orderId) {
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        params.put("uid", OperateSession.getInstance().getUserInfo().getUid());
        params.put("state", OperateSession.getInstance().getUserInfo().getState());
        return params;
    }

    /**
     * Tells the callback only when the server answers with the info.
     */
    public static void load(Context context, String orderId, final InfoCallback callback) {
        // No failure handler is set, so a network error or a non-200 answer leaves the callback
        // uncalled.
        new AsyncHttpClient().get(context, ServerUrls.COUPON_INFO, params(orderId),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        JSONObject result = response.optJSONObject("result");
                        // Example: {"code":200,"result":{"status":1}} yields a CouponInfo with
                        // status 1 and empty texts, while {"code":500} yields nothing.
                        if (response.optInt("code") == 200 && result != null) {
                            CouponInfo info = new CouponInfo();
                            info.parse(result);
                            callback.onCouponInfoLoaded(info);
                        }
                    }
                });
    }

    public static void claim(Context context, String orderId, final RequestCallback callback) {
        new AsyncHttpClient().post(context, ServerUrls.COUPON_CLAIM, params(orderId),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Any code other than 200 is an error that carries the server's own
                        // message.
                        if (response.optInt("code") == 200) {
                            callback.onCouponSuccess(response.optString("message"));
                        } else {
                            callback.onCouponError(response.optString("message"));
                        }
                    }

                    // Network failures, with or without a JSON body, report the localized network
                    // error text instead.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        callback.onCouponError(ResourceLookup.text("m4399_ope_coupon_network_error"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        callback.onCouponError(ResourceLookup.text("m4399_ope_coupon_network_error"));
                    }
                });
    }
}
