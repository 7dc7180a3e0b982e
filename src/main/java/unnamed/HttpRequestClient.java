/*
 * Sends an HttpRequest with HttpURLConnection. It adds the token and OTP headers when they are
 * set, writes the body for POSTs, reads the answer or the error body and turns any non-2xx status
 * into an exception. send wraps this and reports to the callback; other callers call
 * executeRequest directly and handle the result themselves.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs an HttpRequest over HttpURLConnection. The caller hands the result to callback: the request's
 * callback, or else a RequestCallback that only logs it.
 */
public class HttpRequestClient {
    public final HttpRequest request;
    public final Callback callback;

    public HttpRequestClient(HttpRequest request) {
        this.request = request;
        this.callback = request.callback != null ? request.callback : new RequestCallback();
    }

    /**
     * Sends the request and returns the response body. A status outside 2xx throws an IOException
     * that carries the status and the body.
     */
    public String executeRequest() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Connecting and each read wait at most 15 seconds, after which an exception reaches
            // the caller.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.method.name());
            if (request.token != null) {
                connection.setRequestProperty("token", request.token);
            }
            if (request.otp != 0) {
                connection.setRequestProperty("otp", Integer.toString(request.otp));
            }
            if (request.method == HttpMethod.POST && request.payload != null) {
                // Payload kind 1 sends the raw bytes; any other kind sends the text encoded as
                // UTF-8.
                byte[] body = request.payload.kind == 1 ? request.payload.bytes
                        : request.payload.text.getBytes(StandardCharsets.UTF_8);
                if (request.contentType != null) {
                    connection.setRequestProperty("Content-Type", request.contentType);
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null,
            // and then the body is empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = in == null ? "" : read(in);
            // Example: a 404 with body x throws an IOException with the message HTTP 404: x.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + ": " + response);
            }
            return response;
        } finally {
            // The connection is released on every path, including the thrown status.
            connection.disconnect();
        }
    }

    /** Sends the request and hands the response, or the failure, to callback. */
    public void send() {
        try {
            // Because Throwable is caught, an exception thrown inside onSuccess is also passed to
            // onError.
            callback.onSuccess(executeRequest());
        } catch (Throwable th) {
            callback.onError(th);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are gathered first and decoded once, so a UTF-8 character split across reads
            // is still decoded whole.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
