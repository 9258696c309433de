/*
 * Runs one request synchronously through HttpUtil as a POST with 30-second connect and read
 * timeouts, and parses the body as JSON. The listener gets a HeartbeatCode built from the answer's
 * "code" together with its "result" object. A caller fills a RequestBuilder with the URL,
 * parameters and listener, then passes it to execute. A network error, an HTTP error status or
 * unparseable JSON becomes onError with SERVER_ERR.
 */
package unnamed;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a built request on the calling (background) thread and maps its JSON answer to a
 * HeartbeatCode; the answer's "result" object goes to the listener.
 */
public class HttpClient {

    public interface ResponseListener {
        void onResponse(HeartbeatCode code, JSONObject response);

        void onError(HeartbeatCode code, String message);
    }

    public static class RequestBuilder {
        private String url;
        /**
         * LinkedHashMap keeps insertion order, so parameters are encoded in the order they were
         * added; re-adding a name replaces its value but keeps its place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private ResponseListener listener;

        public void setUrl(String url) {
            this.url = url;
        }

        public void addParam(String name, Object value) {
            // String.valueOf stores a null value as the text "null".
            params.put(name, String.valueOf(value));
        }

        public void setListener(ResponseListener listener) {
            this.listener = listener;
        }
    }

    public void execute(RequestBuilder builder) {
        try {
            JSONObject answer = new JSONObject(HttpUtil.request(OperateSession.getInstance()
                    .getContext(), builder.url, builder.params, true, 30000, 30000, true));
            JSONObject result = answer.optJSONObject("result");
            // optInt gives 0 when "code" is absent, and a missing "result" becomes an empty
            // JSONObject, so onResponse never receives null.
            builder.listener.onResponse(HeartbeatCode.of(answer.optInt("code")),
                    result != null ? result : new JSONObject());
        } catch (Exception e) {
            // A null exception message is passed on as the text "null".
            builder.listener.onError(HeartbeatCode.SERVER_ERR, String.valueOf(e.getMessage()));
        }
    }
}
