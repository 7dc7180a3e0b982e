/*
 * Holds one observed beacon sighting: its IBeacon payload, signal strengths, timestamps, use case
 * and extra bytes taken from the advertisement. A signal can be rebuilt from the JSON that toJson
 * writes, passed between components as a Parcel, or reduced to a SignalRecords.Record. Parcel
 * reads must stay in the exact order of writeToParcel. Identity comes only from the IBeacon
 * payload, and getKey derives a numeric key from the device type and white-label bytes for the
 * smart-retail use case.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BeaconSignal implements Parcelable, Serializable {

    public final String tag = BeaconSignal.class.getSimpleName();
    public final String id;
    public int state;

    {
        // Loads PartnerIds before the signal is used
        byte[] partnerKey = PartnerIds.firstKey;
        // Runs before every constructor body, so each signal starts with state 1.
        state = 1;
    }

    public int rssi;
    public long foundAt;
    public final int txPower;
    public final int rawRssi;
    public final long uptime;
    public byte deviceType;
    public final IBeacon data;
    public int minRssi, avgRssi;
    public long initialTimestamp;
    public String useCase;
    public long timerBus = 1800000;
    public long lostTimeout = 115000;
    public byte[] whiteLabelBytes = null;
    public Byte useCaseByte;
    public long timestampOS;
    public final String macAddress;
    public final UUID proximityUuid;

    public BeaconSignal(final String pStringID, final IBeacon pData, final UUID pProximityUUID, String pMacAddress, long foundAt, long uptime, int rssi, int txPower, int rawRssi, String useCase) {
        this.id = pStringID;
        this.data = pData;
        this.proximityUuid = pProximityUUID;
        this.macAddress = pMacAddress;
        this.foundAt = foundAt;
        this.uptime = uptime;
        this.rssi = rssi;
        this.txPower = txPower;
        this.rawRssi = rawRssi;
        this.useCase = useCase;
    }

    /**
     * Rebuilds a signal from toJson output, but makes the IBeacon anew from the given identifier
     * and the "useCase" value rather than from the "data" key. A missing required key throws
     * JSONException. The four optional fields are each read in their own try block, so a missing
     * or bad value is only logged and the field keeps its default: null, 0, or 0 for duration.
     */
    public BeaconSignal(Long pIdentifier, JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.data = new IBeacon(pIdentifier, json.getString("useCase"));
        this.proximityUuid = UUID.fromString(json.getString("proximityUuid"));
        this.macAddress = json.getString("macAddress");
        this.foundAt = json.getLong("foundAt");
        this.rawRssi =  json.getInt("rawRssi");
        this.rssi = json.getInt("rssi");
        this.uptime = json.getLong("uptime");
        this.txPower = json.getInt("txPower");
        this.useCase = json.getString("useCase");
        this.minRssi = json.getInt("minRSSI");
        this.avgRssi = json.getInt("avgRSSI");
        this.timestampOS = json.getLong("timestampOS");
        this.initialTimestamp = json.getLong("initialTimeStamp");
        try {
            this.whiteLabelBytes = Base64Utils.decodeBase64(json.getString("whiteLabelBytes"));
        } catch (final Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            // Only the first decoded byte is kept; an empty decode throws, is logged, and leaves
            // useCaseByte null.
            this.useCaseByte = Base64Utils.decodeBase64(json.getString("useCaseBytes"))[0];
        } catch (final Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            this.deviceType = Base64Utils.decodeBase64(json.getString("deviceType"))[0];
        } catch (final Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            this.duration = json.getLong("duration");
        } catch (final Exception e) {
            AppLog.Logger2.error(tag, e);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other or later fields are read from the wrong positions.
     */
    public BeaconSignal(Parcel in) {
        this.id = in.readString();
        this.data = in.readParcelable(IBeacon.class.getClassLoader());
        assert (data != null);
        this.proximityUuid = (UUID) in.readSerializable();
        this.macAddress = in.readString();
        this.foundAt = in.readLong();
        this.uptime = in.readLong();
        this.rssi = in.readInt();
        this.txPower = in.readInt();
        this.rawRssi = in.readInt();
        this.useCase = in.readString();
        this.deviceType = in.readByte();
        this.whiteLabelBytes = in.createByteArray();
        // readValue pairs with writeValue, so a null useCaseByte survives the round trip.
        this.useCaseByte = (Byte) in.readValue(Byte.class.getClassLoader());
        this.minRssi = in.readInt();
        this.avgRssi = in.readInt();
        this.initialTimestamp = in.readLong();
        this.timestampOS = in.readLong();
        this.duration = in.readLong();
    }

    /**
     * Lets Android rebuild signals, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<BeaconSignal> CREATOR = new Creator<BeaconSignal>() {
        @Override
        public BeaconSignal createFromParcel(Parcel in) {
            return new BeaconSignal(in);
        }

        @Override
        public BeaconSignal[] newArray(int size) {
            return new BeaconSignal[size];
        }
    };

    public byte[] getWhiteLabelBytes() {
        return whiteLabelBytes;
    }
    /** Keeps the last 7 bytes of the given input. */
    public void setWhiteLabelBytes(byte[] bytes) {
        // An input shorter than 7 bytes throws ArrayIndexOutOfBoundsException; for a 10-byte
        // input, positions 3 to 9 are kept in order.
        byte[] filterBytes = new byte[7];
        filterBytes[0] = bytes[bytes.length - 7];
        filterBytes[1] = bytes[bytes.length - 6];
        filterBytes[2] = bytes[bytes.length - 5];
        filterBytes[3] = bytes[bytes.length - 4];
        filterBytes[4] = bytes[bytes.length - 3];
        filterBytes[5] = bytes[bytes.length - 2];
        filterBytes[6] = bytes[bytes.length - 1];

        whiteLabelBytes = filterBytes;
    }
    /**
     * Appends "%02X " per byte and then drops the final space, so {0x01, 0xAB} gives "01 AB". The
     * array must be non-null and non-empty, since an empty one hands substring an end index of -1.
     */
    public String getWhiteLabelHex() {
        String hex = "";
        for (byte b : whiteLabelBytes) {
            hex = String.format(hex + "%02X ", b);
        }
        return hex.substring(0, hex.length()-1);
    }

    /** @return the device type byte */
    public byte getDeviceType() {
        return deviceType;
    }

    public Byte getUseCaseByte() {
        return useCaseByte;
    }

    /** @return key combining the device type with the white label bytes */
    public long getKey() {
        // Outside the smart-retail case, or without white-label bytes, the key is just the
        // sign-extended device type, so a byte 0x80 gives -128.
        long key = deviceType;
        // useCase must be non-null whenever whiteLabelBytes is set; the comparison ignores case.
        if (whiteLabelBytes != null && useCase.equalsIgnoreCase("smartRetail")) {
            // Packs white-label bytes 1 and 2 into bits 16 to 31, then byte 3 and the device type
            // into bits 0 to 15. With bytes 0x12, 0x34, 0x56 and device type 0x07, the key is
            // 0x12345607. Every byte is masked to 8 bits, so negative bytes don't spill into
            // neighbouring fields.
            key = ((long) (((whiteLabelBytes[1] << 8) & 0x00FF00) + (whiteLabelBytes[2] & 0xFF)) << 16) & ~0xFFFFL;
            key += (((whiteLabelBytes[3] << 8) & 0x00FF00) + (deviceType & 0xFF)) & 0xFFFFL;
        }
        return key;
    }

    /* Duration */
    public long duration = 0;
    public void computeDuration() {
        // A zero initialTimestamp is treated as unset and replaced by foundAt, which makes that
        // first duration 0; with initialTimestamp 2000 and foundAt 5000 the duration is 3000.
        if (initialTimestamp == 0) initialTimestamp = this.foundAt;

        duration = this.foundAt - initialTimestamp;
    }
    // Accessors
    public long getDuration() {
        // Check using ( == 0 ) will capture both a computed value of 0 (milliseconds) AND
        // non-computed default value of 0, without error.
        if (this.duration == 0) computeDuration();
        return this.duration;
    }

    public long getIdentifier() {
        return this.data.identifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BeaconSignal pBeacon = (BeaconSignal) o;
        // Two signals are equal when their IBeacon payloads are equal, whatever their RSSI,
        // timestamps or MAC address; hashCode follows the same rule, so a set or map keeps one
        // entry per payload.
        return this.data.equals(pBeacon.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    /**
     * Each key is written in its own try block, so a failing value is logged and left out without
     * losing the rest; key names match what the JSON constructor reads.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.id);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            // Single bytes are stored as Base64 of a one-byte array, which the JSON constructor
            // decodes back by taking element 0.
            jsonObject.put("deviceType", Base64Utils.encodeBase64(new byte[]{this.deviceType}));
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("data", this.data);
            //Handled By JSONObject.put(String, Object) call
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            // A null whiteLabelBytes makes the encode fail, so this key is omitted and only the
            // message is logged.
            jsonObject.put("whiteLabelBytes", Base64Utils.encodeBase64(this.whiteLabelBytes));
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e.getLocalizedMessage());
        }
        try {
            jsonObject.put("minRSSI", this.minRssi);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("foundAt", this.foundAt);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            // The UUID is serialised through its string form, which UUID.fromString in the JSON
            // constructor parses back.
            jsonObject.put("proximityUuid", this.proximityUuid);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("macAddress", this.macAddress);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("avgRSSI", this.avgRssi);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("rawRssi", this.rawRssi);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("useCase", this.useCase);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            // A null useCaseByte fails when unboxed into the array, so "useCaseBytes" is omitted
            // and the error is logged.
            jsonObject.put("useCaseBytes", Base64Utils.encodeBase64(new byte[]{this.useCaseByte}));
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("timestampOS", this.timestampOS);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("uptime", this.uptime);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("initialTimeStamp", this.initialTimestamp);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("duration", this.duration);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("rssi", this.rssi);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        try {
            jsonObject.put("txPower", this.txPower);
        } catch (Exception e) {
            AppLog.Logger2.error(tag, e);
        }
        return jsonObject;
    }

    public final SignalRecords.Record toRecord() {
        // Copies the power and strength readings plus the IBeacon major, minor and identifier into
        // a record.
        return new SignalRecords.Record(this.txPower, this.rawRssi, this.rssi, this.data.major, this.data.minor, this.data.identifier, this.avgRssi, this.minRssi);
    }

    @Override
    public String toString() {
        return "Signal{" +
                "TAG='" + tag + '\'' +
                ", id='" + id + '\'' +
                ", deviceType=" + deviceType +
                ", data=" + data +
                (whiteLabelBytes != null ? ", whiteLabel=" + getWhiteLabelHex() : "") +
                ", minRSSI=" + minRssi +
                ", foundAt=" + foundAt +
                ", proximityUuid=" + proximityUuid +
                ", macAddress='" + macAddress + '\'' +
                ", avgRSSI=" + avgRssi +
                ", rawRssi=" + rawRssi +
                ", useCase='" + useCase + '\'' +
                ", useCaseBytes=" + useCaseByte +
                ", timestampOS=" + timestampOS +
                ", uptime=" + uptime +
                ", initialTimeStamp=" + initialTimestamp +
                ", duration=" + duration +
                ", rssi=" + rssi +
                ", txPower=" + txPower +
                ", timerBus=" + timerBus +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back; writeByteArray accepts
        // a null whiteLabelBytes, and createByteArray returns null for it.
        dest.writeString(this.id);
        dest.writeParcelable(this.data, flags);
        dest.writeSerializable(proximityUuid);
        dest.writeString(this.macAddress);
        dest.writeLong(this.foundAt);
        dest.writeLong(this.uptime);
        dest.writeInt(this.rssi);
        dest.writeInt(this.txPower);
        dest.writeInt(this.rawRssi);
        dest.writeString(this.useCase);
        dest.writeByte(this.deviceType);
        dest.writeByteArray(this.whiteLabelBytes);
        dest.writeValue(this.useCaseByte);
        dest.writeInt(this.minRssi);
        dest.writeInt(this.avgRssi);
        dest.writeLong(this.initialTimestamp);
        dest.writeLong(this.timestampOS);
        dest.writeLong(this.duration);
    }
}
