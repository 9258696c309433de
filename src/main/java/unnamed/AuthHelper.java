/*
 * Asks the Unicom account SDK for an access code and phone number, parses the JSON text it returns
 * and records the outcome in three fields before handing a LoginResponse to the caller.
 * setInitCallback runs one fetch and cuts its answer down to a code and a message. The getters
 * read whatever the latest fetch stored.
 */
package unnamed;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;

/**
 * Asks the Unicom SDK for this device's masked number and access code, and keeps them with the
 * login state.
 */
public class AuthHelper {
    /**
     * NONE until the first answer arrives; each later answer overwrites it.
     */
    private LoginState loginState = LoginState.NONE;
    private String phoneNumber;
    private String accessCode;

    /**
     * The init callback is told the outcome of the auth info fetched at init.
     */
    public void setInitCallback(final AuthInfoCallback callback) {
        // The fetch starts at once; a null callback still runs it and just drops the outcome.
        fetchAuthInfo(new LoginCallback<AuthInfo>() {
            @Override
            public void onResult(LoginResponse<AuthInfo> response) {
                if (callback != null) {
                    callback.onResult(response.getCode(), response.getMessage());
                }
            }
        });
    }

    public void fetchAuthInfo(final LoginCallback<AuthInfo> callback) {
        UniAccountHelper.getInstance().getAccessCode(new ResultListener() {
            @Override
            public void onResult(String result) {
                JSONObject json;
                try {
                    // Unparseable text becomes an empty object, giving code -1 and the raw text as
                    // the message.
                    json = new JSONObject(result);
                } catch (Exception e) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("resultData");
                long code = json.optLong("resultCode", -1);
                if (code == 0 && data != null) {
                    phoneNumber = data.optString("mobile");
                    accessCode = data.optString("accessCode");
                    // The fields are set before the callback, so the getters already return the
                    // new values inside it.
                    loginState = LoginState.AUTHORIZED;
                    callback.onResult(new LoginResponse<>(0L, true, json.optString("resultMsg"),
                            new AuthInfo(phoneNumber, accessCode)));
                } else {
                    // The number and access code from an earlier success stay in place.
                    loginState = LoginState.FAILED;
                    callback.onResult(new LoginResponse<AuthInfo>(code, false,
                            json.optString("resultMsg", result)));
                }
            }
        });
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAccessCode() {
        return accessCode;
    }
}
