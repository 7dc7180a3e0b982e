/*
 * Picks micro-interaction beacons out of a scan batch. filterScans keeps results whose decrypted
 * payload is over 10 bytes and whose offset-adjusted RSSI reaches the payload's tx power. It
 * removes those results from the caller's list and parses them with the inherited parseBeacons.
 * decodeToText classifies a payload by its use-case byte, and isValid combines decryption, the
 * length check and that classification.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MicroInteractionParser extends AdvertisementParser {

    public static final String TAG2 = "e4";

    public MicroInteractionParser(Context context) {
        super(context);
    }

    /**
     * False when there is no scan record, no decrypted payload, a payload of 10 bytes or fewer, or
     * a use-case byte other than 0x4F.
     */
    @Override
    public boolean isValid(BleScanResult scanResult) {
        if (scanResult.scanRecord == null) {
            return false;
        }
        byte[] encrypted = scanResult.scanRecord.getManufacturerData(61658);
        scanResult.device.getAddress();
        byte[] payload = verifyAndDecrypt(encrypted);
        if (payload == null || payload.length <= 10) {
            return false;
        }
        return decodeToText(payload).equalsIgnoreCase("micro_interaction");
    }

    @Override
    public String decodeToText(byte[] payload) {
        String deviceType = "";
        if (payload == null || payload.length < 2) {
            return deviceType;
        }
        String hex = String.format("%02X", payload[1]);

        String microInteractionSignalForFrames = "4f";
        if (hex.equalsIgnoreCase(microInteractionSignalForFrames)) {
            AppLog.Logger.debug(TAG2, "MICROINTERACTION");
            deviceType = "micro_interaction";
        }

        return deviceType;
    }

    @Override
    public final String getTag() {
        return TAG2;
    }

    @Override
    public List<BeaconSignal> filterScans(List<BleScanResult> scanResultList, int rssiOffset) {
        List<BleScanResult> inRangeScans = new ArrayList<>();
        for (BleScanResult scanResult : scanResultList) {
            // The offset is applied here only for the range check; parseBeacons adds the same
            // offset when it builds the signals.
            int rssi = scanResult.rssi + rssiOffset;

            if (scanResult.scanRecord == null) {
                continue;
            }

            //Company Identifier 0xF0DA
            byte[] manufacturerSpecificData = scanResult.scanRecord.getManufacturerData(61658);
            scanResult.device.getAddress();
            byte[] microInteractionPayload = (verifyAndDecrypt(manufacturerSpecificData));


            //Original payload
            manufacturerSpecificData = scanResult.scanRecord.getManufacturerData(61658);
            scanResult.device.getAddress();
            byte[] payload = (verifyAndDecrypt(manufacturerSpecificData));
            if (payload == null || payload.length <= 10) {
                continue;
            }

            byte txPower = payload[10];
            AppLog.Logger.debug("OLHA_RAFAEL", "\n TX_POWER: " + txPower);

            // Kept only if the adjusted RSSI is at least the payload's tx power; e.g. rssi -70
            // with offset 5 gives -65, which passes for tx power -68 but not for -60.
            if (rssi >= txPower) {

                String output1 = "";
                StringBuilder builders = new StringBuilder("");
                assert  microInteractionPayload != null;
                for (byte element : microInteractionPayload) {
                    builders.append(String.format("%02X ", element));
                }

                inRangeScans.add(scanResult);

                manufacturerSpecificData = scanResult.scanRecord.getManufacturerData(61658);
                scanResult.device.getAddress();
                byte[] loggedPayload = verifyAndDecrypt(manufacturerSpecificData);

                if (loggedPayload != null) {
                    for (byte b : loggedPayload) {
                        output1 += String.format(" %02X", b);
                    }
                    AppLog.Logger.debug("OLHA_RAFAEL_TX", output1);
                    AppLog.Logger.debug("OLHA_RAFAEL_TX", builders.toString() + "\n" + "MAC_ADDRESS " + scanResult.device.getAddress() + "\n RSSI OK: " +
                        rssi + "\n TX: " + txPower + " PAYLOAD" + output1);

                } else {
                    AppLog.Logger.debug(TAG2, "manufacturerSpecificData is null");
                }

            } else {
                AppLog.Logger.debug("OLHA_RAFAEL", StringBuilders.of("\n RSSI NOK - RSSI: ").append(scanResult.rssi).toString());
            }
        }
        // removeAll matches by equals, so equal results elsewhere in the list are removed too.
        scanResultList.removeAll(inRangeScans);
        List<BeaconSignal> parsedBeacons = new ArrayList<>();
        // Any exception from parsing is printed and an empty list is returned.
        try {
            parsedBeacons = parseBeacons(inRangeScans, rssiOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedBeacons;
    }
}
