package unnamed;

import java.util.UUID;

/**
 * What the operator SDK is initialised with, and the login session it belongs to.
 */
public class ThirdPartyConfig {
    private final String appId;
    private final String appKey;
    private final String sessionId = UUID.randomUUID().toString();

    public ThirdPartyConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSessionId() {
        return sessionId;
    }
}
