/*
 * Starts device registration once an earlier request finishes, whether it succeeded or failed;
 * both callbacks hand register to ExecutorPool.executor. register builds a JSON POST to the
 * register endpoint carrying the device id hash, the stored token and a fresh OTP, and its reply
 * goes to a RegistrationCallback. The request is sent only under owner.startLock, when
 * ClockUtils.isExpired reports the 30000 ms window since owner.scanStartTime as passed and
 * RequestBackoff allows it. Otherwise nothing is sent, and at most a warning is logged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;

import java.util.concurrent.Executor;

import unnamed.AppLog.Logger;

public final class SyncCallback implements Callback {

    public final BeaconScannerBase owner;
    public final Context context;
    public final String deviceIdHash;
    public final String mode;

    public SyncCallback(BeaconScannerBase owner, Context context, String deviceIdHash, String mode) {
        this.owner = owner;
        this.context = context;
        this.deviceIdHash = deviceIdHash;
        this.mode = mode;
    }

    @Override
    public final void onSuccess(Object data) {
        // The response data is ignored; only the fact that the request finished matters.
        sendInBackground();
    }

    @Override
    public final void onError(Throwable error) {
        Log.e("s", "REQUEST FAILED TO CLOUDFLARE - SENDING WITHOUT SYNC");
        sendInBackground();
    }

    public final void sendInBackground() {
        try {
            Runnable r = () -> {
                register(context, deviceIdHash, mode);
            };
            Executor runnableExecutor = ExecutorPool.executor;
            // execute can throw, for example RejectedExecutionException when the executor refuses
            // the task; the catch prints it, and this call then registers nothing.
            runnableExecutor.execute(r);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The constructor's deviceIdHash arrives as hexResult and goes into the payload; mode goes to
     * RegistrationCallback.
     */
    private void register(Context context, String hexResult, String mode) {
        String url = Environment.getEndpoint(Environment.REGISTER_ENDPOINT);
        RegistrationCallback listener = new RegistrationCallback(owner, context, mode);
        HttpRequest request = new HttpRequest();
        request.method = HttpMethod.POST;
        request.url = url;
        request.contentType = "application/json";
        String jsonBody = "";
        try {
            String data = RegistrationPayload.build(hexResult, context).toString();
            jsonBody = Payloads.PayloadCodec.encode(data);
        } catch (JSONException que) {
            // On JSONException jsonBody stays "", and that string becomes the payload below.
            que.printStackTrace();
        }
        request.payload = new Payload(jsonBody);
        // Reads the token from private shared preferences (mode 0), with a fixed fallback string
        // when none is stored.
        request.token = context.getSharedPreferences("GrouplinkPrefs", 0).getString("token", "SampleGeneric");
        request.otp = OtpGenerator.generateOtp(context);
        request.callback = listener;
        request.context = context;

        HttpRequestClient httpRequestClient = new HttpRequestClient(request);
        try {
            // trying to acquire a lock
            synchronized (owner.startLock) {
                // Checking and updating scanStartTime under the lock makes the two steps atomic
                // across threads. scanStartTime is updated before the request, so a second
                // registration waiting on the lock is checked against the new start time once it
                // gets in.
                boolean isExpired = ClockUtils.isExpired(owner.scanStartTime,
                        ClockUtils.now(context), 30000L);
                if (isExpired) {
                    if (RequestBackoff.shouldSendRequest(context)) {
                        owner.scanStartTime = ClockUtils.now(context);
                        AppContainer
                                .getInstance(context)
                                .setSyncing(true);
                        try {
                            // Runs synchronously while holding startLock. Request errors go to
                            // callback.onError; only throwables from outside this block reach
                            // listener.onError.
                            String responseResult = httpRequestClient.executeRequest();
                            httpRequestClient.callback.onSuccess(responseResult);
                        } catch (Throwable ex) {
                            httpRequestClient.callback.onError(ex);
                        }
                    } else {
                        Logger.warn("REG", "SHOULD REGISTER LATER.");
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Throwables from isExpired, RequestBackoff or a callback that throws inside the catch
            // above end up here: they are printed and passed to the listener's onError.
            listener.onError(throwable);
        }
    }

}
