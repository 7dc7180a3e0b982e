/*
 * Exercises the device's own advertising on Robolectric's Bluetooth adapter. Advertiser.start
 * builds a frame from the stored user id, the advertising offsets and the offset clock, and
 * publishes it under manufacturer id 0xF0DA in a form that ScanProcessor.verifyAndDecrypt must
 * open. AdvertisingCallback then feeds the radio's outcome into AdapterState: its isAdvertising
 * and restartNeeded flags, the advertiser it keeps, and its listeners for events and the user id.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.bluetooth.le.AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED;
import static android.bluetooth.le.AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeAdvertiser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's own beacon: the frame it advertises, and the radio's answers to a start. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
    private Application context;
    private BluetoothLeAdvertiser leAdvertiser;
    private final List<String> events = new ArrayList<>();
    private final List<Long> userIds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestFlags.resetSdk();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        leAdvertiser = adapter.getBluetoothLeAdvertiser();
        // The user id 0x01020304 shows up as frame bytes 5-8 and is what the success callback
        // reports to userIdListener.
        PrefKey.USER_ID.pref.writeLong(context, 0x01020304L);
        AppContainer.getInstance(context).userIdListener = userIds::add;
    }
    /**
     * Each call takes the AdapterState of a new Advertiser and records listener events by id only.
     */
    private AdapterState state() {
        AdapterState state = new Advertiser(context).state;
        state.listener = (id, timestamp, payload) -> events.add(id);
        return state;
    }

    private static BeaconPayload payload() {
        return new BeaconPayload(0, (byte) 0, new byte[]{0x4F}, new byte[]{0, 1, 2}, new byte[]{1, 2, 3, 4},
                new byte[]{-2}, new byte[]{0, 0, 7}, 1_000L);
    }

    @Test
    public void advertisesTheEncodedFrameThatTheScannerAccepts() throws Exception {
        long before = ClockUtils.currentOffsetTimeMillis(context) / 1000;
        new Advertiser(context).start(context, "4F");
        TestFlags.idle(() -> true);

        byte[] data = shadowOf(leAdvertiser).getLastAdvertisingData().getManufacturerSpecificData().get(0xF0DA);
        // Decryption must succeed for the scanner to accept the frame, and the plain frame is 16
        // bytes.
        byte[] frame = ScanProcessor.verifyAndDecrypt(data);
        assertEquals(16, frame.length);
        assertEquals("micro_interaction", new MicroInteractionParser(context).decodeToText(frame));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, new byte[]{frame[5], frame[6], frame[7], frame[8]});
        // TX offset written by AdvertisingConfig (custom properties off: -2); first advertisement.
        assertEquals(-2, frame[10]);
        assertArrayEquals(new byte[]{0, 0, 1}, new byte[]{frame[11], frame[12], frame[13]});
        // Bytes 2-4 hold the low 24 bits of the offset clock in seconds, big-endian; the
        // five-second slack covers the time the start takes.
        long seconds = ((frame[2] & 0xFF) << 16) | ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
        assertTrue(seconds >= (before & 0xFFFFFF) && seconds <= (before & 0xFFFFFF) + 5);
    }

    @Test
    public void successRecordsTheAdvertiserAndTellsTheListeners() {
        AdapterState state = state();
        BeaconPayload payload = payload();
        // A true return means the start goes ahead.
        assertTrue(state.startAdvertising(payload));
        new AdvertisingCallback(state, leAdvertiser, payload).onStartSuccess(null);

        assertTrue(state.isAdvertising.get());
        assertSame(leAdvertiser, state.advertiser);
        assertEquals(List.of("Advertising started"), events);
        // The stored user id reaches userIdListener once for this successful start.
        assertEquals(List.of(0x01020304L), userIds);
    }

    @Test
    public void alreadyStartedFlagsRestartAndStopsTheRunningAdvertisement() {
        AdapterState state = state();
        BeaconPayload payload = payload();
        state.startAdvertising(payload);
        new AdvertisingCallback(state, leAdvertiser, payload).onStartSuccess(null);

        // A second callback reporting ALREADY_STARTED arrives while the first advertisement runs;
        // the state is torn down and a restart is requested.
        new AdvertisingCallback(state, leAdvertiser, payload).onStartFailure(ADVERTISE_FAILED_ALREADY_STARTED);
        assertTrue(state.restartNeeded.get());
        assertFalse(state.isAdvertising.get());
        assertNull(state.advertiser);
        assertNull(state.advertiseCallback);
        // Index 0 holds the success event from the earlier start.
        assertEquals("start advertising error.", events.get(1));

        // The next start goes ahead and clears the flag.
        assertTrue(state.startAdvertising(payload));
        assertFalse(state.restartNeeded.get());
    }

    @Test
    public void tooManyAdvertisersFlagsRestartOnly() {
        AdapterState state = state();
        BeaconPayload payload = payload();
        state.startAdvertising(payload);
        new AdvertisingCallback(state, leAdvertiser, payload).onStartFailure(ADVERTISE_FAILED_TOO_MANY_ADVERTISERS);
        assertTrue(state.restartNeeded.get());
        assertFalse(state.isAdvertising.get());
        // With no earlier success the error is the only event, and no user id is reported.
        assertEquals(List.of("start advertising error."), events);
        assertTrue(userIds.isEmpty());
    }

}
