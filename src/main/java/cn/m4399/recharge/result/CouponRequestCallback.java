/*
 * Handles the claim result for one button press. On error it shows the message and re-enables the
 * button so the user can retry. On success it relabels the button and shows the message, leaving
 * the button disabled against a second claim.
 */
package cn.m4399.recharge.result;

import android.view.View;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

import unnamed.CouponService;
import unnamed.ToastHelper;

public class CouponRequestCallback implements CouponService.RequestCallback {
    public final CouponClickListener clickListener;
    public final View view;

    public CouponRequestCallback(CouponClickListener clickListener, View v) {
        this.clickListener = clickListener;
        this.view = v;
    }


    @Override
    public void onCouponError(String error) {
        ToastHelper.show(view.getContext(), error);
        clickListener.button.setEnabled(true);
    }

    @Override
    public void onCouponSuccess(String msg) {
        clickListener.button.setText(
                BaseFragment.localizedString(
                        "m4399_ope_action_pay_success_get_coupon_success"));
        ToastHelper.show(view.getContext(), msg);
    }


}
