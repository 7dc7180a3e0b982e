/*
 * Each connect call creates a new ConnectionListener that ties the caller's UploadCallback to this
 * connector. The GattManager is shared through the AppContainer, and behaviorsData is the only
 * state carried from reading to finishCall.
 */
package unnamed;

import android.content.Context;

/**
 * Reads a GATT badge: GattManager connects, writes the password, the time and the indication
 * setup, and appends each indication of 18-byte records to behaviorsData; once byte 14's count
 * of records is in, finishCall uploads them.
 */
public final class BadgeConnector {
    /** Connections started and not yet closed by a disconnect. */
    public static int connectAttempts = 0;
    public final Context context;
    public final GattManager gattManager;
    /**
     * Starts empty; finishCall sends whatever has been collected by the time it runs.
     */
    public byte[] behaviorsData = new byte[0];

    public BadgeConnector(Context context) {
        AppContainer container = AppContainer.getInstance(context);
        // Built on first use only, so all connectors on the container drive the same GattManager.
        if (container.gattManager == null) {
            container.gattManager = new GattManager(container.appContext);
        }
        this.context = container.appContext;
        this.gattManager = container.gattManager;
    }

    /** Returns false when the attempt was refused (same address within 20 s, or no adapter). */
    public boolean connect(String address, UploadCallback callback) {
        boolean started = gattManager.connect(address, new ConnectionListener(this, callback));
        if (started) {
            // Counted only when GattManager accepted the attempt; a refused attempt leaves
            // connectAttempts unchanged.
            connectAttempts += 1;
        }
        return started;
    }

    /**
     * Posts the collected records to the badges endpoint (answered by BadgeUploadCallback), tells
     * the callback, and disconnects the badge.
     */
    public void finishCall(UploadCallback callback, String message) {
        HttpRequest request = HttpRequest.post(context, Environment.BADGES_ENDPOINT, "application/octet-stream",
                new Payload(behaviorsData));
        request.callback = new BadgeUploadCallback();
        // The upload runs on the executor, so onFinished below is called before the server has
        // answered; BadgeUploadCallback handles the response.
        ExecutorPool.executor.execute(new HttpRequestClient(request)::send);
        callback.onFinished(message);
        // Disconnecting comes last, so the badge stays connected until the request is queued and
        // the caller has been notified.
        gattManager.disconnect();
    }

    public interface UploadCallback {
        void onFinished(String message);

        void onDisconnected();
    }

    public static final class ConnectionListener implements GattManager.GattListener {
        public final BadgeConnector connector;
        public final UploadCallback callback;

        public ConnectionListener(BadgeConnector connector, UploadCallback callback) {
            this.connector = connector;
            this.callback = callback;
        }
    }
}
