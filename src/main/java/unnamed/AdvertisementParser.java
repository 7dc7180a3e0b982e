/*
 * Turns BLE scan results into beacon signals: parseBeacons reads each result's manufacturer data
 * for company id 61658, passes it to verifyAndDecrypt, and hands the payload to parseBeacon, which
 * builds a BeaconSignal from fixed byte offsets. filterScans is the entry point and wraps
 * parseBeacons so that the declared crypto exceptions yield an empty list. Subclasses supply
 * decodeToText and may override getTag, which changes the tag used by most log messages. Payloads
 * of 10 bytes or fewer are dropped.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.NoSuchPaddingException;

public abstract class AdvertisementParser extends ScanProcessor {
    public static final String TAG = "e3";

    /**
     * Kept from construction; parseBeacons passes it to parseBeacon for every scan result.
     */
    public Context context;

    public AdvertisementParser(Context context) {
        this.context = context;
    }

    public String getTag() {
        return TAG;
    }

    @Override
    public List<BeaconSignal> filterScans(List<BleScanResult> list, int i) {
        List<BeaconSignal> parsedBeacons = new ArrayList<>();
        try {
            // never taken; lets the checked exceptions below be caught
            if (false) {
                throw (NoSuchPaddingException) null;
            }
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            if (false) {
                throw (InvalidKeyException) null;
            }
            return parseBeacons(list, i);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            // On any of these exceptions the whole batch yields an empty list, not a partial one.
            return parsedBeacons;
        }
    }

    /**
     * Reads fixed offsets of the decrypted payload: byte 0 is the frame type, 1 the use case, 2 to
     * 4 the timestamp, 5 and 6 the major, 7 and 8 the minor, 10 the tx power. rssi is the
     * offset-adjusted value, and rawRssi is the value as received.
     */
    public BeaconSignal parseBeacon(Context context, int rssi, List<BeaconSignal> parsedBeacons, String deviceMAC, int rawRssi, long timeNanos, byte[] payload) {

        // Offset 10 is read below, so at least 11 bytes are required; null also covers results
        // without data for this company id.
        if (payload == null || payload.length <= 10) {
            AppLog.Logger.debug(getTag(), "payload too short");
            return null;
        }

        byte[] useCaseField = new byte[1];
        // The use-case byte becomes the last byte of the container UUID, so each use case maps to
        // its own container id.
        System.arraycopy(payload, 1, useCaseField, 0, 1);

        String TIMESTAMP_DEVICES = "TIMESTAMP_DEVICES";

        // container UUID: fixed prefix, last byte is the use case
        byte containerUuidBytes[] = { 0x20, (byte) 0xcc, 0x4c, (byte) 0xe3,
            (byte) 0x5d, (byte) 0xb, 0x42,
            (byte) 0xc8, (byte) 0xa5, 0x7c,
            (byte) 0xed, 0x6e, (byte) 0xe9,
            0x45, 0x0, useCaseField[0] };

        // TIMESTAMP
        byte timestampBytes[] = new byte[4];
        // The high byte is fixed to zero, so the value is a 24-bit big-endian number that is never
        // negative; e.g. payload[2..4] = 01 02 03 gives 0x010203 = 66051.
        timestampBytes[0] = 0x00;
        timestampBytes[1] = (byte) payload[2];
        timestampBytes[2] = (byte) payload[3];
        timestampBytes[3] = (byte) payload[4];

        Base64Utils.logHex(TAG, timestampBytes);

        // TIMESTAMP COMPOSITION
        long timestampConcat = (long) (
            (timestampBytes[0] & 0xFF) << 24
                | (timestampBytes[1] & 0xFF) << 16
                | (timestampBytes[2] & 0xFF) << 8
                | (timestampBytes[3] & 0xFF));

        AppLog.Logger.debug(TAG, "timestampConcat: " + timestampConcat);

        // TIMESTAMP DEVICES
        byte timestampDevices[] = new byte[3];
        // Takes timestampBytes[0..2], that is the zero byte plus payload[2] and payload[3]; the
        // result is only logged.
        timestampDevices[0] = timestampBytes[0];
        timestampDevices[1] = timestampBytes[1];
        timestampDevices[2] = timestampBytes[2];


        Base64Utils.logHex(TIMESTAMP_DEVICES, timestampDevices);


        // A signed byte, so a raw 0xC5 comes out as -59.
        int txPower = payload[10];
        AppLog.Logger.debug(getTag(), "TXPOWER" + txPower);
        UUID containerId = UUID.fromString(bytesToUuid(containerUuidBytes));
        // A fresh random id on every parse, so repeated sightings of the same beacon get different
        // ids.
        String id = UUID.randomUUID().toString();

        // Big-endian unsigned 16-bit value in 0..65535; e.g. payload[5] = 0x12 and payload[6] =
        // 0x34 give major 4660. Minor is built the same way from bytes 7 and 8.
        int major =
            0x0000 | ((payload[5] & 0x0FF) << 8)
                | (payload[6] & 0xFF);

        int minor =
            0x0000 | ((payload[7] & 0x0FF) << 8)
                | (payload[8] & 0xFF);

        IBeacon beacon = new IBeacon(major, minor);
        // Wall time comes from ClockUtils with the given context, kept alongside elapsedRealtime,
        // which does not change when the wall clock is set.
        final long time = ClockUtils.currentOffsetTimeMillis(context);
        long elapsedRealtime = SystemClock.elapsedRealtime();

        String txtString = decodeToText(payload);

        BeaconSignal signal = new BeaconSignal(
            id,
            beacon,
            containerId,
            deviceMAC,
            time,
            elapsedRealtime,
            rssi,
            (byte) payload[10],
            rawRssi,
            txtString
        );

        // Timestamp OS
        signal.timestampOS = timeNanos;

        // Failures here are only printed; the signal is still returned.
        try {
            signal.deviceType = getFrameType(payload);
            signal.useCaseByte = payload[1];


        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLog.Logger.debug(getTag(), StringBuilders.of("FOUND SIGNAL ")
            .append(signal.useCase).append(": ")
            .append(signal.toString()).toString());

        AppLog.Logger.debug(getTag(), "major: "
            + signal.data.major
            + " minor: " + signal.data.minor + " mm: " +
            signal.data.identifier);

        // Log-only distance estimate 10^((txPower - rssi) / 20); txPower -59 and rssi -79 give
        // 10^(20/20) = 10.
        AppLog.Logger.debug(getTag(), "RSSI: " + signal.rssi +
            "DISTANCE: " + Math.pow(10d, (
            ((double) signal.txPower - signal.rssi) / (20d)
        )));

        return signal;
    }

    /**
     * Results are parsed in list order and those that give null are skipped, so the output can be
     * shorter than the input. The offset i is added to each rssi before parseBeacon sees it.
     */
    public final List<BeaconSignal> parseBeacons(List<BleScanResult> list, int i) {
        List<BeaconSignal> beacons = new ArrayList<BeaconSignal>();
        for (BleScanResult scanResult : list) {
            assert scanResult.scanRecord != null;
            String address = scanResult.device.getAddress();
            int rssi = scanResult.rssi;
            long timeNanos = scanResult.timestampNanos;

            // Fails fast with a NullPointerException even when assertions are disabled.
            Objects.requireNonNull(scanResult.scanRecord);
            byte[] manufacturerData = scanResult.scanRecord.getManufacturerData(61658);
            scanResult.device.getAddress();

            // parseBeacon returns null for a missing or short payload, e.g. another company's data
            byte[] payload = verifyAndDecrypt(manufacturerData);

            BeaconSignal signal = parseBeacon(context, rssi + i, beacons, address, rssi, timeNanos, payload);
            if (signal != null) {
                beacons.add(signal);
            }

        }
        return beacons;
    }


    public final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Formats the first 16 bytes as uppercase hex in 8-4-4-4-12 groups, so bytes 00..0F give
     * 00010203-0405-0607-0809-0A0B0C0D0E0F. Fewer than 16 bytes throws
     * StringIndexOutOfBoundsException, and extra bytes are ignored.
     */
    public String bytesToUuid(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 keeps both table lookups at a non-negative index.
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }

        String hex = new String(hexChars);
        String uuid = hex.substring(0, 8) + "-"
            + hex.substring(8, 12) + "-"
            + hex.substring(12, 16) + "-"
            + hex.substring(16, 20) + "-"
            + hex.substring(20, 32);
        return uuid;
    }

    /**
     * Needs a non-empty payload; parseBeacon calls it only after its length check.
     */
    public byte getFrameType(byte[] payload) {
        return payload[0];
    }
}
