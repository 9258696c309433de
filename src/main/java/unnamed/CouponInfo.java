package unnamed;

import org.json.JSONObject;

/**
 * The coupon an order earns: texts to show, and status 1 while it can be claimed.
 */
public class CouponInfo {
    public String orderId;
    public String tip;
    public String quota;
    public String condition;
    public String period;
    public int status;

    public void parse(JSONObject json) {
        orderId = json.optString("order_id");
        tip = json.optString("tip");
        quota = json.optString("quota");
        condition = json.optString("condition");
        period = json.optString("period");
        status = json.optInt("status");
    }
}
