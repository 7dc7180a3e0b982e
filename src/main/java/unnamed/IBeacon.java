/*
 * Splits a 32-bit beacon value into major (high 16 bits) and minor (low 16 bits), keeps the whole
 * value as identifier, and derives txPower through TxPowerCodec. The long and int constructors
 * build a 32-digit bit string and hand it to the string constructor. The parcel form writes and
 * reads the four fields in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents an iBeacon identifier made of a major and a minor value.
 */
public final class IBeacon implements Parcelable {

    public static final Creator<IBeacon> CREATOR = new Creator<IBeacon>() {
        @Override
        public IBeacon createFromParcel(Parcel parcel) {
            return new IBeacon(parcel);
        }

        @Override
        public IBeacon[] newArray(int i) {
            return new IBeacon[i];
        }
    };

    public final long identifier;
    public final int major;
    public final int minor;
    public final int txPower;


    /**
     * For the 32-character strings the other constructors build, the first half is the 16 major
     * bits.
     */
    public final String firstHalf(String binaryBeaconValue) {
        return binaryBeaconValue.substring(0, binaryBeaconValue.length() / 2);
    }

    public IBeacon(long beaconBinaryValue, String deviceType) {
        // OR-ing in bit 32 and then dropping the leading 1 yields exactly 32 binary digits,
        // leading zeros kept, from the low 32 bits of the input.
        this(Long.toBinaryString(beaconBinaryValue  & 0xffffffffL | 0x100000000L).substring(1), deviceType);
    }

    public IBeacon(int major, int minor) {
        // Each value is padded to 32 digits, and substring(17) then keeps its low 16 bits. For
        // example, major 1 and minor 2 give identifier 65538.
        this(Long.toBinaryString(major & 0xffffffffL | 0x100000000L).substring(17) +
                Long.toBinaryString(minor & 0xffffffffL | 0x100000000L).substring(17), "new protocol");
    }

    public IBeacon(String binaryBeaconValue, String deviceType) {
        String str = firstHalf(binaryBeaconValue);
        String substring = binaryBeaconValue.substring(str.length());
        // These are the last two bits of the major half. Only the "requests" and "smartRetail"
        // device types feed them to TxPowerCodec.decode; other types decode 0.
        String substring2 = binaryBeaconValue.substring(str.length() - 2, str.length());
        // Re-joining both halves makes identifier equal to the whole bit string parsed as one
        // number.
        this.identifier = Long.parseLong(str + substring, 2);
        this.major = Integer.parseInt(str, 2);
        this.minor = Integer.parseInt(substring, 2);
        int i = 0;
        if (deviceType.equalsIgnoreCase("requests")
                || deviceType.equalsIgnoreCase("smartRetail")) {
            i = Integer.parseInt(substring2, 2);
        }
        this.txPower = TxPowerCodec.decode(i);
    }

    public IBeacon(Parcel parcel) {
        this.identifier = parcel.readLong();
        this.major = parcel.readInt();
        this.minor = parcel.readInt();
        this.txPower = TxPowerCodec.decode(parcel.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringBuilders.createBuilder("{identifier=");
        stringBuilder.append(this.identifier);
        stringBuilder.append(", major=");
        stringBuilder.append(this.major);
        stringBuilder.append(", minor=");
        stringBuilder.append(this.minor);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.identifier);
        parcel.writeInt(this.major);
        parcel.writeInt(this.minor);
        parcel.writeInt(TxPowerCodec.encode(this.txPower));
    }
}
