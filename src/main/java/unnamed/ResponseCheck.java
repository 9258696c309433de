package unnamed;

/**
 * Tells what kind of body a server answered.
 */
public class ResponseCheck {

    /**
     * No body, or an error line such as "error 403".
     */
    public static boolean isFailure(String body) {
        return body == null || body.trim().isEmpty() || body.trim().toLowerCase().startsWith("error");
    }

    public static boolean isJson(String body) {
        return body.trim().startsWith("{");
    }
}
