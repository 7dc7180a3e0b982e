/*
 * Parses a raw BLE advertisement into flags, service UUIDs, service data, manufacturer data, TX
 * power and local name, and keeps the raw bytes alongside. parseFromBytes walks the record as a
 * chain of length-type-value structures. Each recognized type fills one field, and unknown types
 * are skipped by their length. Malformed input yields a record holding only the raw bytes, so null
 * comes back only for a null array. Equality and hashing use just the raw bytes, and toString
 * prints the byte-array maps by content.
 */
package unnamed;

import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ScanRecord {

    // advertising data types
    private static final int DATA_TYPE_FLAGS = 1;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 2;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 3;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 4;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 5;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 6;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 7;
    private static final int DATA_TYPE_LOCAL_NAME_SHORT = 8;
    private static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 9;
    private static final int DATA_TYPE_TX_POWER_LEVEL = 10;
    private static final int DATA_TYPE_SERVICE_DATA_16_BIT = 22;
    private static final int DATA_TYPE_SERVICE_DATA_32_BIT = 32;
    private static final int DATA_TYPE_SERVICE_DATA_128_BIT = 33;
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 255;

    // uuid lengths in bytes
    private static final int UUID_BYTES_16_BIT = 2;
    private static final int UUID_BYTES_32_BIT = 4;
    private static final int UUID_BYTES_128_BIT = 16;

    /**
     * -1 when the record has no flags field.
     */
    public final int advertiseFlags;
    /**
     * Null unless at least one UUID list field was found; lists from several fields are merged in
     * the order they appear.
     */
    public final List<ParcelUuid> serviceUuids;
    /**
     * Null when the record has no service data; a repeated UUID keeps only the last data seen.
     */
    public final Map<ParcelUuid, byte[]> serviceData;
    /**
     * Keyed by the 16-bit company id read little-endian; null when absent, and a repeated id keeps
     * the last bytes.
     */
    public final SparseArray<byte[]> manufacturerData;

    public final String deviceName;

    /**
     * Integer.MIN_VALUE when absent; otherwise a signed byte value in -128..127.
     */
    public final int txPowerLevel;

    /**
     * The array passed in, held without copying; equals and hashCode depend on it alone.
     */
    public final byte[] bytes;

    /**
     * Stores the given references without copying or checking them; only parseFromBytes derives
     * the fields from bytes.
     */
    public ScanRecord(List<ParcelUuid> serviceUuids,
                       SparseArray<byte[]> manufacturerData,
                       Map<ParcelUuid, byte[]> serviceData,
                       int advertiseFlags, int txPowerLevel,
                       String localName, byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.serviceData = serviceData;
        this.deviceName = localName;
        this.advertiseFlags = advertiseFlags;
        this.txPowerLevel = txPowerLevel;
        this.bytes = bytes;
    }

    /**
     * Reads consecutive UUIDs of uuidLength bytes starting at offset until dataLength is used up.
     * Example: dataLength 4 with uuidLength 2 adds two 16-bit UUIDs. A copy past the array end
     * throws, and parseFromBytes' catch handles it. The returned offset is not used by
     * parseFromBytes, which advances currentPos itself.
     */
    public static int extractServiceUuids(byte[] data, int offset, int dataLength, int uuidLength, List<ParcelUuid> list) {
        while (dataLength > 0) {
            list.add(UuidParser.parseUuidFrom(copyBytes(data, offset, uuidLength)));
            dataLength -= uuidLength;
            offset += uuidLength;
        }
        return offset;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }

        int currentPos = 0;
        int advertiseFlag = -1;
        ArrayList<ParcelUuid> serviceUuids = null;
        String localName = null;
        int txPowerLevel = Integer.MIN_VALUE;

        SparseArray<byte[]> manufacturerData = null;
        Map<ParcelUuid, byte[]> serviceData = null;
        try {
            // Each structure is a length byte (counting the type byte plus the data), a type byte,
            // then length - 1 data bytes. Example: 02 01 06 is length 2, type 1, data 06, and the
            // next structure starts three bytes later.
            while (currentPos < scanRecord.length) {
                int length = scanRecord[currentPos++] & 0xFF;
                // A zero length ends parsing, and any bytes after it are ignored.
                if (length == 0) {
                    break;
                }

                int dataLength = length - 1;
                // fetching field type
                int fieldType = scanRecord[currentPos++] & 0xFF;
                switch (fieldType) {
                    case DATA_TYPE_FLAGS:
                        // Only the first data byte is kept; the rest of a longer flags field is
                        // skipped by dataLength.
                        advertiseFlag = scanRecord[currentPos] & 0xFF;
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE:
                        if (serviceUuids == null) {
                            serviceUuids = new ArrayList<>();
                        }
                        extractServiceUuids(scanRecord, currentPos, dataLength, UUID_BYTES_16_BIT,
                                serviceUuids);
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE:
                        if (serviceUuids == null) {
                            serviceUuids = new ArrayList<>();
                        }
                        extractServiceUuids(scanRecord, currentPos, dataLength, UUID_BYTES_32_BIT,
                                serviceUuids);
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE:
                        if (serviceUuids == null) {
                            serviceUuids = new ArrayList<>();
                        }
                        extractServiceUuids(scanRecord, currentPos, dataLength, UUID_BYTES_128_BIT,
                                serviceUuids);
                        break;
                    case DATA_TYPE_LOCAL_NAME_SHORT:
                    case DATA_TYPE_LOCAL_NAME_COMPLETE:
                        // Decoded with the platform default charset; a later name field overwrites
                        // an earlier one.
                        localName = new String(
                                copyBytes(scanRecord, currentPos, dataLength));
                        break;
                    case DATA_TYPE_TX_POWER_LEVEL:
                        // No & 0xFF here, so the byte keeps its sign: 0xF4 gives -12.
                        txPowerLevel = scanRecord[currentPos];
                        break;
                    case DATA_TYPE_SERVICE_DATA_16_BIT:
                    case DATA_TYPE_SERVICE_DATA_32_BIT:
                    case DATA_TYPE_SERVICE_DATA_128_BIT:
                        // The UUID length depends on the type (2 bytes for 22, 4 for 32, 16 for
                        // 33), and the rest of the field is the data. Example: length 5 with type
                        // 22 gives a 2-byte UUID and 2 data bytes.
                        int serviceUuidLength = UUID_BYTES_16_BIT;
                        if (fieldType == DATA_TYPE_SERVICE_DATA_32_BIT) {
                            serviceUuidLength = UUID_BYTES_32_BIT;
                        } else if (fieldType == DATA_TYPE_SERVICE_DATA_128_BIT) {
                            serviceUuidLength = UUID_BYTES_128_BIT;
                        }
                        byte[] serviceDataUuidBytes = copyBytes(scanRecord, currentPos,
                                serviceUuidLength);
                        ParcelUuid serviceDataUuid = UuidParser.parseUuidFrom(serviceDataUuidBytes);
                        byte[] serviceDataBytes = copyBytes(scanRecord,
                                serviceUuidLength + currentPos, dataLength - serviceUuidLength);
                        if (serviceData == null) {
                            serviceData = new HashMap<>();
                        }
                        serviceData.put(serviceDataUuid, serviceDataBytes);
                        break;
                    case DATA_TYPE_MANUFACTURER_SPECIFIC_DATA:
                        // The company id is little-endian in the first two data bytes. Example: 05
                        // FF 34 12 AA BB gives id 0x1234 and data AA BB. A field with fewer than
                        // two data bytes makes dataLength - 2 negative, so copyBytes throws into
                        // the catch.
                        int manufacturerId = ((scanRecord[currentPos + 1] & 0xFF) << 8) +
                                (scanRecord[currentPos] & 0xFF);
                        byte[] manufacturerDataBytes = copyBytes(scanRecord, currentPos + 2,
                                dataLength - 2);
                        if (manufacturerData == null) {
                            manufacturerData = new SparseArray<>();
                        }
                        manufacturerData.put(manufacturerId, manufacturerDataBytes);
                        break;
                    default:

                        break;
                }
                // Advances past the data for every type, so unknown types are skipped and the
                // cases above never move currentPos themselves.
                currentPos += dataLength;
            }

            return new ScanRecord(serviceUuids, manufacturerData, serviceData,
                    advertiseFlag, txPowerLevel, localName, scanRecord);
        } catch (Exception e) {
            // Truncated or inconsistent lengths reach this catch as ArrayIndexOutOfBoundsException
            // from the reads or NegativeArraySizeException from copyBytes.
            Log.e("ScanRecord", "unable to parse scan record: " + Arrays.toString(scanRecord));
            // As the record is invalid, ignore all the parsed results for this packet
            // and return an empty record with raw scanRecord bytes in results
            return new ScanRecord(null, null, null, -1,
                    Integer.MIN_VALUE, null, scanRecord);
        }
    }

    /**
     * Throws rather than padding when start + length passes the array end or when length is
     * negative; parseFromBytes relies on its catch for both cases.
     */
    public static byte[] copyBytes(byte[] data, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, length);
        return result;
    }

    public final byte[] getManufacturerData(int manufacturerId) {
        SparseArray<byte[]> sparseArray = this.manufacturerData;
        // Null both when the record has no manufacturer data and when the id is not present.
        return (sparseArray == null) ? null : sparseArray.get(manufacturerId);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        // Two records built from equal byte arrays are equal even if they were constructed with
        // different parsed fields.
        return Arrays.equals(this.bytes, ((ScanRecord) other).bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public final String toString() {
        String manufacturerText;
        String str1 = "ScanRecord [advertiseFlags=" + this.advertiseFlags + ", serviceUuids=" + this.serviceUuids + ", manufacturerSpecificData=";
        SparseArray<byte[]> sparseArray1 = this.manufacturerData;
        if (sparseArray1 == null) {
            manufacturerText = "null";
        } else if (sparseArray1.size() == 0) {
            manufacturerText = "{}";
        } else {
            // SparseArray is printed by hand, in ascending key order, so each byte[] shows its
            // contents through Arrays.toString.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append('{');
            for (int i = 0; i < sparseArray1.size(); i++) {
                if (i > 0) stringBuilder.append(", ");
                stringBuilder.append(sparseArray1.keyAt(i)).
                        append("=").append(Arrays.toString(sparseArray1.valueAt(i)));
            }
            stringBuilder.append('}');
            manufacturerText = stringBuilder.toString();
        }
        return str1 + manufacturerText + ", serviceData=" +
                serviceData(this.serviceData) + ", txPowerLevel=" + this.txPowerLevel +
                ", deviceName=" + this.deviceName + "]";
    }

    /**
     * Renders service data the same way: "null", "{}" when empty, otherwise uuid=[bytes] pairs in
     * the HashMap's iteration order, which is unspecified.
     */
    private String serviceData(Map<ParcelUuid, byte[]> map) {
        if (map == null)
            return "null";
        if (map.isEmpty())
            return "{}";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('{');
        Iterator<ParcelUuid> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            ParcelUuid parcelUuid = iterator.next();
            stringBuilder.append(parcelUuid).
                    append("=").append(Arrays.toString(map.get(parcelUuid)));
            if (iterator.hasNext())
                stringBuilder.append(", ");
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
