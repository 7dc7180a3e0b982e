package app.notification;

import android.util.Log;

import unnamed.BeaconSignal;

public class DeviceEvent {
    public final long foundAt;
    public final byte[] payload;
    public final int rssi;
    public final long identifier;
    public byte deviceType;

    public DeviceEvent(int rssi, long identifier, byte[] payload, long foundAt,  byte deviceType) {
        this.rssi = rssi;
        this.identifier = identifier;
        this.payload = payload;
        this.foundAt = foundAt;
        try {
            this.deviceType = deviceType;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("deviceType_error", "no device type found.");
        }
    }

    /**
     * Each field takes the signal's value of the same name; identifier is its data value.
     */
    public DeviceEvent(BeaconSignal signal) {
        this(signal.rssi,
                signal.getIdentifier(),
                signal.getWhiteLabelBytes(), signal.foundAt, signal.getDeviceType());
    }
}
