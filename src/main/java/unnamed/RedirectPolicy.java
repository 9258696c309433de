package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Decides the request that follows a response, or null for none.
 */
public interface RedirectPolicy {
    HttpRequestBase nextRequest(HttpResponse response);
}
