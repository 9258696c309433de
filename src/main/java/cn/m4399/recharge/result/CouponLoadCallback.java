/*
 * Fills the pay-success screen once the order's coupon info arrives. Each text view is set only
 * when its text is non-empty, the coupon frame shows only when a quota exists, and the claim
 * button shows only for status 1 and gets a CouponClickListener bound to this info.
 */
package cn.m4399.recharge.result;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

import unnamed.CouponInfo;
import unnamed.CouponService;

public class CouponLoadCallback implements CouponService.InfoCallback {
    public final PaySuccessFragment fragment;

    public CouponLoadCallback(PaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCouponInfoLoaded(CouponInfo info) {
        fragment.setTextIfNotEmpty("m4399_ope_id_tv_tip", info.tip);
        fragment.setTextIfNotEmpty("m4399_ope_id_tv_quota", info.quota);
        // setTextIfNotEmpty tests the formatted string, not info.condition itself, and the period
        // line below works the same way.
        fragment.setTextIfNotEmpty("m4399_ope_id_tv_condition",
                String.format(
                        BaseFragment.localizedString(
                                "m4399_ope_message_pay_success_condition"
                        ), info.condition));
        fragment.setTextIfNotEmpty("m4399_ope_id_tv_period",
                String.format(
                        BaseFragment.localizedString(
                                "m4399_ope_message_pay_success_period"
                        ), info.period));

        PaySuccessFragment.findViewByName(fragment, "m4399_ope_id_fl_coupon").setVisibility(
                TextUtils.isEmpty(info.quota) ? View.GONE : View.VISIBLE
        );

        Button getCouponButton = (Button) PaySuccessFragment.findButtonByName(fragment, "m4399_ope_id_btn_get_coupon");
        // The listener is attached for every status, but a gone button cannot be tapped.
        getCouponButton.setVisibility(info.status == 1 ? View.VISIBLE : View.GONE);
        getCouponButton.setOnClickListener(new CouponClickListener(this, getCouponButton, info));
    }

}
