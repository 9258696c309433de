/*
 * Carries the outcome of an asynchronous call: a numeric code, a success flag, a message, and
 * either a JSON result or a raw result string, depending on which constructor built it. The fields
 * are public and the getters return them as they are.
 */
package unnamed;

import org.json.JSONObject;

public class AsyncResult {
    public int mCode;
    public JSONObject mResult;
    public boolean mSuccess;
    public String mMessage;
    public String mResultString;

    public AsyncResult(int mCode, boolean mSuccess, String mMessage) {
        this.mCode = mCode;
        this.mSuccess = mSuccess;
        this.mMessage = mMessage;
    }

    /**
     * This form leaves mSuccess false, so isSuccess() is false whatever mCode holds.
     */
    public AsyncResult(int mCode, JSONObject mResult, String mMessage) {
        this.mCode = mCode;
        this.mResult = mResult;
        this.mMessage = mMessage;
    }

    public AsyncResult(int mCode, boolean mSuccess, String mMessage, String mResultString) {
        this.mCode = mCode;
        this.mSuccess = mSuccess;
        this.mMessage = mMessage;
        this.mResultString = mResultString;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Only the JSONObject constructor fills this field.
     */
    public JSONObject getResult() {
        return mResult;
    }

    /**
     * Only the four-argument constructor sets this string, so the other constructors leave it null
     * unless the public field is assigned directly.
     */
    public String getData() {
        return mResultString;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public String toString() {
        return "AsyncResult{" +
                "mCode=" + mCode +
                ", mResult=" + mSuccess +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
