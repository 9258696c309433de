package unnamed;

/**
 * Implemented by the game: told the outcome of a one-key pre-login.
 */
public interface PreLoginListener {
    void onPreLogin(long code, String message);
}
