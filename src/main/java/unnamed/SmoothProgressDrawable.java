/*
 * Draws an indeterminate progress line of coloured sections that slide across its bounds,
 * configured only through Builder. A Runnable that posts itself every frame advances the slide
 * offset and, with progressive start, raises or lowers the share of sections drawn. draw() turns
 * that state into line segments placed by the interpolator. start() schedules the Runnable, stop()
 * halts at once or first lets the sections drop away, and halt() unschedules it. Options reverse
 * the direction, mirror the line around its centre and paint a faint background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * An indeterminate progress drawable: coloured sections that slide along a line.
 */
public class SmoothProgressDrawable extends Drawable implements Animatable {
    /**
     * Delay between frames, about 60 updates per second.
     */
    private static final long FRAME_MILLIS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Interpolator interpolator;
    private final int color;
    private final int sectionsCount;
    private final int separatorLength;
    private final float speed;
    private final float progressiveStartSpeed;
    private final float progressiveStopSpeed;
    private final boolean reversed;
    private final boolean mirrorMode;
    private final boolean progressiveStart;
    private final boolean generateBackground;

    /**
     * True from start() until halt(); stopping is true only while a progressive stop drops the
     * sections.
     */
    private boolean running;
    private boolean stopping;
    // How far the sections have slid, as a part of one section: 0 to 1
    private float offset;
    // The part of the sections shown while they appear or disappear progressively: 0 to 1
    private float shown = 1;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            // Each frame moves the sections speed/100 of a section and wraps at 1: with speed 1,
            // one section's slide takes 100 frames, about 1.6 s.
            offset = (offset + speed * 0.01f) % 1f;
            if (stopping) {
                // The share drops by progressiveStopSpeed/100 a frame; at 0 the Runnable halts and
                // returns, so it is neither redrawn nor scheduled again.
                shown -= progressiveStopSpeed * 0.01f;
                if (shown <= 0) {
                    shown = 0;
                    halt();
                    return;
                }
            } else if (shown < 1) {
                // Clamped so shown never passes 1 while the sections appear.
                shown = Math.min(1, shown + progressiveStartSpeed * 0.01f);
            }
            invalidateSelf();
            // Posting itself again keeps the loop going until halt() unschedules it.
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    };

    private SmoothProgressDrawable(Builder b) {
        interpolator = b.interpolator;
        color = b.color;
        sectionsCount = b.sectionsCount;
        separatorLength = b.separatorLength;
        speed = b.speed;
        progressiveStartSpeed = b.progressiveStartSpeed;
        progressiveStopSpeed = b.progressiveStopSpeed;
        reversed = b.reversed;
        mirrorMode = b.mirrorMode;
        progressiveStart = b.progressiveStart;
        generateBackground = b.generateBackground;
        // Stroke width and colour live only in the paint, which setAlpha and setColorFilter also
        // change.
        paint.setStrokeWidth(b.strokeWidth);
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // In mirror mode each half is width/2, and sections run outward from the centre both ways.
        float width = mirrorMode ? bounds.width() / 2f : bounds.width();
        float y = bounds.exactCenterY();
        if (generateBackground) {
            // The background uses alpha 0x40 of 0xFF, about a quarter, and the paint then goes
            // back to opaque for the sections.
            paint.setAlpha(0x40);
            canvas.drawRect(bounds, paint);
            paint.setAlpha(0xFF);
        }
        // Number of sections drawn: with 4 sections and shown 0.6, round(2.4) gives 2.
        int sections = Math.round(sectionsCount * shown);
        for (int i = 0; i < sections; i++) {
            // Section i spans (i + offset)/n to one n-th further: with n 4, offset 0.5 and i 3 it
            // runs from 0.875 to 1.125, so it is split into 0.875–1 without a separator and
            // 0–0.125 with one.
            float from = (i + offset) / sectionsCount;
            float to = from + 1f / sectionsCount;
            if (to > 1f) {
                // The section leaving at the right edge comes in again at the left edge.
                drawSection(canvas, bounds, width, y, from, 1f, 0);
                drawSection(canvas, bounds, width, y, 0f, to - 1f, separatorLength);
            } else {
                drawSection(canvas, bounds, width, y, from, to, separatorLength);
            }
        }
    }

    /**
     * Draws the part of the line between from and to (0 to 1), less the separator at its end.
     */
    private void drawSection(Canvas canvas, Rect bounds, float width, float y, float from,
                             float to, int separator) {
        // Both ends pass through the interpolator: with the default AccelerateInterpolator (t
        // squared), 0–0.25 maps to 0–0.0625 of the width but 0.75–1 maps to 0.5625–1, so sections
        // grow toward the end.
        float x0 = interpolator.getInterpolation(from) * width;
        float x1 = interpolator.getInterpolation(to) * width - separator;
        // A section no longer than its separator is skipped, so nothing is drawn backwards.
        if (x1 <= x0) {
            return;
        }
        // Reversing maps the segment to the other side of the same width: x0 0.1w and x1 0.3w
        // become 0.7w and 0.9w.
        if (reversed) {
            float x = x0;
            x0 = width - x1;
            x1 = width - x;
        }
        if (mirrorMode) {
            // The segment is drawn twice, once leftward from the centre and once rightward from
            // it.
            canvas.drawLine(bounds.left + width - x1, y, bounds.left + width - x0, y, paint);
            canvas.drawLine(bounds.left + width + x0, y, bounds.left + width + x1, y, paint);
        } else {
            canvas.drawLine(bounds.left + x0, y, bounds.left + x1, y, paint);
        }
    }

    @Override
    public void start() {
        // Clearing stopping before the running check lets start() during a progressive stop keep
        // the running loop and its current share instead of restarting.
        stopping = false;
        if (running) {
            return;
        }
        running = true;
        // A progressive start begins with no sections drawn.
        shown = progressiveStart ? 0 : 1;
        scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_MILLIS);
    }

    /**
     * With progressive start, the sections first disappear at the progressive stop speed.
     */
    @Override
    public void stop() {
        // running stays true until the Runnable brings the share to 0 and calls halt().
        if (running && progressiveStart) {
            stopping = true;
        } else {
            halt();
        }
    }

    private void halt() {
        running = false;
        stopping = false;
        unscheduleSelf(updater);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Anti-aliased edges and the faint background are partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Collects the settings; the defaults are 4 sections, speed 1, both progressive speeds 1, a
     * fixed colour and an AccelerateInterpolator.
     */
    public static class Builder {
        private Interpolator interpolator = new AccelerateInterpolator();
        private int color = 0xFF33B5E5;
        private int sectionsCount = 4;
        private int separatorLength;
        private float strokeWidth;
        private float speed = 1;
        private float progressiveStartSpeed = 1;
        private float progressiveStopSpeed = 1;
        private boolean reversed;
        private boolean mirrorMode;
        private boolean progressiveStart;
        private boolean generateBackground;

        public Builder(Context context) {
            this(context, false);
        }

        /**
         * In edit mode no resource is read: the defaults are fixed pixel sizes.
         */
        public Builder(Context context, boolean editMode) {
            // Separator and stroke default to 4 dp: at density 2 both are 8 px, and in edit mode
            // both are 4 px.
            float density = editMode ? 1 : context.getResources().getDisplayMetrics().density;
            separatorLength = Math.round(4 * density);
            strokeWidth = 4 * density;
        }

        /** Speed at which the sections slide. */
        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        /** Speed at which the sections appear on a progressive start. */
        public Builder progressiveStartSpeed(float progressiveStartSpeed) {
            this.progressiveStartSpeed = progressiveStartSpeed;
            return this;
        }

        /** Speed at which the sections disappear on a progressive stop. */
        public Builder progressiveStopSpeed(float progressiveStopSpeed) {
            this.progressiveStopSpeed = progressiveStopSpeed;
            return this;
        }

        /** Stroke width in pixels. */
        public Builder strokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        /** Colour of the sections. */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** Number of sections. */
        public Builder sectionsCount(int sectionsCount) {
            this.sectionsCount = sectionsCount;
            return this;
        }

        /** Gap between sections in pixels. */
        public Builder separatorLength(int separatorLength) {
            this.separatorLength = separatorLength;
            return this;
        }

        /** Paints a faint background of the sections' colour. */
        public Builder generateBackground(boolean generateBackground) {
            this.generateBackground = generateBackground;
            return this;
        }

        /** Draws the two halves mirrored around the centre. */
        public Builder mirrorMode(boolean mirrorMode) {
            this.mirrorMode = mirrorMode;
            return this;
        }

        /** The sections appear and disappear progressively. */
        public Builder progressiveStart(boolean progressiveStart) {
            this.progressiveStart = progressiveStart;
            return this;
        }

        /** The sections slide from right to left. */
        public Builder reversed(boolean reversed) {
            this.reversed = reversed;
            return this;
        }

        public Builder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public SmoothProgressDrawable build() {
            // Every call builds a new drawable from the current settings; the interpolator object
            // itself is shared, not copied.
            return new SmoothProgressDrawable(this);
        }
    }
}
