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
import android.os.SystemClock;

import com.andriod.lib.jd.ScanAlarm;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.notification.DeviceEvent;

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
        TestFlags.resetSdk();
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        ScanBatcher.lastBatchTime = 0L;
    }

    /** A clear frame of the given use case, encoded (RC4 + tag) by the project's BeaconPayload. */
    static byte[] frame(int useCase, int major, int minor) {
        return new BeaconPayload(0, (byte) 1, new byte[]{(byte) useCase}, new byte[]{0, 1, 2},
                new byte[]{(byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor},
                new byte[]{(byte) -100}, new byte[]{0, 0, 1}, 0L).encode();
    }

    static android.bluetooth.le.ScanResult advertisement(String mac, byte[] manufacturerData) {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 1, 6}, 0, 3);
        adv.write(new byte[]{(byte) (manufacturerData.length + 3), (byte) 0xFF, (byte) 0xDA, (byte) 0xF0}, 0, 4);
        adv.write(manufacturerData, 0, manufacturerData.length);
        return new android.bluetooth.le.ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                android.bluetooth.le.ScanRecord.parseFromBytes(adv.toByteArray()), -50,
                SystemClock.elapsedRealtimeNanos());
    }

    static ScanResult2 scanResult2(byte[] manufacturerData) {
        android.bluetooth.le.ScanResult result = advertisement("00:11:22:33:44:55", manufacturerData);
        return new ScanResult2(result.getDevice(), ScanRecord.parseFromBytes(result.getScanRecord().getBytes()),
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
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // The compat scanner delivers batches after the report delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void alarmStartsTheScanWithTheChosenSettingsAndFilters() {
        tick();
        tick();
        assertEquals(1, activeScans().size());
        ShadowBluetoothLeScanner.ScanParams scan = activeScans().get(0);
        assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, scan.scanSettings().getScanMode());
        // The compat scanner carries our settings and filters in the intent the radio fires.
        Intent carried = shadowOf(scan.pendingIntent()).getSavedIntent();
        ScanSettings settings = carried.getParcelableExtra("no.nordicsemi.android.support.v18.EXTRA_SETTINGS");
        assertEquals(2000L, settings.getReportDelayMillis());
        ArrayList<ScanFilter> filters = carried.getParcelableArrayListExtra("no.nordicsemi.android.support.v18.EXTRA_FILTERS");
        assertEquals(4, filters.size());
        assertEquals(61658, filters.get(0).getManufacturerId());
        assertEquals("GL CARD", filters.get(2).getDeviceName());
    }

    @Test
    public void eachBeaconIsDecodedAndHandedToItsHandler() throws Exception {
        TestFlags.set(context, (1 << 1) | (1 << 4));
        List<DeviceEvent> whiteLabel = new ArrayList<>();
        AppContainer.getInstance(context).signalListener = whiteLabel::add;
        stubs.BackendServer server = stubs.BackendServer.start();
        // Some uptime: batches closer than the report delay to the previous one (boot) are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        tick();

        ArrayList<android.bluetooth.le.ScanResult> found = new ArrayList<>();
        found.add(advertisement("00:11:22:33:44:01", frame(0x1F, 7, 1)));
        found.add(advertisement("00:11:22:33:44:02", frame(0x4F, 7, 2)));
        found.add(advertisement("00:11:22:33:44:03", frame(0x03, 7, 3)));
        activeScans().get(0).pendingIntent().send(context, 0, new Intent()
                .putExtra("android.bluetooth.le.extra.CALLBACK_TYPE", 1)
                .putParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT", found));

        // Smart retail and micro-interaction (through the requests outbox) reach the backend.
        await(() -> server.uploads.containsKey("smartRetail") && server.uploads.containsKey("requests")
                && whiteLabel.size() == 1);
        server.stop();
    }

    @Test
    public void frameWhoseTagDoesNotVerifyIsDropped() {
        byte[] good = frame(0x1F, 7, 1);
        byte[] tampered = good.clone();
        tampered[19] ^= 1;
        assertEquals(0, ScanProcessor.verifyAndDecrypt(tampered).length);
        assertEquals(0x1F, ScanProcessor.verifyAndDecrypt(good)[1]);

        assertFalse(rejects(new SmartRetailParser(context), good));
        for (ScanProcessor decoder : new ScanProcessor[]{new SmartRetailParser(context),
                new MicroInteractionParser(context), new WhiteLabelProtocol(context), new OverflowSrProtocol(context)}) {
            assertTrue(rejects(decoder, tampered));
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
        TestFlags.set(context, 1);
        NotificationServerResponse decoders = AppContainer.getInstance(context).getScanner().messenger;
        new ScanTask(decoders, context, new ArrayList<>(), new ArrayList<>()).run();
        assertEquals(0, activeScans().size());
    }
}
