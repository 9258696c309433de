/*
 * Turns the pre-login JSON text into code, access code, number and message fields, with defaults
 * that survive a bad answer.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The China Telecom SDK's pre-login answer; code 0 with an access code is a success.
 */
public class CtPreLoginResult {
    /**
     * -1 and empty strings stay when a key is missing or the text is not JSON.
     */
    public int code = -1;
    public String accessCode = "";
    public String number = "";
    private String message = "";

    public static CtPreLoginResult parse(String json) {
        CtPreLoginResult result = new CtPreLoginResult();
        try {
            JSONObject object = new JSONObject(json);
            result.code = object.optInt("result", -1);
            result.message = object.optString("msg");
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                result.accessCode = data.optString("accessCode");
                result.number = data.optString("number");
            }
        } catch (Exception e) {
            // On a parse failure the raw text becomes the message; null prints as "null".
            result.message = String.valueOf(json);
        }
        return result;
    }

    public boolean isSuccess() {
        // Example: result 0 with data lacking accessCode fails, since the access code stays empty.
        return code == 0 && !accessCode.isEmpty();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CtPreLoginResult{code=" + code + ", number=" + number + ", message=" + message + "}";
    }
}
