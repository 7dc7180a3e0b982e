/*
 * A mutable description of one backend call; HttpRequestClient reads its fields when sending.
 */
package unnamed;

import android.content.Context;

/**
 * One request to the SDK's backend: filled field by field, then run by HttpRequestClient.
 */
public final class HttpRequest {
    /**
     * Left at its defaults, a request is a GET with no token, no OTP header (otp is 0) and the
     * client's logging callback (callback is null).
     */
    public HttpMethod method = HttpMethod.GET;
    public String url;
    public String contentType;
    public Payload payload;
    public String token;
    public int otp;
    public Callback callback;
    public Context context;
    public ResponseDataKey responseKey;

    /** A POST of the payload to one of the backend's endpoints, sent with the stored token. */
    public static HttpRequest post(Context context, int endpoint, String contentType, Payload payload) {
        HttpRequest request = new HttpRequest();
        request.method = HttpMethod.POST;
        request.url = Environment.getEndpoint(endpoint);
        request.contentType = contentType;
        request.payload = payload;
        // The token is read once here, so a token stored later does not reach this request.
        request.token = TokenPrefs.token(context);
        request.context = context;
        return request;
    }
}
