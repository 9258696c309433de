package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.net.InetAddress;

/**
 * Looks a URL's host up off the main thread and gives the URL with the host replaced by its
 * address, or the backup URL when the lookup fails.
 */
public class UrlResolver {

    public interface Callback {
        void onResolved(String urlUseIp, String url);
    }

    public static void resolve(final Activity activity, final String url, final String backupUrl,
                               final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resolved;
                try {
                    String host = Uri.parse(url).getHost();
                    String address = InetAddress.getByName(host).getHostAddress();
                    resolved = url.replaceFirst("://" + java.util.regex.Pattern.quote(host),
                            "://" + address);
                } catch (Exception e) {
                    resolved = backupUrl;
                }
                final String urlUseIp = resolved;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResolved(urlUseIp, url);
                    }
                });
            }
        }).start();
    }
}
