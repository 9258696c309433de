/*
 * Shows the payment-success page for one order and asks CouponService for that order's coupon,
 * whose CouponLoadCallback then fills the page. readArguments takes the order id from markKey.
 * onCreateView inflates the layout into the inherited rootView and then calls loadCouponInfo,
 * which sets up the nav bar before starting the load. The static accessors let the callback
 * classes reach the inherited findView.
 */
package cn.m4399.recharge.result;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.other.HelpFragment;
import cn.m4399.recharge.ui.widget.RechargeNavBarView;

import unnamed.CouponService;
import unnamed.ResourceLookup;

public class PaySuccessFragment extends BaseFragment {
    public static String markKey = "pay_success_mark";
    public String orderId;

    // Gives the callback classes access to the inherited view lookup.
    public static View findViewByName(PaySuccessFragment fragment, String name) {
        return fragment.findView(name);
    }

    /**
     * Same lookup as findViewByName; the caller casts the result to Button.
     */
    public static View findButtonByName(PaySuccessFragment fragment, String name) {
        return fragment.findView(name);
    }

    public final void setTextIfNotEmpty(String name, String text) {
        // Null or empty text leaves the view untouched, keeping whatever visibility the layout
        // gave it.
        if (!TextUtils.isEmpty(text)) {
            TextView textView = (TextView) findView(name);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is set before loadCouponInfo, whose nav bar lookup and later callback lookups
        // search this layout.
        rootView = inflater.inflate(ResourceLookup.layout("m4399_ope_fragment_pay_success"),
                container, false);

        loadCouponInfo();
        return rootView;
    }

    @Override
    public void readArguments() {
        // A missing key yields "", which is then passed to CouponService.load as the order id.
        orderId = getArguments().getString(markKey, "");
    }

    public final void initNavBar() {
        navBar = (RechargeNavBarView) findView("m4399_ope_id_nav");
        navBar.setLeftText(localizedString("m4399_ope_usercenter_back_to_game"));
        navBar.setRightText(localizedString("m4399_rec_help_title"));

        navBar.setLeftEnabled(true);

        navBar.setOnClickListener(new RechargeNavBarView.ClickListener() {
            @Override
            public void onRightClick() {
                HelpFragment helpFragment = new HelpFragment();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                // The help page is added over the content container with a back-stack entry, so
                // Back removes it; commitAllowingStateLoss lets the commit go through even after
                // state is saved.
                transaction.add(ResourceLookup.viewId("frag_content"), helpFragment);
                transaction.addToBackStack(HelpFragment.class.getName());
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onLeftClick() {
                // The left nav button returns to the game through the inherited backToGame.
                backToGame();
            }
        });
    }

    public void loadCouponInfo() {
        initNavBar();

        CouponService.load(getContext(), orderId, new CouponLoadCallback(this));
    }
}
