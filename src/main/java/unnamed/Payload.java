package unnamed;

/**
 * Models the payload of an http request.
 */
public final class Payload {

    // 0 = text payload, 1 = byte payload
    public final int kind;
    public String text;
    public byte[] bytes;

    /**
     * The text constructor leaves bytes null; the byte constructor leaves text null.
     */
    public Payload(String text) {
        this.kind = 0;
        this.text = text;
    }

    public Payload(byte[] bytes) {
        this.kind = 1;
        this.bytes = bytes;
    }
}
