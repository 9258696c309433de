package unnamed;

/**
 * Every URL of the game centre's server. The base is read once from the system property
 * sdk.server, so a run can point the SDK at another server.
 */
public class ServerUrls {
    public static String baseUrl = System.getProperty("sdk.server", "https://apps.gamecenter.example/");

    public static final String FEEDBACK = baseUrl + "feedback.html";
    public static final String FEEDBACK_BACKUP = baseUrl + "feedback-backup.html";
    public static final String ID_CARD_STATE = baseUrl + "user/idcard-state";
    public static final String COUPON_LIST = baseUrl + "coupon/list";
    public static final String COUPON_INFO = baseUrl + "coupon/info";
    public static final String COUPON_CLAIM = baseUrl + "coupon/claim";
    public static final String ONE_KEY_LOGIN = baseUrl + "user/onekey-login";
    public static final String KEY = baseUrl + "device/key";
    public static final String VERIFY_SMS = baseUrl + "user/verify-sms";
    public static final String HEARTBEAT = baseUrl + "online/heartbeat";
}
