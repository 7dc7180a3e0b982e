/*
 * Runs once per start request: reads the offset clock and the stored preferences, builds one
 * frame, and passes the finished BeaconPayload to the shared AdapterState.
 */
package unnamed;

import android.content.Context;

/**
 * Builds the device's beacon frame and starts advertising it: use case from data, server time
 * (seconds, 3 bytes), user id (4 bytes; before registration the advertising id's hash), the
 * TX offset as reference power, and the advertisement counter.
 */
public final class AdvertisingStartTask implements Runnable {
    public final Advertiser advertiser;
    public final Context context;
    public final String advertisingId;
    public final String useCase;

    public AdvertisingStartTask(Advertiser advertiser, Context context, String advertisingId, String useCase) {
        this.advertiser = advertiser;
        this.context = context;
        this.advertisingId = advertisingId;
        this.useCase = useCase;
    }

    @Override
    public final void run() {
        AdapterState state = advertiser.state;
        long timestamp = ClockUtils.currentOffsetTimeMillis(context);
        long userId = PrefKey.USER_ID.readLong(context);
        // A stored user id of 0 counts as unregistered. Otherwise the user id's low 32 bits go
        // most significant first, so 0x01020304 gives the bytes 01 02 03 04.
        byte[] instanceId = userId != 0
                ? new byte[]{BeaconPayload.shiftByte(userId, 24), BeaconPayload.shiftByte(userId, 16),
                        BeaconPayload.shiftByte(userId, 8), BeaconPayload.shiftByte(userId, 0)}
                : HashUtil.hash(advertisingId.getBytes());
        AppContainer.getInstance(context).getAdvertisingConfig();
        // The cast keeps only the low 8 bits of the stored int.
        byte txOffset = (byte) PrefKey.TX_OFFSET.readInt(context);
        // The shared counter rises on every run, but only its low 24 bits are sent, so a count of
        // 16777216 goes out as 00 00 00.
        int count = state.counter.incrementAndGet();
        byte[] counter = {BeaconPayload.shiftByte(count, 16), BeaconPayload.shiftByte(count, 8), BeaconPayload.shiftByte(count, 0)};
        // useCase is parsed as hex, so "4F" gives 79; text that is not hex throws
        // NumberFormatException out of run, and nothing is advertised.
        BeaconPayload payload = new BeaconPayload(0, new BeaconPayload.Header().type,
                new byte[]{(byte) Integer.parseInt(useCase, 16)}, BeaconPayload.encodeTimestamp(timestamp),
                instanceId, new byte[]{txOffset}, counter, timestamp);
        state.startAdvertising(payload);
    }
}
