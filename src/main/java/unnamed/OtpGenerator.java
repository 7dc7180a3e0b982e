/*
 * Derives the OTP value sent in request headers; HttpRequestClient leaves the header out when the
 * result is 0.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A six-digit one-time password: HMAC-SHA1 of the 30-second step of the offset clock, keyed with
 * the API key, truncated as in RFC 4226.
 */
public final class OtpGenerator {
    private OtpGenerator() {
    }

    public static int generateOtp(Context context) {
        try {
            // Example: an offset time of 95000 ms gives step 3, the same step as for every time
            // from 90000 to 119999.
            long step = ClockUtils.currentOffsetTimeMillis(context) / 30000L;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(BuildDataStore.getString(1, context).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            // The low four bits of the last byte pick a start from 0 to 15, and masking the top
            // byte gives a non-negative 31-bit value.
            int offset = hash[hash.length - 1] & 0x0F;
            int binary = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                    | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
            // The result is 0 to 999999 as an int, so leading zeros of the six digits are not
            // kept.
            return binary % 1000000;
        } catch (Exception e) {
            AppLog.Logger.error("otp", e);
            return 0;
        }
    }
}
