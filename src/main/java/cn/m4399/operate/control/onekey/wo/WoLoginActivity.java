/*
 * Shows a one-key login screen with a masked phone number and gets a login token through
 * UniAccountHelper once the privacy terms are accepted. onCreate reads the intent extras, then
 * takes the login config and the callback from the provider registered with UnicomSdkManager, and
 * only after that inflates the configured layout and binds the views. The login button checks the
 * privacy box and either logs in at once or shows a consent dialog whose agree action logs in.
 * Exit paths report to loginCallback: success with the token, code 3 on failure, 80200 on cancel
 * and 80201 for another login way.
 */
package cn.m4399.operate.control.onekey.wo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import unnamed.LoginCallback;
import unnamed.LoginResponse;
import unnamed.LoginResult;
import unnamed.LogHelper;
import unnamed.PrivacyDialog;
import unnamed.PrivacyLinkHelper;
import unnamed.ResourceLookup;
import unnamed.UnicomLoginManager;
import unnamed.UnicomSdkManager;
import unnamed.UnicomUiProvider;
import unnamed.UnicomViewConfig;

public class WoLoginActivity extends FragmentActivity {
    /**
     * Masked number to display. It falls back to a default label when the extra is missing or
     * empty.
     */
    public String phoneNumber;
    /**
     * Passed to getLoginToken, and left null when the intent does not carry it.
     */
    public String accessCode;

    /**
     * May be null. In that case onLoginResult shows a toast and the cancel and failure reports are
     * skipped.
     */
    public LoginCallback<String> loginCallback;
    public UnicomViewConfig loginConfig;

    /**
     * The cast requires the registered provider to be a UnicomLoginManager, and loginConfig must
     * be set here before onCreate calls setContentView.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            phoneNumber = intent.getStringExtra("UnicomLoginActivity.KEY_DESENSITISED_PHONE_NO");
            accessCode = intent.getStringExtra("UnicomLoginActivity.KEY_DESENSITISED_ACCESS_CODE");
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = ResourceLookup.text("ct_account_label_desensitise_phone_no_default");
        }

        UnicomLoginManager unicomLoginManager =
                (UnicomLoginManager) UnicomSdkManager.getInstance().getProvider();
        loginConfig = unicomLoginManager.getLoginConfig();
        loginCallback = unicomLoginManager.getTokenCallback();
    }

    public final void initViews() {
        // The return button reports a cancel (80200) and then closes the screen.
        bindClick(ResourceLookup.viewId("ct_account_nav_return"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCancelResult();
                finish();
            }
        });

        // sendFailureResult finishes only when a callback exists, so with no callback this button
        // leaves the screen open.
        bindClick(ResourceLookup.viewId("ct_account_other_login_way"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFailureResult();
            }
        });

        ImageView imageView = (ImageView) findViewById(ResourceLookup.viewId("ct_account_app_logo"));
        // A configured logo with a non-zero resource id takes priority. Otherwise the layout's own
        // drawable is kept, and the provider default is used only when the image view has none.
        if (0 != loginConfig.getLogoResId()) {
            imageView.setImageResource(loginConfig.getLogoResId());
        } else if (null == imageView.getDrawable()) {
            imageView.setImageResource(UnicomUiProvider.getInstance().getDefaultLogo());
        }

        TextView phoneNoView = (TextView) findViewById(ResourceLookup.viewId("ct_account_insensitive_phone"));
        phoneNoView.setText(phoneNumber);

        TextView brandView = (TextView) findViewById(ResourceLookup.viewId("ct_account_brand_view"));
        brandView.setText(ResourceLookup.text("unicom_label_service_provider"));

        bindClick(ResourceLookup.viewId("ct_account_login_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox privacyCheckbox =
                        (CheckBox) findViewById(ResourceLookup.viewId("ct_auth_privacy_checkbox"));
                // Login needs the privacy box checked. When it is unchecked, the dialog asks for
                // consent, and agreeing starts the same login.
                if (privacyCheckbox.isChecked()) {
                    performLogin();
                } else {
                    showPrivacyDialog();
                }
            }
        });

        TextView privacyText = (TextView) findViewById(ResourceLookup.viewId("ct_auth_privacy_text"));

        PrivacyLinkHelper helper = new PrivacyLinkHelper(privacyText);
        String linkName = ResourceLookup.text("unicom_link_privacy_name");
        // The link name is formatted into the prompt template and then rendered as a clickable
        // span that opens the carrier privacy page.
        String privacyTemplate = getString(ResourceLookup.stringId("al_formatter_privacy_prompt"), linkName);
        helper.render(privacyTemplate,
                PrivacyLinkHelper.link(linkName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPrivacyContent(ResourceLookup.stringId("m4399_login_privacy_protocol_unicom"));
                    }
                }));

        // Config bindings are applied last, so they replace any listener set above on the same
        // view id.
        bindClickListeners(loginConfig.getClickBindings());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(OperateCenter.getInstance().getConfig().getLoginOrientation());

        readIntentExtras();

        // loginConfig comes from readIntentExtras, so that call must come before this one.
        setContentView(loginConfig.layoutId());

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and reports a cancel before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendCancelResult();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void performLogin() {
        // The button is disabled first, so further taps cannot start a second token request while
        // one is pending; onLoginResult enables it again.
        disableLoginButton();

        UniAccountHelper.getInstance().getLoginToken(this, accessCode, new ResultListener() {
            @Override
            public void onResult(String jsonParams) {
                // The JSON result from the SDK is parsed and handled by onLoginResult; the log
                // records whether code was 0.
                LoginResult result = LoginResult.parse(jsonParams);
                onLoginResult(result);
                LogHelper.debug("====== 3.3 Login-Wo callback: %s", (0 == result.code));
                LogHelper.trace("****** 3.3 Login-Wo callback: %s", result);
            }

        });
    }

    public final void onLoginResult(LoginResult result) {
        // Restores the login button, its label and the loading image before the outcome is
        // reported.
        findViewById(ResourceLookup.viewId("ct_account_login_btn")).setEnabled(true);
        findViewById(ResourceLookup.viewId("ct_account_login_text")).setVisibility(View.VISIBLE);
        ImageView loadingView = (ImageView) findViewById(ResourceLookup.viewId("ct_account_login_loading"));
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);

        // Code 0 means success and passes the token. Any other code is reported as code 3 with an
        // empty token, and without a callback only a toast appears. In every case the screen then
        // finishes.
        if (null == loginCallback) {
            Toast.makeText(this, ResourceLookup.text("m4399_login_error_no_login_listener"), Toast.LENGTH_SHORT).show();
        } else if (0 == result.code) {
            loginCallback.onResult(new LoginResponse<>(
                    0L, true, "success", result.token
            ));
        } else {
            loginCallback.onResult(new LoginResponse<String>(
                    3L, false, ResourceLookup.stringId("m4399_login_error_normal"), ""
            ));
        }

        finish();
    }

    /**
     * The extra is a string resource id, not a URL, and WoPrivacyContentActivity resolves it with
     * getString.
     */
    public final void openPrivacyContent(int protocol) {
        Intent intent = new Intent(this, WoPrivacyContentActivity.class);
        intent.putExtra("WoPrivacyContentActivity.KEY_PRIVACY_URL", protocol);
        startActivity(intent);

        overridePendingTransition(loginConfig.privacyEnterAnim(), loginConfig.privacyExitAnim());
    }

