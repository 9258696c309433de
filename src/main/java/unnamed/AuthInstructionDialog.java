/*
 * Shows a full-screen instruction dialog whose layout, view ids and texts are all looked up by
 * name through ResourceLookup. onCreate sets the navigation bar title and relabels the
 * back_to_game button, whose only action is to dismiss the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.m4399.operate.ui.widget.NavigationBarView;

public class AuthInstructionDialog extends Dialog {

    public AuthInstructionDialog(Context context) {
        // The light, title-less full-screen theme makes the dialog cover the whole screen rather
        // than float.
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.layout("m4399_com_auth_instruction"));
        NavigationBarView bar = (NavigationBarView) findViewById(ResourceLookup.viewId("usercenter_navigation_bar"));
        bar.setTitle(ResourceLookup.text("m4399_com_auth_instruction_title"));

        final Button ensure = (Button) findViewById(ResourceLookup.viewId("back_to_game"));
        ensure.setText(ResourceLookup.text("m4399_rationale_deny_anyway"));
        ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
