package unnamed;

/**
 * The login screens' look for each operator.
 */
public enum UnicomUiProvider {
    Unicom;

    public static UnicomUiProvider getInstance() {
        return Unicom;
    }

    public int getDefaultLogo() {
        return ResourceLookup.drawable("m4399_login_default_logo");
    }
}
