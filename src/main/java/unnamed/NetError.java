package unnamed;

/**
 * Why a request failed: the HTTP status (0 without an answer) and the error.
 */
public class NetError {
    public final int status;
    public final Throwable error;

    public NetError(int status, Throwable error) {
        this.status = status;
        this.error = error;
    }

    @Override
    public String toString() {
        return "NetError{status=" + status + ", error=" + error + "}";
    }
}
