/*
 * Enqueues the URL with the system download manager, which shows a notification while downloading
 * and after it completes.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Hands a download on to the system's download manager.
 */
public class DownloadHelper {

    public static void download(Context context, String url) {
        // Request throws IllegalArgumentException for any scheme other than http or https.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
