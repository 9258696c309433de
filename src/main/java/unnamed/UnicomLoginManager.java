/*
 * Drives a one-key login through the Unicom account SDK behind the LoginProvider interface.
 * initThirdParty initializes UniAccountHelper with the app id and key from the config and sets the
 * initialized flag; login does this on demand, then asks AuthHelper for auth info. On success it
 * keeps the session id, and startLoginFlow opens WoLoginActivity, leaving a one-shot token
 * callback available through getTokenCallback. When that callback receives a token, the token is
 * stored and LoginFlow starts with signed parameters; requestSmsCode reuses the same session id
 * and token.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.control.onekey.wo.WoLoginActivity;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.util.HashMap;
import java.util.Map;

public class UnicomLoginManager implements LoginProvider {
    public final AuthHelper authHelper = new AuthHelper();

    public boolean initialized;
    public String loginSession;
    public String accessToken;
    public UnicomViewConfig loginConfig;
    /**
     * Set by startLoginFlow and cleared after its first result, so it is null before any flow
     * starts and after one finishes.
     */
    public LoginCallback<String> tokenCallback;

    @Override
    public String getTypeName() {
        return UnicomUiProvider.Unicom.name();
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void init(ThirdPartyConfig type, AuthInfoCallback callback) {
        initThirdParty(type);
        authHelper.setInitCallback(callback);
    }

    public final void initThirdParty(ThirdPartyConfig type) {
        getUniAccountHelper().init(OperateSession.getInstance().getContext(), type.getAppId(), type.getAppKey());
        initialized = true;
        LogHelper.info("====== 1.2 Init 3rd service: %s, %s ", getTypeName(), isInitialized());
    }

    @Override
    public void fetchAuthInfo(final AuthInfoCallback callback) {
        // Before initialization the callback gets code 80103 with the not-initialized text;
        // otherwise AuthHelper's code and message are forwarded unchanged.
        if (!isInitialized()) {
            callback.onResult(80103L, ResourceLookup.text("m4399_login_error_not_inited"));
        } else {
            authHelper.fetchAuthInfo(new LoginCallback<AuthInfo>() {
                @Override
                public void onResult(LoginResponse<AuthInfo> response) {
                    callback.onResult(response.getCode(), response.getMessage());
                }
            });
        }
    }

    @Override
    public LoginState getLoginState() {
        return authHelper.getLoginState();
    }

    @Override
    public void login(final Activity activity, final ThirdPartyConfig thirdPartyConfig, final UnicomViewConfig viewConfig,
                      final FailureCallback failureCallback, final WoLoginCallback callback) {
        // Unlike fetchAuthInfo, login initializes on demand instead of failing, using the config
        // passed here.
        if (!initialized) {
            initThirdParty(thirdPartyConfig);
            LogHelper.info("====== 3.1 Login-Wo: 3rd service OK: %s", initialized);
        }

        authHelper.fetchAuthInfo(new LoginCallback<AuthInfo>() {
            @Override
            public void onResult(LoginResponse<AuthInfo> response) {
                if (response.isSuccess()) {
                    // The session id is saved before the activity opens because the token callback
                    // and requestSmsCode both read it later.
                    loginSession = thirdPartyConfig.getSessionId();
                    startLoginFlow(activity, viewConfig, callback);
                } else {
                    UnicomSdkManager.notifyFailure(failureCallback, response.getCode(), response.getMessage());
                }
            }
        });
    }

    public final void startLoginFlow(Activity activity, UnicomViewConfig viewConfig, final WoLoginCallback callback) {
        // A new default config replaces a null one, so the transition animations below can always
        // be read.
        loginConfig = viewConfig != null ? viewConfig : new UnicomViewConfig();
        // The failure callback is read once, when the flow starts, not when the token arrives.
        final FailureCallback failureCallback = UnicomSdkManager.getInstance().getFailureCallback();
        tokenCallback = new LoginCallback<String>() {
            @Override
            public void onResult(LoginResponse<String> response) {
                LogHelper.info("====== 3.3 Login-Wo callback: %s", response.isSuccess());
                LogHelper.verbose("****** 3.3 Login-Wo callback: %s", response);

                if (response.isSuccess()) {
                    accessToken = response.getResult();
                    // The token is stored before buildSignParams reads it, and this path signs
                    // with an empty username.
                    LoginFlow.start(loginSession, buildSignParams(""), failureCallback, callback);
                } else {
                    UnicomSdkManager.notifyFailure(failureCallback, response.getCode(), response.getMessage());
                }
                // Runs after both success and failure, so getTokenCallback returns null once a
                // result has been handled.
                tokenCallback = null;
            }
        };

        LogHelper.debug("====== 3.2 Login-Wo start activity...");
        Intent intent = new Intent(activity, WoLoginActivity.class);
        // The activity receives the phone number and access code from AuthHelper under these two
        // keys.
        intent.putExtra("UnicomLoginActivity.KEY_DESENSITISED_PHONE_NO", authHelper.getPhoneNumber());
        intent.putExtra("UnicomLoginActivity.KEY_DESENSITISED_ACCESS_CODE", authHelper.getAccessCode());
        activity.startActivity(intent);
        activity.overridePendingTransition(loginConfig.getEnterAnim(), loginConfig.getExitAnim());
    }

    @Override
    public void requestSmsCode(String username) {
        // Depends on an earlier login flow, because loginSession and accessToken stay null until
        // that flow stores them.
        LoginFlow.startWithoutCallback(loginSession, buildSignParams(username), UnicomSdkManager.getInstance().getFailureCallback());
    }

    /**
     * The signature covers accessToken, app id, package name and username in that order, the same
     * values placed in the map; the login path passes an empty username and requestSmsCode passes
     * the one it is given.
     */
    public final Map<String, String> buildSignParams(String username) {
        String appId = UnicomSdkManager.getInstance().getAppId();
        Map<String, String> params = new HashMap<String, String>();
        String packageName = SignUtils.getPackageName();
        params.put("accessToken", accessToken);
        params.put("clientId", appId);
        params.put("packageName", packageName);
        params.put("username", username);
        params.put("sign", SignUtils.sign(accessToken, appId, packageName, username));
        return params;
    }

    public LoginCallback<String> getTokenCallback() {
        return tokenCallback;
    }

    public UnicomViewConfig getLoginConfig() {
        return loginConfig;
    }

    public static UniAccountHelper getUniAccountHelper() {
        return UniAccountHelper.getInstance();
    }
}
