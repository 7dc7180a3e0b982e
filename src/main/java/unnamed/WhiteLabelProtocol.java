/*
 * Handles one beacon protocol. isValid accepts scan results whose manufacturer data for id 61658
 * passes ScanProcessor.verifyAndDecrypt and whose decrypted second byte is 0x03. parseBeacon
 * extends the parent's result by attaching the raw bytes and setting its timers and state, and
 * notifies the signal listener if one is set. decodeToText names the use case from the same second
 * byte.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import app.notification.DeviceEvent;
import app.notification.DeviceEventCallback;

public final class WhiteLabelProtocol extends AdvertisementParser {
    public WhiteLabelProtocol(Context context) {
        super(context);
    }

    @Override
    public final BeaconSignal parseBeacon(Context context, int i, List<BeaconSignal> list, String str, int i2, long j, byte[] bArr) {
        BeaconSignal parseBeacon = super.parseBeacon(context, i, list, str, i2, j, bArr);
        // Any exception, such as a null result from the parent, is caught and the parent's result
        // is returned as is, possibly without state set.
        try {
            parseBeacon.setWhiteLabelBytes(bArr);
            // lostTimeout is 115,000 ms (115 s) and timerBus 3,600,000 ms (one hour).
            parseBeacon.lostTimeout = 115000L;
            parseBeacon.timerBus = 3600000L;
            DeviceEventCallback callback = AppContainer.getInstance(context).getSignalListener();
            if (callback != null) {
                AppLog.Logger.debug("s5", "SIGNAL DETECTED: WHITELABEL");
                callback.onDeviceEvent(new DeviceEvent(parseBeacon));
            }
            byte[] key = PartnerIds.firstKey;
            parseBeacon.state = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseBeacon;
    }

    @Override
    public final boolean isValid(BleScanResult scanResult2) {
        // Without a scan record the result is rejected before any decryption.
        if (scanResult2.scanRecord == null) {
            return false;
        }
        byte[] manufacturerData = scanResult2.scanRecord.getManufacturerData(61658);
        scanResult2.device.getAddress();
        byte[] verifyAndDecrypt = ScanProcessor.verifyAndDecrypt(manufacturerData);
        // Example: a second byte of 3 formats as "03" and is accepted; a null result is rejected,
        // and a result shorter than two bytes throws.
        return verifyAndDecrypt != null && String.format("%02X", Byte.valueOf(verifyAndDecrypt[1])).equalsIgnoreCase("03");
    }

    @Override
    public final String decodeToText(byte[] bArr) {
        String str = "";
        // Returns "" unless the second byte is 0x03; an array shorter than two bytes throws.
        if (!String.format("%02X", Byte.valueOf(bArr[1])).equalsIgnoreCase("03")) {
            return str;
        }
        AppLog.Logger.debug(AdvertisementParser.TAG, "USE CASE GL PROTOCOL - WhiteLabel");
        return "white_label";
    }
}
