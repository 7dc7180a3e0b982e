/*
 * Holds the fields of a beacon frame and packs some of them into a 20-byte encrypted record.
 * ScanProcessor.verifyAndDecrypt reads that layout back, using bytes 16 to 19 as both key and
 * check value. Flags, timestamp and the Header defaults are carried but never written by encode.
 */
package unnamed;

public final class BeaconPayload {


    public byte frameType;

    public int flags;
    public byte[] prefix;
    public byte[] namespaceId;
    public byte[] instanceId;
    public byte[] mac;
    public byte[] hash;
    public byte[] tag;
    public byte[] counter;
    public long timestamp;

    public BeaconPayload(int flags, byte frameType, byte[] prefix, byte[] namespaceId, byte[] instanceId,
                         byte[] tag, byte[] counter, long timestamp) {

        this.flags = flags;
        this.frameType = frameType;
        this.prefix = prefix;
        this.namespaceId = namespaceId;
        this.instanceId = instanceId;
        this.mac = mac;
        this.hash = hash;
        this.tag = tag;
        this.counter = counter;
        this.timestamp = timestamp;
    }

    /**
     * Returns bits toShift to toShift+7 of input as one byte; for example, 0x123456 shifted by 8
     * gives 0x34.
     */
    public static byte shiftByte(long input, int toShift) {
        return (byte) (0xFFL & (input >> toShift));
    }

    /**
     * Keeps the low three bytes of the seconds value, most significant first, in slots 0 to 2 and
     * leaves slot 3 zero. For example, 1,000,000 ms becomes 1000 s, which is 0x0003E8, giving
     * {0x00, 0x03, 0xE8, 0x00}.
     */
    public static byte[] encodeTimestamp(long ts) {
        ts = ts / 1000; // [ms] to seconds

        byte[] timestampAsBytes = new byte[4];
        timestampAsBytes[2] = shiftByte(ts, 0);
        timestampAsBytes[1] = shiftByte(ts, 8);
        timestampAsBytes[0] = shiftByte(ts, 16);

        return timestampAsBytes;
    }

    public static final class Header {
        public byte type;
        public byte[] padding;
        public Integer code;
        public byte[] payload;
        public byte[] iv;
        public byte[] authTag;
        public byte[] salt;
        public long time;

        public Header() {
            this.type = 0;
            this.padding = new byte[]{0, 0, 0, 0, 0};
            this.code = 0xf0da;
        }
    }


    // 16-byte frame encrypted with its own 4-byte hash as key, followed by that hash
    public final byte[] encode() {
        // Frame bytes 9, 14 and 15 stay zero. prefix and tag need at least 1 byte, namespaceId and
        // counter at least 3, and instanceId at least 4, or arraycopy throws.
        byte[] array = new byte[20];
        byte[] frame = new byte[16];

        frame[0] = this.frameType;
        System.arraycopy(this.prefix, 0, frame, 1, 1);
        System.arraycopy(this.namespaceId, 0, frame, 2, 3);
        System.arraycopy(this.instanceId, 0, frame, 5, 4);
        System.arraycopy(this.tag, 0, frame, 10, 1);
        System.arraycopy(this.counter, 0, frame, 11, 3);

        // Stores the hash in mac as a side effect; only its first 4 bytes are used, once as the
        // key and once as the trailer.
        this.mac = HashUtil.hash(frame);

        byte[] rc4EncodedBytes = new Rc4Cipher().crypt(frame, this.mac);

        System.arraycopy(rc4EncodedBytes, 0, array, 0, 16);
        System.arraycopy(this.mac, 0, array, 16, 4);

        return array;
    }

}
