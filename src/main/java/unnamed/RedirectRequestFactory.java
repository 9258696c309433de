/*
 * Redirect policy that turns a response with a Location header into a GET for that URL, copying
 * the first Set-Cookie value into a Cookie header; without Location it returns null.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class RedirectRequestFactory implements RedirectPolicy {
    public RedirectRequestFactory() {
    }

    @Override
    public HttpRequestBase nextRequest(HttpResponse r) {
        if (r.containsHeader("Location")) {
            String url = r.getFirstHeader("Location").getValue();
            HttpGet req = new HttpGet(url);
            if (r.containsHeader("Set-Cookie")) {
                req.addHeader("Cookie", r.getFirstHeader("Set-Cookie").getValue());
            }
            return req;
        } else {
            return null;
        }
    }
}
