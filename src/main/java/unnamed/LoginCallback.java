/*
 * Receives the typed LoginResponse of one one-key login step.
 */
package unnamed;

public interface LoginCallback<T> {
    void onResult(LoginResponse<T> response);
}
