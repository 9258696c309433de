/*
 * The one-key login's authorization state: none yet, authorized, or failed.
 */
package unnamed;

public enum LoginState {
    NONE, AUTHORIZED, FAILED
}
