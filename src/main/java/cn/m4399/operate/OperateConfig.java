/*
 * Holds the game's settings for the operate SDK as mutable fields with chainable setters. Both
 * orientations start unspecified, the strings start empty, and coupon starts false. So a getter
 * returns null only if a setter was given null.
 */
package cn.m4399.operate;

import android.content.pm.ActivityInfo;

/**
 * The game's settings for the operate SDK, handed in once through OperateCenter.init. Setters
 * return this so calls can be chained.
 */
public class OperateConfig {
    /**
     * Both orientations take ActivityInfo screen orientation constants; unspecified leaves the
     * choice to the system.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int loginOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Empty strings rather than null keep toString and other readers free of null values until a
     * setter is passed null.
     */
    private String gameKey = "";
    private String gid = "";
    private String customerServiceUrl = "";
    private String helpUrl = "";
    private boolean coupon;

    public int getOrientation() {
        return orientation;
    }

    public OperateConfig setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public int getLoginOrientation() {
        return loginOrientation;
    }

    public OperateConfig setLoginOrientation(int loginOrientation) {
        this.loginOrientation = loginOrientation;
        return this;
    }

    public String getGameKey() {
        return gameKey;
    }

    public OperateConfig setGameKey(String gameKey) {
        this.gameKey = gameKey;
        return this;
    }

    public String getGid() {
        return gid;
    }

    public OperateConfig setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public OperateConfig setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
        return this;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public OperateConfig setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
        return this;
    }

    public boolean hasCoupon() {
        return coupon;
    }

    public OperateConfig setCoupon(boolean coupon) {
        this.coupon = coupon;
        return this;
    }

    @Override
    public String toString() {
        // The customer service and help URLs are left out; only the keys, the two orientations and
        // the coupon flag are printed.
        return "OperateConfig{gameKey=" + gameKey + ", gid=" + gid + ", orientation=" + orientation
                + ", loginOrientation=" + loginOrientation + ", coupon=" + coupon + "}";
    }
}
