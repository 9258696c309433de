/*
 * Stand-in for the China Telecom account SDK (a sign-in service that cannot be had here). Once
 * given a context, each pre-login answers a new access code for this device's masked number;
 * without one, it answers the failure -8100.
 */
package cn.com.chinatelecom.account.sdk;

import android.content.Context;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    public String phoneNumber = "18912345678";
    private Context context;
    private int issued;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void requestPreLogin(Object config, ResultListener listener) {
        if (context == null) {
            listener.onResult("{\"result\":-8100,\"msg\":\"one-key login is off\"}");
            return;
        }
        listener.onResult("{\"result\":0,\"msg\":\"success\",\"data\":{\"accessCode\":\"cac-"
                + (++issued) + "\",\"number\":\"" + phoneNumber.substring(0, 3) + "****"
                + phoneNumber.substring(7) + "\"}}");
    }
}
