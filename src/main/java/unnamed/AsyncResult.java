package unnamed;

import org.json.JSONObject;

/**
 * Which fields are set depends on the constructor; fields left unset stay null or false.
 */
public class AsyncResult {
    public int mCode;
    public JSONObject mResult;
    public boolean mResultOpe;
    public String mMessage;
    public String mResultString;

    public AsyncResult(int mCode, boolean mResultOpe, String mMessage) {
        this.mCode = mCode;
        this.mResultOpe = mResultOpe;
        this.mMessage = mMessage;
    }

    /**
     * This form leaves mResultOpe false, so isSuccess() is false whatever mCode holds.
     */
    public AsyncResult(int mCode, JSONObject mResult, String mMessage) {
        this.mCode = mCode;
        this.mResult = mResult;
        this.mMessage = mMessage;
    }

    public AsyncResult(int mCode, boolean mResultOpe, String mMessage, String mResultString) {
        this.mCode = mCode;
        this.mResultOpe = mResultOpe;
        this.mMessage = mMessage;
        this.mResultString = mResultString;
    }

    public int getCode() {
        return mCode;
    }

    public JSONObject getResult() {
        return mResult;
    }

    /**
     * Set only by the four-argument constructor; otherwise null.
     */
    public String getData() {
        return mResultString;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResultOpe;
    }

    @Override
    public String toString() {
        return "AsyncResult{" +
                "mCode=" + mCode +
                ", mResult=" + mResultOpe +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
