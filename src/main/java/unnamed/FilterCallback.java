/*
 * Decides whether a value is accepted, given a threshold and an exclusive flag.
 */
package unnamed;

public interface FilterCallback {
    boolean accept(long value, long threshold, boolean exclusive);
}
