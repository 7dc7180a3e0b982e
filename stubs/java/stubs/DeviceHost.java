package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.AppContainer;
import unnamed.BeaconSignal;
import unnamed.BuildDataStore;
import unnamed.SignalManager;
import unnamed.TestFlags;
import unnamed.BeaconPayload;

/**
 * Stand-in for the device the app runs on (the README's start command): Robolectric boots the
 * application from the manifest, and this host gives it what a phone would: Bluetooth on, the
 * permissions granted, the scan alarm firing, and the advertisements of three beacons (smart
 * retail, micro-interaction, white label) made with the project's own BeaconPayload. The backend is
 * the stand-in server. The app's log goes to standard output (robolectric.logging=stdout).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));

        // The host app's API key; the SDK's clock starts twenty minutes behind through the server clock.
        BuildDataStore.putString(1, app, "PushApp");
        backend.clockSkewMillis = -20 * 60_000L;

        // The start-up runs; its last step schedules the scan alarm.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        TestFlags.idle(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowBluetoothLeScanner radio = shadowOf(adapter.getBluetoothLeScanner());
        ArrayList<ScanResult> found = new ArrayList<>();
        found.add(advertisement(adapter, "00:11:22:33:44:01", frame(0x1F, 7, 1)));
        found.add(advertisement(adapter, "00:11:22:33:44:03", frame(0x03, 7, 3)));
        found.add(advertisement(adapter, "00:11:22:33:44:02", frame(0x4F, 7, 2)));
        for (long skew : new long[]{-20, -17}) {
            System.out.println("== the scan alarm fires " + -skew + " minutes ago");
            backend.clockSkewMillis = skew * 60_000L;
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            idle(1000);
            // The micro-interaction beacon is in range for the first tick only, reported twice. The SDK
            // takes one batch each 30 s.
            if (skew != -20) {
                Thread.sleep(30_000);
            }
            System.out.println("== the radio finds " + (skew == -20 ? "three beacons" : "the smart retail and white label beacons"));
            report(app, radio, skew == -20 ? found : found.subList(0, 2));
            if (skew == -20) {
                Thread.sleep(30_000);
                System.out.println("== the radio finds the three beacons again");
                report(app, radio, found);
            }
            // The server answers the next registration with the smart retail beacon's device type.
            for (BeaconSignal seen : SignalManager.getSignalCache(app).values()) {
                backend.deviceTypes.add(seen.getKey());
            }
        }
        backend.clockSkewMillis = 0;
        for (int i = 0; i < 2; i++) {
            System.out.println("== the scan alarm fires now; the beacons are gone");
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            idle(3000);
        }

        System.out.println("== the backend holds: registrations " + backend.registrations + ", uploads " + backend.uploads);
        System.out.println("== the queues: requests " + AppContainer.getInstance(app).getDatabase().countRows("requests")
                + ", smartRetail " + AppContainer.getInstance(app).getDatabase().countRows("smartRetail")
                + ", micro_interaction " + AppContainer.getInstance(app).getDatabase().countRows("micro_interaction")
                + "; active scans " + radio.getActiveScans().size() + ", notifications "
                + shadowOf(app.getSystemService(NotificationManager.class)).size());
        backend.stop();
    }

    /** The running scan's PendingIntent delivers a batch of results. */
    private static void report(Application app, ShadowBluetoothLeScanner radio, List<ScanResult> results) throws Exception {
        radio.getActiveScans().get(0).pendingIntent().send(app, 0, new Intent()
                .putExtra("android.bluetooth.le.extra.CALLBACK_TYPE", 1)
                .putParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT", new ArrayList<>(results)));
        idle(3000);
    }

    /** Lets the device run for about the given time of its clock. */
    private static void idle(long millis) throws InterruptedException {
        long until = SystemClock.uptimeMillis() + millis;
        TestFlags.idle(() -> SystemClock.uptimeMillis() >= until);
    }

    /** A beacon's manufacturer data: a clear frame of the use case, encoded (RC4 + tag) by the SDK. */
    public static byte[] frame(int useCase, int major, int minor) {
        return new BeaconPayload(0, (byte) 1, new byte[]{(byte) useCase}, new byte[]{0, 1, 2},
                new byte[]{(byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor},
                new byte[]{(byte) -100}, new byte[]{0, 0, 1}, 0L).encode();
    }

    public static ScanResult advertisement(BluetoothAdapter adapter, String mac, byte[] data) {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 1, 6}, 0, 3);
        adv.write(new byte[]{(byte) (data.length + 3), (byte) 0xFF, (byte) 0xDA, (byte) 0xF0}, 0, 4);
        adv.write(data, 0, data.length);
        return new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(adv.toByteArray()), -50,
                SystemClock.elapsedRealtimeNanos());
    }
}
