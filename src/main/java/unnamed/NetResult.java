package unnamed;

/**
 * A request's answer: its body.
 */
public class NetResult {
    public final Object data;

    public NetResult(Object data) {
        this.data = data;
    }
}
