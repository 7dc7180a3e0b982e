package unnamed;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * State of the device's own advertisement (one at a time). AdvertisingCallback fills in the
 * running advertiser and callback on success, and flags a restart on failure.
 */
public final class AdapterState {
    public static final String TAG = AdapterState.class.getSimpleName();
    public final Object lock = new Object();
    public final Context context;
    public final AtomicBoolean restartNeeded = new AtomicBoolean(false);
    public final AtomicBoolean isAdvertising = new AtomicBoolean(false);
    public final AtomicLong currentTimestamp = new AtomicLong(0L);
    /** Advertisements started so far; sent as the frame's counter. */
    public final AtomicInteger counter = new AtomicInteger(0);
    public BluetoothLeAdvertiser advertiser;
    public AdvertiseCallback advertiseCallback;
    public PayloadListener listener;

    public AdapterState(Context context, PayloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces a running (or failed) advertisement with this payload, as manufacturer data under
     * the header's company id. Returns false when the device has no LE advertiser (Bluetooth off).
     */
    public boolean startAdvertising(BeaconPayload payload) {
        synchronized (lock) {
            if (isAdvertising.get() || restartNeeded.get()) {
                try {
                    stopAdvertising();
                } catch (Exception e) {
                    AppLog.Logger.exception(TAG, e);
                }
                restartNeeded.set(false);
            }
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothLeAdvertiser leAdvertiser = manager == null || manager.getAdapter() == null
                    ? null : manager.getAdapter().getBluetoothLeAdvertiser();
            if (leAdvertiser == null) {
                AppLog.Logger.error(TAG, "No BLE advertiser available. Not advertising.");
                return false;
            }
            currentTimestamp.set(payload.timestamp);
            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .setConnectable(false)
                    .build();
            AdvertiseData data = new AdvertiseData.Builder()
                    .addManufacturerData(new BeaconPayload.Header().code, payload.encode())
                    .build();
            leAdvertiser.startAdvertising(settings, data, new AdvertisingCallback(this, leAdvertiser, payload));
            return true;
        }
    }

    public void stopAdvertising() throws Exception {
        synchronized (lock) {
            if (advertiser != null && advertiseCallback != null) {
                advertiser.stopAdvertising(advertiseCallback);
            }
            advertiseCallback = null;
            isAdvertising.set(false);
        }
    }
}
