package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon list screen's views and states: the list, its loading spinner and its empty state.
 * It starts with the coupons the coupon store holds for the order money in its arguments.
 */
public abstract class CouponBaseFragment extends Fragment {
    public List<CouponItem> coupons = new ArrayList<>();
    public View refreshButton;
    public View closeButton;
    public View leftButton;
    public View rightButton;
    public ListView couponList;
    public View emptyView;
    public View loadingView;
    public Animation loadAnimation;
    public boolean refreshRequested;

    public abstract void updateAdapterData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coupons = new ArrayList<>(RechargeManager.getInstance().getCouponStore()
                .getCoupons(getArguments().getString("coupon_select_order_money")));
    }

    /**
     * An expired page: empty while its activity finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public void bindViews(View rootView) {
        refreshButton = rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_refresh"));
        closeButton = rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_close"));
        leftButton = rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_help"));
        rightButton = rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_rules"));
        couponList = (ListView) rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_list"));
        emptyView = rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_empty"));
        loadingView = rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_loading"));
        loadAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadAnimation.setDuration(800);
        loadAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void refreshList() {
        updateAdapterData();
        couponList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * After a failed load: the next load is not a requested refresh, and the held list shows.
     */
    public void resetLoadState() {
        refreshRequested = false;
        refreshList();
    }

    public void showEmptyState() {
        couponList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
