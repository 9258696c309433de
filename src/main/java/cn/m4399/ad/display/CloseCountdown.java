/*
 * Counts down on the main thread. start shows the first number at once, then each run posts itself
 * again a second later until the count reaches zero and the ad is closed. cancel drops the pending
 * tick.
 */
package cn.m4399.ad.display;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.m4399.ad.core.BaseAd;

/**
 * Shows the seconds left before an auto-closable ad closes, once a second, and closes it at zero.
 */
public class CloseCountdown implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BaseAd ad;
    private final TextView view;
    private final String fmt;
    private int secondsLeft;

    public CloseCountdown(BaseAd ad, TextView view, int seconds, String fmt) {
        this.ad = ad;
        this.view = view;
        this.secondsLeft = seconds;
        this.fmt = fmt;
    }

    public void start() {
        // Drops any pending tick, so calling start a second time does not leave two chains
        // running.
        handler.removeCallbacks(this);
        run();
    }

    @Override
    public void run() {
        // With seconds 3, the view shows 3, then 2, then 1, and the fourth run closes the ad; a
        // start value of zero or less closes the ad at once.
        if (secondsLeft <= 0) {
            ad.close();
            return;
        }
        view.setText(String.format(fmt, secondsLeft));
        secondsLeft--;
        handler.postDelayed(this, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }
}
