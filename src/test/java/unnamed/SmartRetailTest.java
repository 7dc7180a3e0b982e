/*
 * Tests how smart retail signals move between SignalManager's cache, the smart_retail_timeout and
 * overflow_sr tables, the "requests" outbox and the stub backend. setUp drains earlier background
 * work, resets the SDK singletons, starts a fresh BackendServer and clears the static caches. It
 * also replaces the container's listener so that added, updated and removed notifications are
 * recorded as "entering n", "visiting n" and "exit n". Each test builds signals with signal, hands
 * them to a handler from RequestRegistry and waits with TestFlags.idle before checking tables,
 * uploads and events. The last tests check that a signal survives a Parcel round trip and that
 * payload encodings can be read back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notification.NotificationItem;
import app.notification.NotificationListener;
import stubs.BackendServer;

/** Smart retail signals through SignalManager, the "requests" handler and the exit records. */
@RunWith(RobolectricTestRunner.class)
public class SmartRetailTest {
    private Context ctx;
    private BackendServer server;
    private ResultListener handler;
    private ScanResultProcessor processor;
    private DatabaseConnection db;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Waiting before resetSdk lets work a previous test left running finish against its own
        // application.
        TestFlags.idle(() -> true);
        TestFlags.resetSdk();
        ctx = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // These caches are static and outlive each test, so stale entries would change whether a
        // signal counts as new.
        SignalManager.signalCache.clear();
        SignalManager.lastCheckTime = 0;
        RequestRegistry.pendingRequests.clear();
        AppContainer container = AppContainer.getInstance(ctx);
        handler = RequestRegistry.getHandlerForType("smartRetail");
        processor = container.getScanResultProcessor();
        db = container.getDatabase();
        // Each callback records one line, so the tests can assert the exact order and size of
        // notification events.
        container.eventListener = new NotificationListener() {
            @Override public void onAdded(List<NotificationItem> items) { events.add("entering " + items.size()); }
            @Override public void onUpdated(List<NotificationItem> items) { events.add("visiting " + items.size()); }
            @Override public void onRemoved(List<NotificationItem> items) { events.add("exit " + items.size()); }
        };
        BuildDataStore.putString(1, ctx, "PushApp");
    }

    @After
    public void tearDown() {
        server.stop();
    }
    /** A decrypted smart retail frame: type, use case 0x1F, time, major, minor, then the white-label bytes. */
    static BeaconSignal signal(Context ctx, int minor, int whiteLabel0, long foundAt) {
        byte[] payload = {1, 0x1F, 0, 0, 1, 0, 7, 0, (byte) minor, (byte) whiteLabel0, 0x12, 0x34, 0x56, 0, 0, 0};
        BeaconSignal s = new SmartRetailParser(ctx).parseBeacon(ctx, -60, new ArrayList<>(), "AA:BB:CC:DD:EE:FF", -60, 1L, payload);
        // foundAt is overwritten after parsing so each test controls the sighting time.
        s.foundAt = foundAt;
        return s;
    }

    private List<JSONObject> uploaded(String useCase) {
        // A use case with no upload yields an empty list rather than null, so tests can index or
        // check emptiness directly.
        return server.uploads.getOrDefault(useCase, Collections.emptyList());
    }

    @Test
    public void newSignalIsCachedUploadedAndEntering() throws Exception {
        BeaconSignal s = signal(ctx, 1, 0, ClockUtils.currentOffsetTimeMillis(ctx));
        handler.onLoaded(Collections.singletonList(s), processor);
        TestFlags.idle(() -> true);

        assertTrue(SignalManager.getSignalCache(ctx).containsKey(s.data.identifier));
        // A new signal also gets one timeout row, which onStart later uses to find expired
        // signals.
        assertEquals(1, db.countRows("smart_retail_timeout"));
        assertEquals(s.data.identifier, uploaded("smartRetail").get(0).getLong("mm"));
        assertTrue(uploaded("smartRetail").get(0).getBoolean("inout"));
        assertEquals(Collections.singletonList("entering 1"), events);
    }

    @Test
    public void knownSignalKeepsItsFirstSeenTimeAndIsVisiting() throws Exception {
        // With a 1000 ms visiting timer, a second sighting 5000 ms after the first reports
        // "visiting".
        NotificationSetting.TIMER_VISITING.store.writeLong(ctx, 1000L);
        long first = ClockUtils.currentOffsetTimeMillis(ctx) - 5000L;
        handler.onLoaded(Collections.singletonList(signal(ctx, 2, 0, first)), processor);
        BeaconSignal again = signal(ctx, 2, 0, first + 5000L);
        handler.onLoaded(Collections.singletonList(again), processor);
        TestFlags.idle(() -> true);

        BeaconSignal cached = SignalManager.getSignalCache(ctx).get(again.data.identifier);
        // The cached entry keeps the first sighting time, so duration is (first + 5000) - first =
        // 5000 ms.
        assertEquals(first, cached.initialTimestamp);
        assertEquals(5000L, cached.getDuration());
        assertEquals(Arrays.asList("entering 1", "visiting 1"), events);
    }

    @Test
    public void overflowSignalsAreHeldUntilTheNextLoadFlushesThemToRequests() throws Exception {
        long now = ClockUtils.currentOffsetTimeMillis(ctx);
        handler.onLoaded(Collections.singletonList(signal(ctx, 1, 0, now)), processor);
        BeaconSignal overflow = signal(ctx, 4, 0, now);
        // Minor 4 goes through the overflow_sr handler, which stores one row and uploads nothing
        // yet.
        RequestRegistry.getHandlerForType("overflow_sr").onLoaded(Collections.singletonList(overflow), processor);
        assertEquals(1, db.countRows("overflow_sr"));

        // The next smart retail load flushes the held overflow row into the requests upload and
        // empties the table.
        handler.onLoaded(Collections.singletonList(signal(ctx, 1, 0, now)), processor);
        TestFlags.idle(() -> true);
        assertEquals(0, db.countRows("overflow_sr"));
        assertEquals(overflow.data.identifier, uploaded("requests").get(0).getLong("mm"));
    }

    @Test
    public void expiredSignalIsSentAndRemovedOnStart() throws Exception {
        // Eleven minutes old, the signal is past its timeout when onStart runs, so onStart sends a
        // second upload with inout false and drops the cache entry and timeout row.
        BeaconSignal s = signal(ctx, 3, 0, ClockUtils.currentOffsetTimeMillis(ctx) - 11 * 60_000L);
        handler.onLoaded(Collections.singletonList(s), processor);
        TestFlags.idle(() -> true);

        handler.onStart(ctx);
        TestFlags.idle(() -> true);

        assertFalse(SignalManager.getSignalCache(ctx).containsKey(s.data.identifier));
        assertEquals(0, db.countRows("smart_retail_timeout"));
        List<JSONObject> sent = uploaded("smartRetail");
        assertEquals(2, sent.size());
        assertFalse(sent.get(1).getBoolean("inout"));
    }

    @Test
    public void refusedUploadRequeuesThePendingSignalsIntoRequests() throws Exception {
        // With the server refusing, the pending signal must end up as a row in requests, with
        // nothing left in memory or in the smartRetail table.
        server.refuse = true;
        handler.onLoaded(Collections.singletonList(signal(ctx, 4, 0, ClockUtils.currentOffsetTimeMillis(ctx))), processor);
        TestFlags.idle(() -> true);

        assertTrue(RequestRegistry.pendingRequests.isEmpty());
        assertEquals(0, db.countRows("smartRetail"));
        assertEquals(1, db.countRows("requests"));
    }

    @Test
    public void requestsSignalIsQueuedAndSentOnTheNextTick() throws Exception {
        // With white-label byte 0x04 the signal is queued in the requests outbox instead of being
        // cached, and nothing is sent until that handler's onStart runs.
        BeaconSignal s = signal(ctx, 5, 0x04, ClockUtils.currentOffsetTimeMillis(ctx));
        handler.onLoaded(Collections.singletonList(s), processor);
        TestFlags.idle(() -> true);

        assertFalse(SignalManager.getSignalCache(ctx).containsKey(s.data.identifier));
        assertEquals(1, db.countRows("requests"));
        assertTrue(uploaded("requests").isEmpty());

        // The next scan tick sends the outbox.
        RequestRegistry.getHandlerForType("requests").onStart(ctx);
        TestFlags.idle(() -> true);

        assertEquals(0, db.countRows("requests"));
        assertEquals(s.data.identifier, uploaded("requests").get(0).getLong("mm"));
        assertEquals("requests", uploaded("requests").get(0).getString("useCase"));
    }

    @Test
    public void exitEventKeepsServerDeviceTypesAboveTheVisitingTimer() throws Exception {
        // With a 60 s visiting timer, only kept is both present longer than the timer (120 s) and
        // listed in the server's device types, so ExitTask reports one exit.
        NotificationSetting.TIMER_VISITING.store.writeLong(ctx, 60_000L);
        long now = ClockUtils.currentOffsetTimeMillis(ctx);
        BeaconSignal kept = signal(ctx, 6, 0, now);
        kept.initialTimestamp = now - 120_000L;
        BeaconSignal tooShort = signal(ctx, 7, 0, now);
        tooShort.initialTimestamp = now - 30_000L;
        BeaconSignal otherType = signal(ctx, 8, 0, now);
        otherType.initialTimestamp = now - 120_000L;
        otherType.deviceType = 9;
        // The server device type list is stored as a JSON array holding only kept's key.
        NotificationSetting.DEVICE_TYPES_FROM_SERVER.store.writeString(ctx, "[" + kept.getKey() + "]");

        new ExitTask(ctx, Arrays.asList(kept, tooShort, otherType)).run();

        assertEquals(Collections.singletonList("exit 1"), events);
    }

    @Test
    public void signalPassedThroughAParcelKeepsItsKeyAndDuration() {
        BeaconSignal s = signal(ctx, 9, 0x04, 5000L);
        s.initialTimestamp = 1000L;
        s.getDuration();
        Parcel parcel = Parcel.obtain();
        s.writeToParcel(parcel, 0);
        // The read must start from the beginning of the data that writeToParcel just appended.
        parcel.setDataPosition(0);
        BeaconSignal back = BeaconSignal.CREATOR.createFromParcel(parcel);
        assertEquals(s.toJson().toString(), back.toJson().toString());
        assertEquals(s.getKey(), back.getKey());
    }

    @Test
    public void payloadEncodingsAreReadableBack() throws Exception {
        String json = new JSONObject().put("name", "café ✓").toString();
        String encoded = Payloads.PayloadCodec.encode(json);
        // Every char is below 0x80 after encoding, and the JSON still parses to the same non-ASCII
        // name, so the text is escaped rather than lost.
        assertTrue(encoded.chars().allMatch(c -> c < 0x80));
        assertEquals("café ✓", new JSONObject(encoded).getString("name"));

        // The encrypted form is Base64 (flag 0), and its last 4 bytes are the key; Rc4Cipher
        // applied with that key to the rest gives back the UTF-8 JSON.
        byte[] frame = android.util.Base64.decode(Payloads.PayloadCodec.encrypt(json), 0);
        byte[] key = Arrays.copyOfRange(frame, frame.length - 4, frame.length);
        byte[] plain = new Rc4Cipher().crypt(Arrays.copyOf(frame, frame.length - 4), key);
        assertEquals(json, new String(plain, java.nio.charset.StandardCharsets.UTF_8));
    }
}
