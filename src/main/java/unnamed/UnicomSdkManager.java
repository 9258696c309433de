package unnamed;

import android.app.Activity;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.m4399.operate.OperateConfig;

/**
 * Joins the one-key login calls to the two operators' managers: China Telecom's pre-login and
 * Unicom's login, the current provider.
 */
public class UnicomSdkManager {
    private static final UnicomSdkManager INSTANCE = new UnicomSdkManager();

    private final CtPreLoginManager ctPreLoginManager = new CtPreLoginManager();
    private final LoginProvider provider = new UnicomLoginManager();
    private FailureCallback failureCallback;
    private String appId;

    public static UnicomSdkManager getInstance() {
        return INSTANCE;
    }

    public static void notifyFailure(FailureCallback callback, long code, String message) {
        LogHelper.info("====== one-key login failed: %s, %s", code, message);
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    public LoginProvider getProvider() {
        return provider;
    }

    public FailureCallback getFailureCallback() {
        return failureCallback;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Switches China Telecom's one-key login on (with the config's context) or off, then
     * pre-logs in.
     */
    public void requestAuth(ConfigBuilder config, AuthClickListener clickListener,
                            PreLoginListener resultListener) {
        CtAuth.getInstance().init(config.isEnabled() ? config.getContext() : null);
        ctPreLoginManager.preLogin(resultListener);
    }

    public void requestLogin(final PreLoginListener resultListener) {
        ctPreLoginManager.preLoginAsync(new LoginCallback<CtPreLoginResult>() {
            @Override
            public void onResult(LoginResponse<CtPreLoginResult> response) {
                resultListener.onPreLogin(response.getCode(), response.getMessage());
            }
        });
    }

    public SessionInfo getSessionInfo() {
        return ctPreLoginManager.buildResult();
    }

    /**
     * The operator SDK knows the game by the game centre's key and id.
     */
    public void showLoginPage(Activity activity, UnicomCallback callback,
                              AuthButtonListener authButtonListener, UnicomViewConfig viewConfig) {
        OperateConfig config = OperateSession.getInstance().getConfig();
        failureCallback = callback;
        appId = config.getGameKey();
        provider.login(activity, new ThirdPartyConfig(appId, config.getGid()), viewConfig,
                callback, callback);
    }
}
