/*
 * A horizontal bar with two text views: the left one takes all spare width, the right one only its
 * own. Both send clicks to this view, which forwards them to the single INavListener as a left or
 * a right click. With no listener set, clicks do nothing.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK screens' navigation bar: a left (back) text and a right action.
 */
public class CommonNavView extends LinearLayout implements View.OnClickListener {
    protected final TextView left;
    protected final TextView right;
    private INavListener listener;

    public interface INavListener {
        void onClickLeft();

        void onClickRight();
    }

    public CommonNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new TextView(context);
        right = new TextView(context);
        // Zero width with weight 1 makes the left text fill whatever space the right text leaves.
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    public void setLeftText(String text) {
        left.setText(text);
    }

    public void setRightGone() {
        right.setVisibility(View.GONE);
    }

    public void setINavListener(INavListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == left) {
            listener.onClickLeft();
        } else {
            listener.onClickRight();
        }
    }
}
