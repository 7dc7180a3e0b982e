/*
 * Encodes JSON payloads two ways. PayloadCodec keeps the JSON text as plain ASCII in body, ready
 * for storage. encrypt turns any text into a Base64 frame of RC4 ciphertext followed by its hash
 * tag.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Encodings of the payloads the SDK stores and uploads.
 */
public final class Payloads {

    /**
     * Holds one encoded payload; the constructor runs encode on the JSON's text.
     */
    public static final class PayloadCodec {
        // The encoded JSON, as stored in a request_body column
        public final String body;

        public PayloadCodec(JSONObject json) {
            this.body = encode(json.toString());
        }

        /**
         * The JSON text made plain ASCII: every other character becomes a JSON unicode escape, so
         * the result is still the same JSON (FlushDurationsAction parses it back).
         */
        public static String encode(String text) {
            StringBuilder encoded = new StringBuilder(text.length());
            for (char c : text.toCharArray()) {
                if (c < 0x80) {
                    encoded.append(c);
                } else {
                    encoded.append(String.format("\\u%04x", (int) c));
                }
            }
            return encoded.toString();
        }

        /**
         * The beacon frame scheme applied to the UTF-8 text: RC4 keyed with the text's own 4-byte
         * hash, followed by that hash, all in Base64.
         */
        public static String encrypt(String text) {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] tag = HashUtil.hash(plain);
            // The frame is four bytes longer than the text to hold the tag. A 10-byte text gives a
            // 14-byte frame, with the ciphertext at indices 0–9 and the tag at 10–13.
            byte[] frame = new byte[plain.length + 4];
            System.arraycopy(new Rc4Cipher().crypt(plain, tag), 0, frame, 0, plain.length);
            System.arraycopy(tag, 0, frame, plain.length, 4);
            return Base64Utils.encodeBase64(frame);
        }
    }
}
