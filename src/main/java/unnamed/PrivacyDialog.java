/*
 * Abstract dialog that loads its layout and views by resource name and fills the privacy text from
 * a format string with the platform and carrier names. It then makes each name a link to its own
 * privacy handler. Subclasses decide what agreeing and each link do. Agree dismisses the dialog
 * and then calls onAgree; cancel only dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * Asks the user to agree to the platform's and the carrier's privacy terms before login.
 */
public abstract class PrivacyDialog extends Dialog {

    public PrivacyDialog(Activity activity) {
        super(activity);
        // getIdentifier yields 0 for a missing layout name, which setContentView cannot inflate.
        setContentView(ResourceLookup.layout("ct_account_privacy_dialog"));
        String platform = ResourceLookup.text("m4399_login_link_privacy_platform_name");
        String carrier = ResourceLookup.text("unicom_link_privacy_name");
        // The formatted text contains both names, and PrivacyLinkHelper attaches each handler to
        // the first place its name appears.
        new PrivacyLinkHelper((TextView) findViewById(ResourceLookup.viewId("ct_account_privacy_dialog_text")))
                .render(activity.getString(ResourceLookup.stringId("al_formatter_privacy_dialog"),
                        platform, carrier), PrivacyLinkHelper.link(platform, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onShowPlatformPrivacy();
                            }
                        }), PrivacyLinkHelper.link(carrier, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onShowCarrierPrivacy();
                            }
                        }));
        findViewById(ResourceLookup.viewId("ct_account_privacy_dialog_agree"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss is requested before onAgree, so the subclass's action
                        // follows the dialog closing.
                        dismiss();
                        onAgree();
                    }
                });
        findViewById(ResourceLookup.viewId("ct_account_privacy_dialog_cancel"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    public abstract void onAgree();

    public abstract void onShowPlatformPrivacy();

    public abstract void onShowCarrierPrivacy();
}
