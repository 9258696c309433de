/*
 * Receives a payment result together with its transaction id.
 */
package unnamed;

public interface ResultCallback {
    void onResult(long transactionId, PayResult result);
}
