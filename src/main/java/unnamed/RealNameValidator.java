/*
 * Decides whether the session user has passed real-name verification (state 1) and calls validated
 * or invalidated on the callback. Without refresh, a cached verified state answers at once.
 * Otherwise it GETs the id card state with the user's uid and state and updates the user from the
 * answer.
 */
package unnamed;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import cn.m4399.operate.User;

/**
 * Checks the signed-in user's real-name (id card) state.
 */
public class RealNameValidator {
    public static final int ID_CARD_VERIFIED = 1;

    public interface ValidationCallback {
        void invalidated(int idCardState, String page, String from);

        void validated(User user);
    }

    /**
     * Asks the server for the state, unless refresh is false and the user is already verified.
     */
    public void validate(Activity activity, boolean refresh, final ValidationCallback callback) {
        final User user = OperateSession.getInstance().getUserInfo();
        if (!refresh && user.getIdCardState() == ID_CARD_VERIFIED) {
            callback.validated(user);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", user.getUid());
        params.put("state", user.getState());
        new AsyncHttpClient().get(activity, ServerUrls.ID_CARD_STATE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                // A non-200 code or a missing result reports invalidated with state 0 and empty
                // page and from.
                if (response.optInt("code") != 200 || result == null) {
                    callback.invalidated(0, "", "");
                    return;
                }
                // The session's own user object is updated in place, so later checks without
                // refresh can use this state.
                user.setIdCardState(result.optInt("id_card_state"));
                if (user.getIdCardState() == ID_CARD_VERIFIED) {
                    callback.validated(user);
                } else {
                    callback.invalidated(user.getIdCardState(), result.optString("page"),
                            result.optString("from"));
                }
            }
        });
    }
}
