/*
 * Immutable holder of a login step's code, success flag, message and optional result; every
 * constructor chains down to the four-argument one. The messageId forms resolve a string resource
 * through the session's context, so they need OperateSession.init to have run.
 */
package unnamed;

/**
 * One step's outcome in the one-key login: a code, success, a message and a result.
 */
public class LoginResponse<T> {
    /** The pre-login held is still valid and is used as it is. */
    public static final long USE_CURRENT = 1L;

    private final long code;
    private final boolean success;
    private final String message;
    private final T result;

    /**
     * Short form: counts as a success, with an empty message and no result.
     */
    public LoginResponse(long code) {
        this(code, true, "");
    }

    public LoginResponse(long code, boolean success, String message) {
        this(code, success, message, null);
    }

    public LoginResponse(long code, boolean success, String message, T result) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.result = result;
    }

    public LoginResponse(long code, boolean success, int messageId) {
        this(code, success, messageId, null);
    }

    public LoginResponse(long code, boolean success, int messageId, T result) {
        // Resolved at construction time; getString throws if the id is not a string resource.
        this(code, success, OperateSession.getInstance().getContext().getString(messageId), result);
    }

    public long getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "LoginResponse{code=" + code + ", success=" + success + ", message=" + message
                + ", result=" + result + "}";
    }
}
