package cn.m4399.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place in the game's layout where a roll ad is shown.
 */
public class RollAdView extends FrameLayout {

    public RollAdView(Context context) {
        super(context);
    }

    public RollAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
