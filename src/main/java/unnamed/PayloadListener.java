/*
 * Callback that receives an id, a timestamp and raw payload bytes.
 */
package unnamed;

public interface PayloadListener {
    void onPayload(String id, long timestamp, byte[] payload);
}
