package unnamed;

import org.json.JSONObject;

/**
 * One coupon the user holds: its id, name, the amount it takes off and its condition.
 */
public class CouponItem {
    public String id;
    public String name;
    public String amount;
    public String condition;

    public static CouponItem parse(JSONObject json) {
        CouponItem item = new CouponItem();
        item.id = json.optString("id");
        item.name = json.optString("name");
        item.amount = json.optString("amount");
        item.condition = json.optString("condition");
        return item;
    }
}
