/*
 * Posts a batch's encoded body to the events endpoint with a fresh OTP, and only after that drops
 * the batch's tokens from the shared pending list.
 */
package unnamed;

import android.content.Context;

import com.andriod.lib.ComponentCallbackListener;

/**
 * Uploads event batches; the tokens of a batch that the server takes leave the pending list.
 */
public final class EventSender {
    public void uploadEvents(Context context, EventBatch batch) throws Exception {
        if (batch.tokens.isEmpty()) {
            return;
        }
        HttpRequest request = HttpRequest.post(context, Environment.EVENTS_ENDPOINT, "application/json",
                new Payload(Payloads.PayloadCodec.encode(batch.body.toString())));
        request.otp = OtpGenerator.generateOtp(context);
        HttpRequestClient client = new HttpRequestClient(request);
        // executeRequest throws on a non-2xx answer, so a failed upload skips the removal below
        // and its tokens stay pending for a later batch.
        client.callback.onSuccess(client.executeRequest());
        synchronized (ComponentCallbackListener.pendingTokens) {
            ComponentCallbackListener.pendingTokens.removeAll(batch.tokens);
        }
    }
}
