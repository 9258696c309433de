/*
 * Lets the user pick a coupon for an order amount, or opt out of using one, and hands the choice
 * back through the shared coupon store rather than through the result intent. onCreateView first
 * checks that the page may still be shown. It then reads the order amount and the stored selection
 * and binds views through the base class. Finally it builds the list, loading from CouponLoader
 * only when the inherited coupons list is empty. After a load, loadCouponButtonState decides which
 * help buttons show. Both choice paths set result code 1002 and finish the activity, so the caller
 * must read the selection from the store.
 */
package cn.m4399.recharge.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.CouponAdapter;
import unnamed.CouponBaseFragment;
import unnamed.CouponItem;
import unnamed.CouponLoader;
import unnamed.CouponVisibility;
import unnamed.Navigator;
import unnamed.OperateSession;
import unnamed.RechargeManager;
import unnamed.RechargeSession;
import unnamed.ResourceLookup;
import unnamed.ToastHelper;
import unnamed.UserSession;

/**
 * Coupon selection fragment
 */
public class CouponSelectFragment extends CouponBaseFragment {

    public LinearLayout noUseLayout;
    public ImageView noUseImage;
    /**
     * The "-3" start value is replaced in onCreateView by the store's selection; "-2" marks the
     * no-coupon choice, which setupCouponList and the no-use click handler both rely on.
     */
    public String selectedOrder = "-3";
    public String orderMoney;
    public CouponAdapter adapter;

    @Override
    public void updateAdapterData() {
        // The adapter is only created in setupCouponList, so this must not run before the list has
        // been set up.
        adapter.setCoupons(coupons);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isPageExpired()) {
            // On this path none of the fields below are initialised, and isPageExpired may already
            // have finished the activity.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        Bundle bundle = getArguments();
        // Null when the key is absent; the value is passed unchanged to CouponLoader.load as the
        // amount coupons are fetched for.
        orderMoney = bundle.getString("coupon_select_order_money");
        final View rootView = inflater.inflate(ResourceLookup.layout("m4399_ope_coupon_select_fragment"), container, false);
        selectedOrder = RechargeManager.getInstance().getCouponStore().getSelectedOrder();
        // Called with the inflated root before setupCouponList and bindClickListeners use the
        // inherited view fields such as couponList and refreshButton.
        super.bindViews(rootView);
        noUseLayout = (LinearLayout) rootView.findViewById(ResourceLookup.viewId("coupon_no_use_la"));
        TextView title = (TextView) rootView.findViewById(ResourceLookup.viewId("title"));
        title.setText(ResourceLookup.text("m4399_ope_usercenter_coupon_center"));
        noUseImage = (ImageView) rootView.findViewById(ResourceLookup.viewId("no_use_img"));
        // Runs after the views are found but before the list is built, so an override can adjust
        // fields that setupCouponList reads.
        onInitExtras();
        setupCouponList();

        // bind events.
        bindClickListeners();
        return rootView;
    }

    public void onInitExtras() {
    }

    public void finishActivity() {
        getActivity().finish();
    }

