/*
 * A CommonNavView with the right action hidden. Its title is shown in the left text view, so
 * clicks on the title still reach the left callback.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A navigation bar that shows a title.
 */
public class NavigationBarView extends CommonNavView {

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRightGone();
    }

    public void setTitle(String title) {
        setLeftText(title);
    }
}