    /**
     * The id must exist in the configured layout, because the view found here is used without a
     * check.
     */
    public final void bindClick(int btnId, View.OnClickListener listener) {
        View source = findViewById(btnId);
        source.setClickable(true);
        source.setFocusable(true);
        source.setOnClickListener(listener);
    }

    public final void bindClickListeners(UnicomViewConfig.ClickBinding... bindings) {
        // Null or empty bindings are ignored, and any binding whose view is missing from the
        // layout is skipped.
        if (null == bindings || bindings.length <= 0) {
            return;
        }

        for(UnicomViewConfig.ClickBinding binding: bindings) {
            View source = findViewById(binding.viewId);
            if (null != source) {
                source.setOnClickListener(binding.listener);
            }
        }
    }

    /**
     * Every finish path, including onLoginResult and the cancel paths, plays the configured exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(loginConfig.finishEnterAnim(), loginConfig.finishExitAnim());
    }

    /**
     * Reports code 80200 with its message resource id, and does nothing when no callback is set.
     */
    public final void sendCancelResult() {
        if (loginCallback != null) {
            loginCallback.onResult(new LoginResponse<String>(
                    80200L, false,
                    ResourceLookup.stringId("unicom_message_80200")));
        }
    }

    /**
     * Reports code 80201 and finishes, but only when a callback is set.
     */
    public final void sendFailureResult() {
        if (loginCallback != null) {
            loginCallback.onResult(new LoginResponse<String>(
                    80201L, false,
                    ResourceLookup.stringId("unicom_message_80201")));

            finish();
        }
    }

    /**
     * Counterpart of the restore steps at the top of onLoginResult.
     */
    public final void disableLoginButton() {
        findViewById(ResourceLookup.viewId("ct_account_login_btn")).setEnabled(false);
        findViewById(ResourceLookup.viewId("ct_account_login_text")).setVisibility(View.GONE);
    }

    public final void showPrivacyDialog() {
        // Agreeing starts login directly. The other two actions open the platform privacy page or
        // the carrier privacy page over this screen.
        new PrivacyDialog(this) {
            @Override
            public void onAgree() {
                performLogin();
            }

            @Override
            public void onShowPlatformPrivacy() {
                openPrivacyContent(ResourceLookup.stringId("m4399_login_privacy_protocol_4399"));
            }

            @Override
            public void onShowCarrierPrivacy() {
                openPrivacyContent(ResourceLookup.stringId("m4399_login_privacy_protocol_unicom"));
            }
        }.show();
    }
}
