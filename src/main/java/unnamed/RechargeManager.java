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
     * The coupons last loaded, with the order money they were loaded for, and the coupon chosen
     * for the order: a coupon id, or "-2" for no coupon.
     */
    public static class CouponStore {
        private String selectedOrder = "";
        private String money;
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

        /**
         * The coupons last loaded when they were loaded for this order money, else none.
         */
        public List<CouponItem> getCoupons(String money) {
            return money != null && money.equals(this.money) ? coupons : new ArrayList<CouponItem>();
        }

        public void setCoupons(String money, List<CouponItem> coupons) {
            this.money = money;
            this.coupons = coupons;
        }
    }
}
