/*
 * Converts between bytes and Base64 text using Android's default flags, and logs byte arrays as
 * uppercase hex for debugging.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Base64Utils {

    public static byte[] decodeBase64(String input) {
        return Base64.decode(input, 0);
    }

    public static String encodeBase64(byte[] input) {
        return new String(Base64.encode(input, 0));
    }

    public static void logHex(final String tag, final byte[] cipherBytes) {
        final StringBuilder sb = new StringBuilder();
        for (byte b : cipherBytes) {
            // Each byte becomes two hex digits and a space, so {0x0A, -1} logs as "0A FF ".
            sb.append(String.format("%02X ", b));
        }
        AppLog.Logger2.debug(tag, sb.toString());
    }
}
