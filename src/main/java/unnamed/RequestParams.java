package unnamed;

/**
 * Parameters of one request sent through HttpRequester.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
