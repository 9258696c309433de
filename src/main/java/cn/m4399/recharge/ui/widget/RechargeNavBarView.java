/*
 * Extends the shared nav bar with a settable right text and a switch to disable the left text. It
 * also adapts its own ClickListener onto CommonNavView's INavListener.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.m4399.operate.ui.widget.CommonNavView;

/**
 * The recharge screens' navigation bar, with a right action text.
 */
public class RechargeNavBarView extends CommonNavView {

    public interface ClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public RechargeNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightText(String text) {
        right.setText(text);
    }

    public void setLeftEnabled(boolean enabled) {
        left.setEnabled(enabled);
    }

    public void setOnClickListener(final ClickListener listener) {
        // Each call replaces the previous listener. The listener passed in must not be null,
        // because clicks call it without a check.
        setINavListener(new INavListener() {
            @Override
            public void onClickLeft() {
                listener.onLeftClick();
            }

            @Override
            public void onClickRight() {
                listener.onRightClick();
            }
        });
    }
}
