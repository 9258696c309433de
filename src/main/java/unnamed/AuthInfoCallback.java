/*
 * Receives a result code and message, as setInitCallback reports them.
 */
package unnamed;

public interface AuthInfoCallback {
    void onResult(long code, String message);
}
