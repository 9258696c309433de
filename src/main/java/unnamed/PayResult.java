package unnamed;

/**
 * The outcome of a payment: its code and message.
 */
public class PayResult {
    public final int code;
    public final String message;

    public PayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
