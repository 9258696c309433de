/*
 * Sends one GET with the money, uid and session state, and turns the JSON answer into CouponItem
 * objects. A good answer is saved in the coupon store under that money before the callback hears
 * onLoaded or onEmpty; a bad code or a failed request ends in onError.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the coupons usable for an order's money; a loaded list is kept in the coupon store.
 */
public class CouponLoader {

    public interface Callback {
        void onLoaded(List<CouponItem> data);

        void onError(String message);

        void onEmpty();
    }

    public static void load(final String orderMoney, final Callback callback) {
        RequestParams params = new RequestParams();
        params.put("money", orderMoney);
        params.put("uid", OperateSession.getInstance().getUserInfo().getUid());
        params.put("state", OperateSession.getInstance().getUserInfo().getState());
        new AsyncHttpClient().get(ServerUrls.COUPON_LIST, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray list = response.optJSONArray("result");
                // A non-200 code and a missing result array both count as errors and pass on the
                // server's message, which may be empty.
                if (response.optInt("code") != 200 || list == null) {
                    callback.onError(response.optString("message"));
                    return;
                }
                List<CouponItem> coupons = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    coupons.add(CouponItem.parse(list.optJSONObject(i)));
                }
                // Stored even when empty, so an empty answer replaces any coupons held earlier for
                // this money.
                RechargeManager.getInstance().getCouponStore().setCoupons(orderMoney, coupons);
                if (coupons.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onLoaded(coupons);
                }
            }

            // The two overloads cover an error body that parsed as JSON and one that did not; both
            // report the same localized network text.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                callback.onError(ResourceLookup.text("m4399_ope_coupon_network_error"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                callback.onError(ResourceLookup.text("m4399_ope_coupon_network_error"));
            }
        });
    }
}
