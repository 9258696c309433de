package unnamed;

/**
 * Handed in by the game with the login page; the SDK's own screens call none of its members.
 */
public interface AuthButtonListener {
}
