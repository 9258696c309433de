package unnamed;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * A JSON answer's handler. A failure whose body is not JSON reaches onFailureText.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        onFailureText(statusCode, headers, responseString, throwable);
    }

    public void onFailureText(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
    }
}
