package unnamed;

import android.content.Context;

/**
 * One request to the SDK's backend: filled field by field, then run by HttpRequestClient.
 */
public final class HttpRequest {
    public HttpMethod method = HttpMethod.GET;
    public String url;
    public String contentType;
    public Payload payload;
    public String token;
    public int otp;
    public Callback callback;
    public Context context;
    public serializedData handler;
}