    public void bindClickListeners() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes onLoaded show the update-success toast, which a first automatic load does
                // not show.
                refreshRequested = true;
                loadCoupons();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        noUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The intent carries no extras, so the no-coupon choice is only visible to the
                // caller through the store.
                RechargeManager.getInstance().getCouponStore().setSelectedOrder("-2");
                getActivity().setResult(1002, intent);
                getActivity().finish();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both nav buttons open the same help URL from the operate config.
                Navigator.open(getActivity(), OperateSession.getInstance().getConfig().getHelpUrl());
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.open(getActivity(), OperateSession.getInstance().getConfig().getHelpUrl());
            }
        });
        bindItemClickListener();
    }

    public void bindItemClickListener() {
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes coupons directly, so this list must be the same one the adapter
                // is showing.
                CouponItem coupon = coupons.get(position);
                // The coupon's id becomes the stored selection, and the same result code 1002 as
                // the no-coupon path is returned.
                RechargeManager.getInstance().getCouponStore().setSelectedOrder(coupon.id);
                Intent intent = new Intent();
                getActivity().setResult(1002, intent);
                getActivity().finish();
            }
        });
    }

    // Returns true when the page must not be shown; an expired session also finishes the activity.
    public boolean isPageExpired() {
        RechargeSession rechargeSession = RechargeSession.getInstance();
        UserSession userSession = UserSession.getInstance();
        // A finished activity returns true at once with no toast and no second finish; otherwise
        // both sessions must exist and the user must be logged in.
        if (ActivityUtils.isFinished(getActivity())) {
            return true;
        }else if (rechargeSession != null && RechargeSession.getInstance() != null && userSession != null && userSession.isLoggedIn()) {
            return false;
        } else{
            // Toast first, then finish, so the message is raised while the activity is still
            // alive.
            ToastHelper.show(getActivity(), "页面已过期");
            getActivity().finish();
            return true;
        }
    }

    public void setupCouponList() {
        // Only "-2" marks the no-coupon row as chosen; any coupon id or other value shows it
        // unchosen.
        if (selectedOrder.equals("-2")) {
            noUseImage.setImageResource(ResourceLookup.drawable("m4399_rec_coupon_chosed"));
        } else {
            noUseImage.setImageResource(ResourceLookup.drawable("m4399_rec_coupon_unchosed"));
        }

        RechargeManager.getInstance().getCouponStore();

        adapter = new CouponAdapter(getActivity(), coupons);
        // The adapter gets the stored selection so it can mark the current pick.
        adapter.setSelectedOrder(selectedOrder);
        couponList.setAdapter(adapter);
        // Coupons already held are shown directly; only an empty list triggers a CouponLoader
        // request.
        if(coupons.size() >0){
            refreshList();
        }else{
            loadCoupons();
        }
    }

    public final void loadCouponButtonState() {
        // With coupons enabled, the visibility waits for CouponVisibility. onLoaded always shows
        // the left button and shows the right one only when coupons is non-empty; for example, 0
        // coupons gives left visible and right gone. onEmpty hides both.
        if (OperateSession.getInstance().getConfig().hasCoupon()) {
            CouponVisibility.observe(new CouponVisibility.Listener() {
                @Override
                public void onLoaded(CouponItem item) {
                    setButtonVisibility(View.VISIBLE, coupons.size() == 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onEmpty() {
                    setButtonVisibility(View.GONE, View.GONE);
                }
            });
        } else {
            setButtonVisibility(View.GONE, View.GONE);
        }
    }

    public final void setButtonVisibility(int hasCouponVisibility, int rightAddressVisibility) {
        // The first argument drives the left button and the second drives the right button.
        leftButton.setVisibility(hasCouponVisibility);
        rightButton.setVisibility(rightAddressVisibility);
    }

    public void loadCoupons() {
        // fillAfter keeps the spinner at its last frame until one of the callbacks calls
        // clearAnimation.
        loadAnimation.setFillAfter(true);
        loadingView.startAnimation(loadAnimation);
        CouponLoader.load(orderMoney, new CouponLoader.Callback() {
            @Override
            public void onLoaded(List<CouponItem> data) {
                loadingView.clearAnimation();
                // The loaded list replaces coupons before refreshList, and the no-coupon row is
                // only made visible after a successful load.
                coupons = data;
                refreshList();
                noUseLayout.setVisibility(View.VISIBLE);
                if (refreshRequested) {
                    ToastHelper.show(getActivity(), ResourceLookup.text("m4399_ope_coupon_upd_suc"));
                }
                // show/hide button
                loadCouponButtonState();
            }

            @Override
            public void onError(String message) {
                loadingView.clearAnimation();
                // On error the load state is reset and the message shown, but the button
                // visibility is still recomputed.
                resetLoadState();
                ToastHelper.show(getActivity(), message);
                loadCouponButtonState();
            }

            @Override
            public void onEmpty() {
                loadingView.clearAnimation();
                // The empty result hides both buttons directly without consulting
                // CouponVisibility.
                showEmptyState();
                setButtonVisibility(View.GONE, View.GONE);
            }
        });
    }
}
