package unnamed;

import android.content.Context;

/**
 * Reports the stored crash records to the backend through its api.
 */
public final class ErrorReporter {
    public final Activator activator;
    public final Context context;
    public final Api api;

    public ErrorReporter(Activator activator, Context context) {
        this.activator = activator;
        this.context = context;
        this.api = new Api();
    }

    public final class Api {
        /**
         * POSTs the encoded error list; ErrorReportCallback clears the errors table once it is
         * answered.
         */
        public void sendErrors(String payload, int otp) {
            HttpRequest request = new HttpRequest();
            request.method = HttpMethod.POST;
            request.url = Environment.getEndpoint(Environment.SECONDARY_ENDPOINT);
            request.contentType = "application/json";
            request.payload = new Payload(payload);
            request.token = TokenPrefs.token(context);
            request.otp = otp;
            request.callback = new ErrorReportCallback(new ContextHolder(context));
            request.context = context;
            HttpRequestClient client = new HttpRequestClient(request);
            try {
                client.cache.onSuccess(client.executeRequest());
            } catch (Throwable th) {
                client.cache.onError(th);
            }
        }
    }
}
