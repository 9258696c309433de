package unnamed;

import java.util.List;

/**
 * Tells whether the user holds any coupon, from the coupons last loaded.
 */
public class CouponVisibility {

    public interface Listener {
        void onLoaded(CouponItem item);

        void onEmpty();
    }

    public static void observe(Listener listener) {
        List<CouponItem> coupons = RechargeManager.getInstance().getCouponStore().getCoupons();
        if (coupons.isEmpty()) {
            listener.onEmpty();
        } else {
            listener.onLoaded(coupons.get(0));
        }
    }
}
