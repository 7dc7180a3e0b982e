/*
 * Parcelable copy of one BLE scan result: the device, its parsed ScanRecord, the RSSI, the
 * observation time and the extended-advertising fields. writeToParcel and readFromParcel must keep
 * the same field order, and equals, hashCode and toString all cover the same ten fields.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * ScanResult for Bluetooth LE scan.
 */
public final class BleScanResult implements Parcelable {

    public BluetoothDevice device;
    /**
     * Null when the parcel carried no record; toString and writeToParcel both check for that case.
     */
    public ScanRecord scanRecord;
    public int rssi;
    public int eventType;
    public int primaryPhy;
    public int secondaryPhy;
    public int advertisingSid;
    public int txPower;
    public int periodicAdvertisingInterval;

    /**
     * Timestamp at which the scan result was observed.
     */
    public long timestampNanos;

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<BleScanResult> CREATOR = new Creator<BleScanResult>() {
        @Override
        public BleScanResult createFromParcel(Parcel parcel) {
            return new BleScanResult(parcel);
        }

        @Override
        public BleScanResult[] newArray(int i) {
            return new BleScanResult[i];
        }
    };

    /**
     * Short constructor: it fills the extended fields with fixed defaults, so two results built
     * this way differ only in device, record, RSSI and time.
     */
    public BleScanResult(BluetoothDevice bluetoothDevice, ScanRecord scanRecord, int rssi, long timestampNanos) {
        this.device = bluetoothDevice;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
        // These fixed values take part in equals and hashCode, so a result from the other
        // constructor equals this one only if it was given the same values.
        this.eventType = 17;
        this.primaryPhy = 1;
        this.secondaryPhy = 0;
        this.advertisingSid = 255;
        this.txPower = 127;
        this.periodicAdvertisingInterval = 0;
    }

    /**
     * Sets every field from its argument, with no range checks.
     */
    public BleScanResult(BluetoothDevice bluetoothDevice, int eventType, int primaryPhy, int secondaryPhy, int advertisingSid, int txPower, int rssi, int periodicAdvertisingInterval, ScanRecord scanRecord, long timestampNanos) {
        this.device = bluetoothDevice;
        this.eventType = eventType;
        this.primaryPhy = primaryPhy;
        this.secondaryPhy = secondaryPhy;
        this.advertisingSid = advertisingSid;
        this.txPower = txPower;
        this.rssi = rssi;
        this.periodicAdvertisingInterval = periodicAdvertisingInterval;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    /**
     * All state comes from readFromParcel, so the parcel must hold data written by writeToParcel.
     */
    public BleScanResult(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reading one out of step
     * shifts every value after it.
     */
    public final void readFromParcel(Parcel parcel) {

        // scan result
        this.device = BluetoothDevice.CREATOR.createFromParcel(parcel);

        // scan record
        if (parcel.readInt() == 1) {
            // Reached only after a 1 flag; with 0 no bytes are read, and scanRecord stays null.
            byte[] recordBytes = parcel.createByteArray();
            this.scanRecord = ScanRecord.parseFromBytes(recordBytes);
        }

        // rssi
        this.rssi = parcel.readInt();

        // Timestamp
        this.timestampNanos = parcel.readLong();

        // Event type
        this.eventType = parcel.readInt();

        // primary
        this.primaryPhy = parcel.readInt();

        // secondary
        this.secondaryPhy = parcel.readInt();

        // advertising
        this.advertisingSid = parcel.readInt();

        // tx power
        this.txPower = parcel.readInt();

        // periodic
        this.periodicAdvertisingInterval = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written contains a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        boolean boolVal = true;
        if (this == object) {
            return true;
        }
        // Null and objects of any other class are never equal.
        if (object == null || BleScanResult.class != object.getClass()) {
            return false;
        }
        BleScanResult scanResult2 = (BleScanResult) object;

        // device and scanRecord are compared through ObjectEquality.nullSafeEquals; the eight
        // numeric fields must match exactly, including the nanosecond timestamp.
        if (!(ObjectEquality.nullSafeEquals(this.device, scanResult2.device) && this.rssi == scanResult2.rssi &&
                ObjectEquality.nullSafeEquals(this.scanRecord, scanResult2.scanRecord) && this.timestampNanos == scanResult2.timestampNanos &&
                this.eventType == scanResult2.eventType && this.primaryPhy == scanResult2.primaryPhy &&
                this.secondaryPhy == scanResult2.secondaryPhy && this.advertisingSid == scanResult2.advertisingSid &&
                this.txPower == scanResult2.txPower && this.periodicAdvertisingInterval == scanResult2.periodicAdvertisingInterval)) {
            return false;
        }

        // Reached only when every field matched.
        return boolVal;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal results give equal hashes; the
        // ints and the long are boxed into the array.
        Object[] objArr = new Object[10];
        objArr[0] = this.device;
        objArr[1] = this.rssi;
        objArr[2] = this.scanRecord;
        objArr[3] = this.timestampNanos;
        objArr[4] = this.eventType;
        objArr[5] = this.primaryPhy;
        objArr[6] = this.secondaryPhy;
        objArr[7] = this.advertisingSid;
        objArr[8] = this.txPower;
        objArr[9] = this.periodicAdvertisingInterval;
        return Arrays.hashCode(objArr);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringBuilders.createBuilder("ScanResult{device=");
        stringBuilder.append(this.device);
        stringBuilder.append(", scanRecord=");
        ScanRecord scanRecord2 = this.scanRecord;
        // A missing record prints as the text null.
        String str = "null";
        if (scanRecord2 != null) {
            str = scanRecord2.toString();
        }
        stringBuilder.append(str);
        stringBuilder.append(", rssi=");
        stringBuilder.append(this.rssi);
        stringBuilder.append(", timestampNanos=");
        stringBuilder.append(this.timestampNanos);
        stringBuilder.append(", eventType=");
        stringBuilder.append(this.eventType);
        stringBuilder.append(", primaryPhy=");
        stringBuilder.append(this.primaryPhy);
        stringBuilder.append(", secondaryPhy=");
        stringBuilder.append(this.secondaryPhy);
        stringBuilder.append(", advertisingSid=");
        stringBuilder.append(this.advertisingSid);
        stringBuilder.append(", txPower=");
        stringBuilder.append(this.txPower);
        stringBuilder.append(", periodicAdvertisingInterval=");
        stringBuilder.append(this.periodicAdvertisingInterval);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // device must not be null, because it is written first; the reader rebuilds it with
        // BluetoothDevice.CREATOR.
        this.device.writeToParcel(parcel, i);

        // Scan record
        if (this.scanRecord != null) {
            // The 1 or 0 flag tells readFromParcel whether a byte array follows.
            parcel.writeInt(1);
            // Only the raw bytes go into the parcel, and the reader parses them again.
            parcel.writeByteArray(this.scanRecord.bytes);
        } else {
            parcel.writeInt(0);
        }

        // Rssi
        parcel.writeInt(this.rssi);

        // Timestamp
        parcel.writeLong(this.timestampNanos);

        // event
        parcel.writeInt(this.eventType);

        // phy
        parcel.writeInt(this.primaryPhy);
        // Primary first, then secondary, the order readFromParcel reads them in.
        parcel.writeInt(this.secondaryPhy);

        // advertising
        parcel.writeInt(this.advertisingSid);

        // tx
        parcel.writeInt(this.txPower);

        // advertising
        parcel.writeInt(this.periodicAdvertisingInterval);
    }



}
