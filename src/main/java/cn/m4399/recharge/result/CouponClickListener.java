/*
 * Claims the coupon for an order when its button is tapped. The button is disabled first to block
 * repeat taps, then CouponService.claim runs with a CouponRequestCallback that re-enables it only
 * on error.
 */
package cn.m4399.recharge.result;

import android.view.View;
import android.widget.Button;

import unnamed.CouponInfo;
import unnamed.CouponService;

public class CouponClickListener implements View.OnClickListener {
    public final Button button;
    public final CouponInfo info;

    public CouponClickListener(CouponLoadCallback loadCallback, Button button,
                               CouponInfo info) {
        this.button = button;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        button.setEnabled(false);
        CouponService.claim(v.getContext(), info.orderId, new CouponRequestCallback(this, v));
    }
}
