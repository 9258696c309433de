/*
 * Contract for an operator's one-key login. Its steps are init with a config, fetching
 * authorization info, reporting the state, showing the login with a view config, and requesting an
 * SMS code.
 */
package unnamed;

import android.app.Activity;

/**
 * One operator's one-key login.
 */
public interface LoginProvider {
    String getTypeName();

    void init(ThirdPartyConfig type, AuthInfoCallback callback);

    void fetchAuthInfo(AuthInfoCallback callback);

    LoginState getLoginState();

    void login(Activity activity, ThirdPartyConfig thirdPartyConfig, UnicomViewConfig viewConfig,
               FailureCallback failureCallback, WoLoginCallback callback);

    void requestSmsCode(String username);
}
