/*
 * Told either the fetched key or an error code with its message.
 */
package unnamed;

public interface KeyCallback {
    void onKey(String key);

    void onError(int code, String message);
}
