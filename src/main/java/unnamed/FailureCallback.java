/*
 * Receives a failure's numeric code and its message.
 */
package unnamed;

public interface FailureCallback {
    void onFailure(long code, String message);
}
