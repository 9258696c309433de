package unnamed;

/**
 * Takes over the back key of the hosting CommonActivity.
 */
public interface BackListener {
    void back();
}
