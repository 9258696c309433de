/*
 * ScrollView that caps its height at a dimension resource read when the view is constructed, so
 * content taller than the cap scrolls inside it instead of making the view grow.
 */
package cn.m4399.operate.control.initilize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import unnamed.ResourceLookup;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Cap in pixels used by onMeasure. A value of zero or less turns the cap off and keeps the
     * parent's spec.
     */
    public int maxHeight;

    {
        // The instance initializer runs after super(...) in each constructor, so getResources is
        // available and all three constructors share the same cap.
        maxHeight = getResources().getDimensionPixelOffset(
                ResourceLookup.dimen("m4399_ope_announcement_dialog_scroll_height_big"));
    }

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the view be shorter than maxHeight but never taller. It replaces the
        // parent's height spec outright instead of combining with it.
        int newHeightMeasureSpec = maxHeight > 0
                ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
