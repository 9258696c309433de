/*
 * Tracks the pre-login state of the CtAuth SDK in the shared preLoginResult field. Each of the
 * three request paths asks CtAuth for a pre-login and replaces that field with the parsed reply.
 * isValid reads the success of the current result, and buildResult turns its code and access code
 * into a SessionInfo. preLoginAsync skips the request while the current result is still
 * successful, and resetPreLogin discards the result before asking again.
 */
package unnamed;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;

public class CtPreLoginManager {
    public CtPreLoginResult preLoginResult = new CtPreLoginResult();

    public CtPreLoginManager() {
    }

    public final boolean isValid() {
        return this.preLoginResult.isSuccess();
    }

    public void preLogin(final PreLoginListener resultListener) {
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String result) {
                // The field is replaced inside the SDK callback, so isValid and buildResult see
                // the new reply only after onResult has run.
                preLoginResult = CtPreLoginResult.parse(result);
                LogHelper.debug("====== 1.2 Pre-Login Ct SDK: %s", isValid());
                LogHelper.trace("****** 1.2 Pre-Login Ct SDK: %s", result);
                resultListener.onPreLogin(preLoginResult.code, preLoginResult.getMessage());
            }
        });
    }

    public void preLoginAsync(final LoginCallback<CtPreLoginResult> callback) {
        // A result that is still successful is reused, and the callback gets USE_CURRENT without
        // any call to the SDK.
        if (this.isValid()) {
            LogHelper.info("====== 2.1.0 Ct SDK use current preLogin state");
            callback.onResult(new LoginResponse<>(LoginResponse.USE_CURRENT));
        } else {
            CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
                @Override
                public void onResult(String result) {
                    preLoginResult = CtPreLoginResult.parse(result);
                    LogHelper.debug("====== 2.1.1 Ct SDK preLogin: %s", isValid());
                    LogHelper.trace("****** 2.1.1 Ct SDK preLogin: %s", result);
                    // Validity is computed from the result just parsed, not from the state before
                    // the request.
                    callback.onResult(new LoginResponse<>(preLoginResult.code, isValid(), preLoginResult.getMessage()));
                }
            });
        }

    }

    public SessionInfo buildResult() {
        return new SessionInfo(this.preLoginResult.code, this.preLoginResult.accessCode, "");
    }

    public void resetPreLogin() {
        // The old result is dropped before the request is sent, so until the reply arrives isValid
        // and buildResult work from a new default result. No listener is told when the reset
        // finishes.
        this.preLoginResult = new CtPreLoginResult();
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String result) {
                preLoginResult = CtPreLoginResult.parse(result);
                LogHelper.debug("====== 3.4: reset Ct SDK pre-login status: %s", preLoginResult.isSuccess());
                LogHelper.trace("====== 3.4: reset Ct SDK pre-login status: %s", preLoginResult);
            }
        });
    }
}
