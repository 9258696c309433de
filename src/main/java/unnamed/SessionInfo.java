package unnamed;

/**
 * The one-key session the game can read: the pre-login code, its access code, and a note.
 */
public class SessionInfo {
    public final int code;
    public final String accessCode;
    public final String message;

    public SessionInfo(int code, String accessCode, String message) {
        this.code = code;
        this.accessCode = accessCode;
        this.message = message;
    }
}
