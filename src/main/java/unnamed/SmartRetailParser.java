/*
 * Recognizes one kind of beacon advertisement and sets its signal state. isValid accepts a scan
 * result only when two things hold: the manufacturer data for the id given there comes back
 * non-null from ScanProcessor.verifyAndDecrypt, and decodeToText maps the clear bytes to
 * "smartRetail". parseBeacon builds the signal through the base parser, then sets its white-label
 * bytes, state and lost timeout.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

import unnamed.AppLog.Logger;

public final class SmartRetailParser extends AdvertisementParser {

    public SmartRetailParser(Context context) {
        super(context);
    }

    @Override
    public final String getTag() {
        return "l5";
    }

    @Override
    public final boolean isValid(BleScanResult scanResult) {
        ScanRecord sr = scanResult.scanRecord;
        if (sr == null) {
            return false;
        }

        // manufacturer id 0xF0DA
        byte[] manufacturerDataBytes = sr.getManufacturerData(61658);
        BluetoothDevice device = scanResult.device;
        String macAddr = device.getAddress();
        // A null result from verification rejects the scan result.
        byte[] clearIdentifier = ScanProcessor.verifyAndDecrypt(manufacturerDataBytes);
        if (clearIdentifier == null) {
            return false;
        }

        String token = decodeToText(clearIdentifier);
        if (token.equalsIgnoreCase("smartRetail")) {
            return true;
        }

        return false;
    }

    @Override
    public final String decodeToText(byte[] clearBytes) {
        String token = "";
        // Formats the second clear byte as two uppercase hex digits; only "1F" produces a token,
        // and anything else gives "". Fewer than two bytes throws ArrayIndexOutOfBoundsException.
        String typeCode = String.format("%02X", clearBytes[1]);
        if (typeCode.equalsIgnoreCase("1f")) {
            Logger.debug("l5", "USE CASE GL PROTOCOL - SMART RETAIL");
            token = "smartRetail";
        }
        return token;
    }

    @Override
    public final BeaconSignal parseBeacon(Context context, int rssi, List<BeaconSignal> parsedBeacons,
                             String deviceMAC, int rawRssi, long timeNanos, byte[] payload) {
        BeaconSignal signal = super.parseBeacon(context,
                rssi, parsedBeacons,
                deviceMAC, rawRssi, timeNanos,
                payload);
        try {
            signal.setWhiteLabelBytes(payload);
            // Bit 0x04 of the first white-label byte picks the state: 0x05 gives state 1, 0x03
            // gives state 0.
            if ((signal.whiteLabelBytes[0] & 4) == 4) {
                byte[] partnerKey = PartnerIds.firstKey;
                signal.state = 1;
            } else {
                byte[] partnerKey = PartnerIds.firstKey;
                signal.state = 0;
            }
            signal.lostTimeout = 0L;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return signal;
    }
}
