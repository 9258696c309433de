package unnamed;

/**
 * The heartbeat answer's code.
 */
public enum HeartbeatCode {
    SUCCESS(200), ANTI_CD_TOAST(201), ANTI_CD10(202), ANTI_NOGAME(203), ANTI_DISABLE(204),
    ARG_ERR(400), TOKEN_ERR(401), SERVER_ERR(500);

    public final int code;

    HeartbeatCode(int code) {
        this.code = code;
    }

    /**
     * An unknown code counts as a server error.
     */
    public static HeartbeatCode of(int code) {
        for (HeartbeatCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return SERVER_ERR;
    }
}
