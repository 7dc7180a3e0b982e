/*
 * Base class for decoders of a protocol frame carried in manufacturer data. isValid decrypts the
 * data stored under one manufacturer id. It accepts the data only when it is longer than 10 bytes
 * with 0x1F as its second byte. The subclass's getUseCase supplies the use case. parseBeacon
 * builds the signal through the parent parser, then stores the payload as the signal's white-label
 * bytes.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A decoder that carries smart retail frames (use case byte 0x1F) under its own use case: the
 * signal's white-label bytes come from the protocol payload, whose last two bytes are the
 * protocol code.
 */
public abstract class ScanProtocol extends AdvertisementParser {
    public ScanProtocol(Context context) {
        super(context);
    }

    public abstract String getUseCase(byte[] frame);

    /**
     * The clear frame as lowercase hex.
     */
    public String buildPayload(byte[] frame) {
        StringBuilder hex = new StringBuilder();
        for (byte b : frame) {
            // For a byte, %02x gives two digits even for a negative value; -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public boolean isValid(BleScanResult scanResult) {
        if (scanResult.scanRecord == null) {
            return false;
        }
        byte[] frame = verifyAndDecrypt(scanResult.scanRecord.getManufacturerData(61658));
        return frame != null && frame.length > 10 && frame[1] == 0x1F;
    }

    @Override
    public String decodeToText(byte[] frame) {
        return getUseCase(frame);
    }

    @Override
    public BeaconSignal parseBeacon(Context context, int rssi, List<BeaconSignal> parsedBeacons, String deviceMAC,
                                    int rawRssi, long timeNanos, byte[] payload) {
        BeaconSignal signal = super.parseBeacon(context, rssi, parsedBeacons, deviceMAC, rawRssi, timeNanos, payload);
        try {
            String hex = buildPayload(payload);
            // The hex is parsed back two characters at a time, so protocolBytes ends as a
            // byte-for-byte copy of payload.
            byte[] protocolBytes = new byte[hex.length() / 2];
            for (int i = 0; i < protocolBytes.length; i++) {
                protocolBytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            signal.setWhiteLabelBytes(protocolBytes);
        } catch (Exception e) {
            // A failure leaves the signal without white-label bytes, but the signal is still
            // returned.
            e.printStackTrace();
        }
        return signal;
    }
}
