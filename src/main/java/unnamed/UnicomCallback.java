package unnamed;

/**
 * Implemented by the game: told the signed-in user, or why one-key login failed.
 */
public abstract class UnicomCallback implements WoLoginCallback, FailureCallback {
}
