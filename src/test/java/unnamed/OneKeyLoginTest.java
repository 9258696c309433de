/*
 * Robolectric tests of one-key login. Pre-login and login go through SdkFacade and
 * CtPreLoginManager, and UnicomLoginManager will not fetch auth info until it is initialised. On
 * WoLoginActivity, login waits for privacy consent, while back and the other-way link each end
 * with their own code. The privacy page loads the URL held in a string resource. Every listener
 * appends "code message" or "user uid" to told, so the tests check results by index in the order
 * they arrived.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.m4399.operate.User;
import cn.m4399.operate.control.onekey.wo.WoLoginActivity;
import cn.m4399.operate.control.onekey.wo.WoPrivacyContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    private final List<String> told = new ArrayList<>();
    /**
     * Receives pre-login results as a code and a message.
     */
    private final PreLoginListener preLogin = new PreLoginListener() {
        public void onPreLogin(long code, String message) {
            told.add(code + " " + message);
        }
    };
    /**
     * Stands for the game's callback, which is told about the signed-in user or the failure that
     * ended the login.
     */
    private final UnicomCallback game = new UnicomCallback() {
        public void onLoginSuccess(User user) {
            told.add("user " + user.getUid());
        }

        public void onFailure(long code, String message) {
            told.add(code + " " + message);
        }
    };

    @Before
    public void setUp() {
        TestSdk.init();
    }

    @Test
    public void ctPreLoginThroughFacadeSessionUseCurrentAndFailure() {
        ConfigBuilder config = new ConfigBuilder().setEnabled(true)
                .setContext(RuntimeEnvironment.getApplication());
        // The second argument is passed as null here.
        SdkFacade.requestAuth(config, null, preLogin);
        assertEquals("0 success", told.get(0));
        SessionInfo session = SdkFacade.getSessionInfo();
        assertEquals(0, session.code);
        // Each pre-login issues a new access code with this prefix.
        assertTrue(session.accessCode.startsWith("cac-"));

        // While the session from requestAuth holds, login answers USE_CURRENT with an empty
        // message and keeps the same access code.
        SdkFacade.requestLogin(preLogin);
        assertEquals(LoginResponse.USE_CURRENT + " ", told.get(1));
        assertEquals(session.accessCode, SdkFacade.getSessionInfo().accessCode);

        // A separate manager runs its own pre-login. It stays valid after resetPreLogin, and its
        // code differs because each pre-login issues a new one.
        CtPreLoginManager manager = new CtPreLoginManager();
        manager.preLogin(preLogin);
        manager.resetPreLogin();
        assertTrue(manager.isValid());
        assertFalse(manager.buildResult().accessCode.equals(SdkFacade.getSessionInfo().accessCode));

        // setEnabled(false) changes the same builder and returns it. Auth then answers -8100, and
        // the following login also gives -8100 instead of reusing the earlier session.
        SdkFacade.requestAuth(config.setEnabled(false), null, preLogin);
        assertEquals("-8100 one-key login is off", told.get(3));
        SdkFacade.requestLogin(preLogin);
        assertEquals("-8100 one-key login is off", told.get(4));
        assertEquals(-8100, SdkFacade.getSessionInfo().code);
    }

    @Test
    public void unicomAuthInfoNeedsInit() {
        final List<String> results = new ArrayList<>();
        AuthInfoCallback callback = new AuthInfoCallback() {
            public void onResult(long code, String message) {
                results.add(code + " " + message);
            }
        };
        UnicomLoginManager manager = new UnicomLoginManager();
        manager.fetchAuthInfo(callback);
        // Before init, a fetch answers 80103.
        assertEquals("80103 The one-key login is not initialised", results.get(0));
        // Init reports through the same callback as results index 1, so the fetch after it is
        // index 2.
        manager.init(new ThirdPartyConfig("app", "key"), callback);
        manager.fetchAuthInfo(callback);
        assertEquals("0 success", results.get(2));
        assertEquals(LoginState.AUTHORIZED, manager.getLoginState());
    }

    private WoLoginActivity showLoginPage() {
        // The game activity starts the login page. The intent is taken from its shadow and used to
        // build the WoLoginActivity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFacade.showLoginPage(game, this.game, null, null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WoLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WoLoginActivity.class, intent).setup().get();
    }

    private static android.view.View view(Activity activity, String id) {
        // Resolves a resource name to a view id.
        return activity.findViewById(ResourceLookup.viewId(id));
    }

    @Test
    public void loginScreenLogsInAfterPrivacyConsent() throws Exception {
        WoLoginActivity screen = showLoginPage();
        // The phone number is shown masked.
        assertEquals("186****5678", ((TextView) view(screen, "ct_account_insensitive_phone")).getText().toString());

        // Without the privacy box ticked, a login click opens a PrivacyDialog and keeps the screen
        // open. The cancel button then closes that dialog.
        view(screen, "ct_account_login_btn").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(ResourceLookup.viewId("ct_account_privacy_dialog_cancel")).performClick();

        ((CheckBox) view(screen, "ct_auth_privacy_checkbox")).setChecked(true);
        // Once the box is ticked the screen finishes. The login result arrives later, so the test
        // awaits it.
        view(screen, "ct_account_login_btn").performClick();
        assertTrue(screen.isFinishing());
        TestSdk.await(new Callable<Boolean>() {
            public Boolean call() {
                return !told.isEmpty();
            }
        });
        User user = OperateSession.getInstance().getUserInfo();
        assertEquals("user " + user.getUid(), told.get(0));
        // The state carries this prefix, and the login request is signed.
        assertTrue(user.getState().startsWith("st-utk-uac-key42-"));
        assertTrue(TestSdk.requests("user/onekey-login").get(0).contains("sign="));
    }

    @Test
    public void backCancelsWith80200AndOtherWayGives80201() {
        WoLoginActivity screen = showLoginPage();
        // The back key reports 80200 and finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("80200 The user cancelled the login", told.get(0));
        assertTrue(screen.isFinishing());

        WoLoginActivity again = showLoginPage();
        // The other-way link reports 80201.
        view(again, "ct_account_other_login_way").performClick();
        assertEquals("80201 The user chose another way to log in", told.get(1));
        assertTrue(again.isFinishing());
    }

    @Test
    public void privacyPageLoadsTheUrlOfItsStringResource() {
        // The extra holds a string resource id, not a URL. The page resolves that id and loads its
        // text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WoPrivacyContentActivity.class)
                .putExtra("WoPrivacyContentActivity.KEY_PRIVACY_URL",
                        ResourceLookup.stringId("m4399_login_privacy_protocol_4399"));
        Activity page = Robolectric.buildActivity(WoPrivacyContentActivity.class, intent).setup().get();
        assertEquals("https://apps.gamecenter.example/privacy/platform.html",
                shadowOf((WebView) view(page, "ct_account_webview")).getLastLoadedUrl());
    }
}
