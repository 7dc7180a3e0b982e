/*
 * Converts between a two-bit code and one of four dBm levels held in LEVELS_DBM: decode indexes
 * the table directly, while encode scans it and relies on the levels rising with the index.
 */
package unnamed;

/**
 * The 2-bit tx power code of a beacon (ultra low, low, medium, high) and its level in dBm.
 */
public final class TxPowerCodec {
    public static final int[] LEVELS_DBM = {-21, -15, -7, 1};

    public static int decode(int code) {
        // Masking with 3 keeps every int in range, so a code of 5 reads index 1, which is -15 dBm.
        return LEVELS_DBM[code & 3];
    }

    /**
     * The code of the highest level not above dBm (0 below the lowest).
     */
    public static int encode(int dBm) {
        int code = 0;
        for (int i = 0; i < LEVELS_DBM.length; i++) {
            if (LEVELS_DBM[i] <= dBm) {
                code = i;
            }
        }
        return code;
    }
}
