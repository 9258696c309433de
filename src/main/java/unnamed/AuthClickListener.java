package unnamed;

/**
 * Handed in by the game with a CT auth request; the SDK's own screens call none of its members.
 */
public interface AuthClickListener {
}
