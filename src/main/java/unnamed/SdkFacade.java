/*
 * Static entry points that forward each call unchanged to the UnicomSdkManager singleton: auth
 * requests, login requests, session lookup and showing the login page. Callers need no instance of
 * their own, and results come back through the listeners and callbacks they pass.
 */
package unnamed;

import android.app.Activity;

public class SdkFacade {
    public static void requestAuth(ConfigBuilder config, AuthClickListener clickListener, PreLoginListener resultListener) {
        UnicomSdkManager.getInstance().requestAuth(config, clickListener, resultListener);
    }

    public static void requestLogin(PreLoginListener resultListener) {
        UnicomSdkManager.getInstance().requestLogin(resultListener);
    }

    public static SessionInfo getSessionInfo() {
        return UnicomSdkManager.getInstance().getSessionInfo();
    }

    public static void showLoginPage(Activity activity, UnicomCallback callback,
                                     AuthButtonListener authButtonListener,
                                     UnicomViewConfig viewConfig) {
        UnicomSdkManager.getInstance().showLoginPage(activity, callback, authButtonListener, viewConfig);
    }
}
