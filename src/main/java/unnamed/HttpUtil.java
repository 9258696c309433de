/*
 * Performs one blocking HTTP exchange with HttpURLConnection. Parameters are URL-encoded as UTF-8
 * into a form query, which is sent as the POST body or appended to the URL for a GET. The whole
 * response body is read into memory and decoded as UTF-8. A status of 400 or above throws an
 * IOException, and the connection is disconnected on every path.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Synchronous HTTP for background tasks.
 */
public class HttpUtil {

    /**
     * Sends the request and returns the response body; an HTTP error status throws.
     */
    public static String request(Context context, String url, Map<String, String> params,
                                 boolean post, int connectTimeout, int readTimeout,
                                 boolean followRedirects) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The first pair gets no leading "&"; for example {a=1, b="x y"} encodes to
                // "a=1&b=x+y".
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        // For a GET the query is appended with "&" if the URL already holds "?", else with "?"; a
        // POST, or an empty query, leaves the URL unchanged.
        String target = post || query.length() == 0 ? url
                : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setInstanceFollowRedirects(followRedirects);
            if (post) {
                conn.setRequestMethod("POST");
                // Output must be enabled before getOutputStream; writing the body is what sends
                // the form parameters.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode makes the request happen and reads the status; the error message
            // uses the URL without the appended query.
            if (conn.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; with a 4096-byte buffer it
            // never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on both success and exception, so no connection is left open.
            conn.disconnect();
        }
    }
}
