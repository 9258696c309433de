/*
 * Stand-in for the HPay billing SDK's web page (a billing service that cannot be had here): one
 * close button, whose click closes the page through d(activity).
 */
package com.arcsoft.hpay100.web;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.HPayWebClickListener;

public class HPayWebActivity extends Activity {

    public static void d(HPayWebActivity activity) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView close = new TextView(this);
        close.setText("Close");
        close.setOnClickListener(new HPayWebClickListener(this));
        setContentView(close);
    }
}
