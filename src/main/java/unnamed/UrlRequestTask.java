/*
 * Runnable that sends one request to its URL through HttpUtil.request with the application
 * context; any Exception is printed and does not escape run.
 */
package unnamed;

import android.content.Context;

public class UrlRequestTask implements Runnable {
    public final String url;
    public final Context context;

    public UrlRequestTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpUtil.request(context.getApplicationContext(), url, null, false, 30000, 40000, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
