/*
 * Base class for scan handlers that filter raw BLE results into beacon signals, validate results
 * and decode bytes to text. Its static helper reverses BeaconPayload.encode.
 */
package unnamed;

import java.util.List;

import unnamed.AppLog.Logger2;

public abstract class ScanProcessor {

    public abstract List<BeaconSignal> filterScans(List<BleScanResult> scans, int rssiOffset);

    public abstract boolean isValid(BleScanResult scanResult);

    public abstract String decodeToText(byte[] in);


    public static byte[] verifyAndDecrypt(byte[] in) {
        byte[] inputArray = new byte[0];

        if (in == null) {
            return null;
        }

        // Expects at least 20 bytes. A shorter input throws on the tag read, which is logged, and
        // the initial empty array is returned.
        try {
            // hash info
            byte[] tag = new byte[]{in[16], in[17], in[18], in[19]};

            // payload without hash
            byte[] toDecrypt = new byte[in.length - 4];
            System.arraycopy(in, 0, toDecrypt, 0, in.length - 4);

            // decode
            Rc4Cipher cipher = new Rc4Cipher();
            byte[] key = new byte[]{tag[0], tag[1], tag[2], tag[3]};
            // Applies the same crypt call that encode used, keyed by the trailing 4 bytes, to
            // every byte before them.
            inputArray = cipher.crypt(toDecrypt, key);

            // verify auth hash
            byte[] authArray = HashUtil.hash(inputArray);
            // If the first 4 hash bytes differ from the trailer, the result is an empty array
            // rather than null; null is returned only for null input.
            if (!(authArray[0] == tag[0] &&
                    authArray[1] == tag[1] &&
                    authArray[2] == tag[2] &&
                    authArray[3] == tag[3])) {
                inputArray = new byte[]{};
            }
        }
        catch (Exception e) {
           Logger2.logException(ScanProcessor.class.getSimpleName(), e);

        }
        return inputArray;
    }

}
