package unnamed;

/**
 * The signed-in state of the operate session's user.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return !OperateSession.getInstance().getUserInfo().getUid().isEmpty();
    }
}
