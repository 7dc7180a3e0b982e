/*
 * Wraps the upload of error reports: the inner Api, bound to the reporter's context, builds a POST
 * to the errors endpoint and runs it at once.
 */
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
            HttpRequest request = HttpRequest.post(context, Environment.ERRORS_ENDPOINT, "application/json",
                    new Payload(payload));
            request.otp = otp;
            request.callback = new ErrorReportCallback(new ContextHolder(context));
            // send runs the request on the calling thread and blocks until the answer or the
            // failure reaches the callback.
            new HttpRequestClient(request).send();
        }
    }
}
