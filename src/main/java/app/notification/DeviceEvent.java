package app.notification;

import android.util.Log;

import unnamed.BeaconSignal;

public class DeviceEvent {
    public final long deadline;
    public final byte[] payload;
    public final int recordId;
    public final long eventTime;
    public byte kind;

    public DeviceEvent(int recordId, long eventTime, byte[] payload, long deadline,  byte type) {
        this.recordId = recordId;
        this.eventTime = eventTime;
        this.payload = payload;
        this.deadline = deadline;
        try {
            this.kind = type;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("deviceType_error", "no device type found.");
        }
    }

    /**
     * Field mapping from the signal: rssi becomes recordId, the data value becomes eventTime, and
     * foundAt becomes deadline.
     */
    public DeviceEvent(BeaconSignal signal) {
        this(signal.rssi,
                signal.getDataValue(),
                signal.getWhiteLabelBytes(), signal.foundAt, signal.getDeviceType());
    }
}
