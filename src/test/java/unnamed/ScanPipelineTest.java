/*
 * Drives the scan pipeline end to end under Robolectric, from the fifteen-minute scan alarm to the
 * decoders and the backend. tick schedules and fires the alarm, which starts a BLE scan through
 * the compat scanner's PendingIntent; tests then inspect that scan's settings and filters or
 * deliver fake results by sending that intent. setUp resets the SDK singletons, grants location
 * and Bluetooth permissions, turns the adapter on and clears ScanBatcher.lastBatchTime, because
 * the batcher keeps static state across tests. Other tests check that a frame fails decoding once
 * one bit is flipped, and that decoder flag value 1 stops the running scan.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;

import com.andriod.lib.jd.ScanAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.notification.DeviceEvent;
import stubs.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ScanPipelineTest {
    private Application context;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws InterruptedException {
        // Resetting first keeps singletons built for an earlier test's application out of this
        // one.
        TestFlags.resetSdk();
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        // The batcher drops batches that come too soon after the previous one, so this static must
        // start at zero in every test.
        ScanBatcher.lastBatchTime = 0L;
    }
    /**
     * Re-parses the raw scan record bytes of a Robolectric advertisement into the SDK's own
     * ScanRecord, so decoders see the same BleScanResult shape the radio path produces.
     */
    static BleScanResult scanResult2(byte[] manufacturerData) {
        android.bluetooth.le.ScanResult result = DeviceHost.advertisement(BluetoothAdapter.getDefaultAdapter(), "00:11:22:33:44:55", manufacturerData);
        return new BleScanResult(result.getDevice(), ScanRecord.parseFromBytes(result.getScanRecord().getBytes()),
                result.getRssi(), result.getTimestampNanos());
    }

    private List<ShadowBluetoothLeScanner.ScanParams> activeScans() {
        return shadowOf(adapter.getBluetoothLeScanner()).getActiveScans();
    }

    /** Schedules the scan alarm and fires it. */
    private void tick() {
        ScanAlarm.scheduleAlarm(context);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Each tick also checks that the alarm repeats every fifteen minutes before firing it.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
        alarms.fireAlarm(alarm);
        // Firing only queues the alarm's work on the main looper; idling runs it so the scan has
        // started when tick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmStartsTheScanWithTheChosenSettingsAndFilters() {
        tick();
        // Ticking twice while one scan is still active must not start a second scan.
        tick();
        assertEquals(1, activeScans().size());
        ShadowBluetoothLeScanner.ScanParams scan = activeScans().get(0);
        assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, scan.scanSettings().getScanMode());
        // The compat scanner carries our settings and filters in the intent the radio fires.
        Intent carried = shadowOf(scan.pendingIntent()).getSavedIntent();
        ScanSettings settings = carried.getParcelableExtra("no.nordicsemi.android.support.v18.EXTRA_SETTINGS");
        // The batched report delay is 2000 ms, the same value the settings rules tests expect for
        // the batched profile.
        assertEquals(2000L, settings.getReportDelayMillis());
        ArrayList<ScanFilter> filters = carried.getParcelableArrayListExtra("no.nordicsemi.android.support.v18.EXTRA_FILTERS");
        // The index-based checks below rely on the filter order the SDK builds.
        assertEquals(4, filters.size());
        assertEquals(61658, filters.get(0).getManufacturerId());
        assertEquals("GL CARD", filters.get(2).getDeviceName());
    }

    @Test
    public void eachBeaconIsDecodedAndHandedToItsHandler() throws Exception {
        // Bits 1 and 4 give (1 << 1) | (1 << 4) = 2 + 16 = 18, stored as the string "18".
        TestFlags.set(context, (1 << 1) | (1 << 4));
        List<DeviceEvent> whiteLabel = new ArrayList<>();
        // White-label events are collected here, and the wait below expects exactly one.
        AppContainer.getInstance(context).signalListener = whiteLabel::add;
        stubs.BackendServer server = stubs.BackendServer.start();
        // Some uptime: batches closer than the report delay to the previous one (boot) are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        tick();

        ArrayList<android.bluetooth.le.ScanResult> found = new ArrayList<>();
        found.add(DeviceHost.advertisement(BluetoothAdapter.getDefaultAdapter(), "00:11:22:33:44:01", DeviceHost.frame(0x1F, 7, 1)));
        found.add(DeviceHost.advertisement(BluetoothAdapter.getDefaultAdapter(), "00:11:22:33:44:02", DeviceHost.frame(0x4F, 7, 2)));
        found.add(DeviceHost.advertisement(BluetoothAdapter.getDefaultAdapter(), "00:11:22:33:44:03", DeviceHost.frame(0x03, 7, 3)));
        // A result the radio reports without a scan record is skipped, not the whole batch.
        ScanBatcher.Holder.INSTANCE.pendingResults.put("00:11:22:33:44:04", new no.nordicsemi.android.support.v18.scanner.ScanResult(
                adapter.getRemoteDevice("00:11:22:33:44:04"), null, -50, 0L));
        // Sending the scan's own PendingIntent with the platform callback extras mimics the radio
        // delivering a batch of three results.
        activeScans().get(0).pendingIntent().send(context, 0, new Intent()
                .putExtra("android.bluetooth.le.extra.CALLBACK_TYPE", 1)
                .putParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT", found));

        // Smart retail and micro-interaction (through the requests outbox) reach the backend.
        TestFlags.idle(() -> server.uploads.containsKey("smartRetail") && server.uploads.containsKey("requests")
                && whiteLabel.size() == 1);
        server.stop();
    }

    @Test
    public void frameWhoseTagDoesNotVerifyOrOtherDevicesDataIsDropped() {
        byte[] good = DeviceHost.frame(0x1F, 7, 1);
        byte[] tampered = good.clone();
        // Flipping the lowest bit of byte 19 must make verification fail, so verifyAndDecrypt
        // returns an empty array.
        tampered[19] ^= 1;
        assertEquals(0, ScanProcessor.verifyAndDecrypt(tampered).length);
        // The untouched frame decrypts, and its byte at index 1 is 0x1F, the same value passed to
        // DeviceHost.frame.
        assertEquals(0x1F, ScanProcessor.verifyAndDecrypt(good)[1]);

        assertFalse(rejects(new SmartRetailParser(context), good));
        // Another company's manufacturer data, e.g. a phone nearby
        BleScanResult otherDevice = new BleScanResult(adapter.getRemoteDevice("00:11:22:33:44:06"),
                ScanRecord.parseFromBytes(new byte[]{2, 1, 6, 5, (byte) 0xFF, 0x4C, 0x00, 1, 2}), -50, 0L);
        // All four decoders must reject the tampered frame and must filter out a result that
        // carries another device's manufacturer data.
        for (ScanProcessor decoder : new ScanProcessor[]{new SmartRetailParser(context),
                new MicroInteractionParser(context), new WhiteLabelProtocol(context), new OverflowSrProtocol(context)}) {
            assertTrue(rejects(decoder, tampered));
            // A mutable copy of the list is passed, since filterScans may remove entries from the
            // list it is given.
            assertTrue(decoder.filterScans(new ArrayList<>(List.of(otherDevice)), 0).isEmpty());
        }
    }

    /** ScanTask counts a decoder that throws in isValid as rejecting the result. */
    private static boolean rejects(ScanProcessor decoder, byte[] manufacturerData) {
        try {
            return !decoder.isValid(scanResult2(manufacturerData));
        } catch (Exception e) {
            return true;
        }
    }

    @Test
    public void flagZeroStopsTheScan() {
        tick();
        assertEquals(1, activeScans().size());
        // Value 1 sets only bit 0 of the decoder flags; running a ScanTask must then stop the scan
        // the tick started.
        TestFlags.set(context, 1);
        UseCaseDecoders decoders = AppContainer.getInstance(context).getScanResultProcessor().allDecoders;
        new ScanTask(decoders, context, new ArrayList<>(), new ArrayList<>()).run();
        assertEquals(0, activeScans().size());
    }
}
