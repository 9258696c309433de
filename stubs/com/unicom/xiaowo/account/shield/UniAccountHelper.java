/*
 * Stand-in for the Unicom account SDK (a sign-in service that cannot be had here). It answers
 * from its input: after init, an access code for this device's masked number, and a token for
 * an access code it gave. The device's number is phoneNumber.
 */
package com.unicom.xiaowo.account.shield;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    public String phoneNumber = "18612345678";
    private String appId;
    private final Set<String> accessCodes = new HashSet<>();

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey) {
        this.appId = appId;
    }

    public void getAccessCode(ResultListener listener) {
        if (appId == null) {
            listener.onResult("{\"resultCode\":1,\"resultMsg\":\"not initialised\"}");
            return;
        }
        String accessCode = "uac-" + appId + "-" + accessCodes.size();
        accessCodes.add(accessCode);
        String masked = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
        listener.onResult("{\"resultCode\":0,\"resultMsg\":\"success\",\"resultData\":{\"mobile\":\""
                + masked + "\",\"accessCode\":\"" + accessCode + "\"}}");
    }

    public void getLoginToken(Activity activity, String accessCode, ResultListener listener) {
        if (accessCodes.contains(accessCode)) {
            listener.onResult("{\"resultCode\":0,\"resultMsg\":\"success\",\"resultData\":"
                    + "{\"accessToken\":\"utk-" + accessCode + "\"}}");
        } else {
            listener.onResult("{\"resultCode\":2,\"resultMsg\":\"unknown access code\"}");
        }
    }
}
