/*
 * Runnable that, when run, passes the Context captured at construction to ContextWorker.process.
 */
package unnamed;

import android.content.Context;

public class ContextRunnable implements Runnable {
    public final Context context;

    public ContextRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ContextWorker.process(this.context);
    }
}
