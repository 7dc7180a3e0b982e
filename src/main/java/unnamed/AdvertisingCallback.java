/*
 * Receives the result of a BLE advertising start and writes it back into the owning AdapterState
 * while holding that state's lock. On success the state is marked as advertising and keeps this
 * callback and its advertiser. On failure a restart may be flagged and the advertiser cleared.
 * Both paths report the encoded payload to the owner's listener, and success also pushes the
 * stored user id to any registered user id listener.
 */
package unnamed;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

public final class AdvertisingCallback extends AdvertiseCallback {
    /**
     * Shared state whose lock serialises both callbacks; both read and write its fields.
     */
    public final AdapterState owner;
    public final BluetoothLeAdvertiser advertiser;
    public final BeaconPayload advertiseData;

    public AdvertisingCallback(AdapterState owner,
                        BluetoothLeAdvertiser advertiser, BeaconPayload advertiseData) {
        super();
        this.owner = owner;
        this.advertiser = advertiser;
        this.advertiseData = advertiseData;
    }

    /**
     * Only ALREADY_STARTED and TOO_MANY_ADVERTISERS set restartNeeded; other codes are just
     * logged. The listener is notified whatever the code.
     */
    @Override
    public final void onStartFailure(int errorCode) {
        synchronized(this.owner.lock) {
            AppLog.Logger.error("BLE",
                "Advertising onStartFailure: " + errorCode);
            if (errorCode == ADVERTISE_FAILED_ALREADY_STARTED) {
                AppLog.Logger.error(AdapterState.TAG,
                    "Start advertising error:already started.");
                this.owner.restartNeeded.set(true);
                try {
                    // Errors from stopping are logged and do not prevent the advertiser from being
                    // cleared below.
                    this.owner.stopAdvertising();
                } catch (Exception err) {
                    AppLog.Logger.exception(AdapterState.TAG, err);
                }

                this.owner.advertiser = null;

            } else if (errorCode == ADVERTISE_FAILED_DATA_TOO_LARGE) {
                AppLog.Logger.error(AdapterState.TAG,
                    "Start advertising error:data too large.");
            } else if (errorCode == ADVERTISE_FAILED_INTERNAL_ERROR) {
                AppLog.Logger.error(AdapterState.TAG,
                    "Start advertising error:internal error.");
            } else if (errorCode == ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                AppLog.Logger.debug(AdapterState.TAG,
                    "Start advertising error:too many advertisers.");
                this.owner.restartNeeded.set(true);
            } else if (errorCode == ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                AppLog.Logger.error(AdapterState.TAG,
                    "Start advertising error:failed feature unsupported.");
            }

            // Failure reports carry the owner's current timestamp rather than the payload's own.
            this.owner.listener.onPayload(
                "start advertising error.",
                this.owner.currentTimestamp.get(),
                this.advertiseData.encode()
            );

            super.onStartFailure(errorCode);
        }
    }

    /**
     * Runs with owner.lock held; the inner synchronized block uses the same lock and is reentrant,
     * so it cannot deadlock.
     */
    @Override
    public final void onStartSuccess(AdvertiseSettings settingsInEffect) {
        synchronized (this.owner.lock) {
            AdapterState state = this.owner;

            // isAdvertising.set(true)
            synchronized (state.lock) {
                state.isAdvertising.set(true);
            }

            // Leaves the owner holding the callback and advertiser of the advertisement that is
            // now running.
            state.advertiseCallback = this;
            state.advertiser = this.advertiser;

            AppLog.Logger.error("BLE", "Advertising onStartSuccess");

            this.owner.listener.onPayload(
                "Advertising started",
                this.advertiseData.timestamp,
                this.advertiseData.encode()
            );

            BeaconPayload data = this.advertiseData;

            // The log reads four bytes, so an instanceId shorter than that would throw here.
            byte[] userId = data.instanceId;
            AppLog.Logger.debug(AdapterState.TAG,
                String.format("usrId: %02X %02X %02X %02X",
                    userId[0], userId[1], userId[2], userId[3])
            );
            super.onStartSuccess(settingsInEffect);

            // Skipped when no user id listener is registered; otherwise the listener gets the user
            // id read from preferences.
            if (AppContainer.getInstance(this.owner.context).getUserIdListener() != null) {
                AppContainer.getInstance(this.owner.context).getUserIdListener().updateUserId(
                    PrefKey.USER_ID.readLong(this.owner.context)
                );
            }

        }
    }
}
