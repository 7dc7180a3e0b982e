/*
 * Any input, even an empty one, yields exactly four bytes, taken from the start of the 32-byte
 * digest.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 4-byte tag of a beacon frame: the first four bytes of the SHA-256 digest of the clear frame.
 * BeaconPayload.encode appends it (and keys RC4 with it); ScanProcessor.verifyAndDecrypt checks it.
 */
public final class HashUtil {
    public static byte[] hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            return new byte[]{digest[0], digest[1], digest[2], digest[3]};
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this wrapped exception is not expected
            // in practice.
            throw new IllegalStateException(e);
        }
    }
}
