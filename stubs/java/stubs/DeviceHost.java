package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.AppContainer;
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

        // The start-up runs; its last step schedules the scan alarm.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++) {
            idle(50);
        }
        System.out.println("== the scan alarm fires");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(1000);

        ShadowBluetoothLeScanner radio = shadowOf(adapter.getBluetoothLeScanner());
        System.out.println("== the radio finds three beacons");
        ArrayList<ScanResult> found = new ArrayList<>();
        found.add(advertisement(adapter, "00:11:22:33:44:01", frame(0x1F, 7, 1)));
        found.add(advertisement(adapter, "00:11:22:33:44:02", frame(0x4F, 7, 2)));
        found.add(advertisement(adapter, "00:11:22:33:44:03", frame(0x03, 7, 3)));
        radio.getActiveScans().get(0).pendingIntent().send(app, 0, new Intent()
                .putExtra("android.bluetooth.le.extra.CALLBACK_TYPE", 1)
                .putParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT", found));
        idle(3000);

        System.out.println("== the next tick");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(3000);

        System.out.println("== the backend holds: registrations " + backend.registrations + ", uploads " + backend.uploads);
        System.out.println("== the queues: requests " + AppContainer.getInstance(app).getPermissionHelper().countRows("requests")
                + ", smartRetail " + AppContainer.getInstance(app).getPermissionHelper().countRows("smartRetail")
                + ", micro_interaction " + AppContainer.getInstance(app).getPermissionHelper().countRows("micro_interaction"));
        backend.stop();
    }

    /** Lets the main looper and the SDK's executors run for about the given time. */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** A beacon's manufacturer data: a clear frame of the use case, encoded (RC4 + tag) by the SDK. */
    private static byte[] frame(int useCase, int major, int minor) {
        return new BeaconPayload(0, (byte) 1, new byte[]{(byte) useCase}, new byte[]{0, 1, 2},
                new byte[]{(byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor},
                new byte[]{(byte) -100}, new byte[]{0, 0, 1}, 0L).encode();
    }

    private static ScanResult advertisement(BluetoothAdapter adapter, String mac, byte[] data) {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 1, 6}, 0, 3);
        adv.write(new byte[]{(byte) (data.length + 3), (byte) 0xFF, (byte) 0xDA, (byte) 0xF0}, 0, 4);
        adv.write(data, 0, data.length);
        return new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(adv.toByteArray()), -50,
                SystemClock.elapsedRealtimeNanos());
    }
}
