package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge state shared by the recharge screens.
 */
public class RechargeManager {
    private static final RechargeManager INSTANCE = new RechargeManager();
    private final CouponStore couponStore = new CouponStore();

    public static RechargeManager getInstance() {
        return INSTANCE;
    }

    public CouponStore getCouponStore() {
        return couponStore;
    }

    /**
     * The coupons last loaded and the coupon chosen for the order: a coupon id, or "-2" for no
     * coupon.
     */
    public static class CouponStore {
        private String selectedOrder = "";
        private List<CouponItem> coupons = new ArrayList<>();

        public String getSelectedOrder() {
            return selectedOrder;
        }

        public void setSelectedOrder(String selectedOrder) {
            this.selectedOrder = selectedOrder;
        }

        public List<CouponItem> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<CouponItem> coupons) {
            this.coupons = coupons;
        }
    }
}
