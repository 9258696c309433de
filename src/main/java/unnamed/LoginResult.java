/*
 * Parses an operator login answer: resultCode (default -1), resultMsg, and the token from
 * resultData.accessToken, if present.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The Unicom SDK's login token answer: code 0 with the token, or the failure code.
 */
public class LoginResult {
    public int code = -1;
    public String message = "";
    public String token = "";

    public static LoginResult parse(String json) {
        LoginResult result = new LoginResult();
        try {
            JSONObject object = new JSONObject(json);
            // optInt keeps -1 when resultCode is missing or not numeric.
            result.code = object.optInt("resultCode", -1);
            result.message = object.optString("resultMsg");
            JSONObject data = object.optJSONObject("resultData");
            if (data != null) {
                result.token = data.optString("accessToken");
            }
        } catch (Exception e) {
            // Unparseable or null text is kept as the message, with code -1 and an empty token, so
            // parse never throws.
            result.message = String.valueOf(json);
        }
        return result;
    }

    @Override
    public String toString() {
        return "LoginResult{code=" + code + ", message=" + message + ", token=" + token + "}";
    }
}
