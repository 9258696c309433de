/*
 * Provides an indeterminate progress bar drawn by a SmoothProgressDrawable. In the layout editor
 * it uses the builder's preview construction. At runtime it reads colour, section count, separator
 * length, stroke width, speed and three flags from app resources and feeds them to the builder,
 * with one speed used for the progressive start, steady and progressive stop phases. onDraw paints
 * the drawable itself while it is not running, and setInterpolator forwards each new interpolator
 * to the drawable.
 */
package cn.m4399.recharge.thirdparty.smoothprogressbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import unnamed.ResourceLookup;
import unnamed.SmoothProgressDrawable;

/**
 * A progress bar that uses {@link SmoothProgressDrawable} as its indeterminate drawable.
 */

public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (isInEditMode()) {
            // The preview path builds with the two-argument Builder constructor and reads none of
            // the resources below.
            this.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(context, true).build());
        } else {


            Resources res = context.getResources();
            //Progress specific attrs
            int color = res.getColor(ResourceLookup.color("m4399_ope_spb_default_color"));
            int sectionsCount = res.getInteger(ResourceLookup.integer("m4399_ope_spb_default_sections_count"));
            int separatorLength = res.getDimensionPixelSize(ResourceLookup.dimen("m4399_ope_spb_default_stroke_separator_length"));
            float strokeWidth = res.getDimension(ResourceLookup.dimen("m4399_ope_spb_default_stroke_width"));
            // Speed is stored as a string resource and parsed, so a non-numeric value throws
            // NumberFormatException during construction.
            float speed = Float.parseFloat(res.getString(ResourceLookup.stringId("m4399_ope_spb_default_speed")));
            boolean reversed = res.getBoolean(ResourceLookup.bool("m4399_ope_spb_default_reversed"));
            boolean mirrorMode = res.getBoolean(ResourceLookup.bool("m4399_ope_spb_default_mirror_mode"));
            boolean progressiveStart = res.getBoolean(ResourceLookup.bool("m4399_ope_spb_default_progressiveStart_activated"));

            // Any interpolator that the ProgressBar constructor already set is reused;
            // AccelerateInterpolator is the fallback when none was set.
            Interpolator interpolator = getInterpolator();
            if (interpolator == null) {
                interpolator = new AccelerateInterpolator();
            }
            SmoothProgressDrawable.Builder builder = new SmoothProgressDrawable.Builder(context);
            builder.progressiveStopSpeed(speed);
            builder.speed(speed);
            builder.progressiveStartSpeed(speed);
            builder.interpolator(interpolator);
            builder.sectionsCount(sectionsCount);
            builder.separatorLength(separatorLength);
            builder.strokeWidth(strokeWidth);
            builder.reversed(reversed);
            builder.mirrorMode(mirrorMode);
            builder.progressiveStart(progressiveStart);
            builder.generateBackground(false);
            builder.color(color);
            this.setIndeterminateDrawable(builder.build());
        }
    }


    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the drawable manually while it is not animating.
        if (isIndeterminate() && (getIndeterminateDrawable() instanceof SmoothProgressDrawable)) {
            // Only a SmoothProgressDrawable gets this extra draw; any other indeterminate drawable
            // set later is left to the base class.
            if (!((SmoothProgressDrawable) getIndeterminateDrawable()).isRunning()) {
                getIndeterminateDrawable().draw(canvas);
            }
        }
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        // The base class is updated first, and the drawable then receives the same interpolator so
        // its animation follows later changes.
        super.setInterpolator(interpolator);
        Drawable indeterminateDrawable = getIndeterminateDrawable();
        if(indeterminateDrawable !=null && indeterminateDrawable instanceof SmoothProgressDrawable){
            ((SmoothProgressDrawable) indeterminateDrawable).setInterpolator(interpolator);
        }
    }

}
