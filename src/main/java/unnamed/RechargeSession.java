/*
 * Holds one shared RechargeSession, created when the class loads.
 */
package unnamed;

/**
 * The recharge in progress.
 */
public class RechargeSession {
    private static final RechargeSession INSTANCE = new RechargeSession();

    public static RechargeSession getInstance() {
        return INSTANCE;
    }
}
