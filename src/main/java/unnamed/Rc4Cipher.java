/*
 * Implements RC4: key scheduling builds a 256-entry permutation from the key, then each data byte
 * is XORed with the next keystream byte. Each call starts from fresh state, so the same call both
 * encrypts and decrypts.
 */
package unnamed;

public final class Rc4Cipher {

    // RC4 Algorithm
    //-------------------------------------------------------------------------------------
    public final byte[] crypt(byte[] data, byte[] key) {
        int[] s_box = new int[256];
        byte[] cipher = new byte[data.length];
        int i = 0;
        int j = 0;
        int key_length = key.length;
        for (int idx = 0; idx < 256; idx++) {
            s_box[idx] = idx;
        }
        for (int idx = 0; idx < 256; idx++) {
            if (i >= key_length) {
                i = 0;
            }
            // Signed key bytes give the same result because & 0xFF reduces modulo 256, so -1 acts
            // as 255; an empty key throws on key[0].
            j = (j + s_box[idx] + key[i]) & 0xFF;
            int tmp = s_box[idx];
            s_box[idx] = s_box[j];
            s_box[j] = tmp;
            i++;
        }
        i = 0;
        j = 0;
        for (int k = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s_box[i]) & 0xFF;
            int tmp = s_box[i];
            s_box[i] = s_box[j];
            s_box[j] = tmp;
            cipher[k] = (byte) (s_box[(s_box[i] + s_box[j]) & 0xFF] ^ data[k]);
        }
        return cipher;
    }


}
