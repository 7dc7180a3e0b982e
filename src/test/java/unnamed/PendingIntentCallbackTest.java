/*
 * Checks PendingIntentCallback, which turns scanner callbacks into broadcasts sent through a
 * PendingIntent. A single result goes out with its callback type, a batch as callback type 1, and
 * an error code in its own extra. A batch that arrives within the report delay of the previous one
 * is dropped, and nothing is sent while context is null. A receiver registered by the test
 * collects the intents once the main looper idles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PendingIntentCallbackTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Intent> received = new ArrayList<>();

    /**
     * Registers a non-exported receiver for test.SCAN_RESULTS and points the PendingIntent at this
     * package. FLAG_MUTABLE is needed so that extras can be filled in when it is sent. context is
     * set directly, because the callback sends through it.
     */
    private PendingIntentCallback callback(long reportDelay) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("test.SCAN_RESULTS"), Context.RECEIVER_NOT_EXPORTED);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("test.SCAN_RESULTS").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
        PendingIntentCallback callback = new PendingIntentCallback(pendingIntent,
                new ScanSettings.Builder().setReportDelay(reportDelay).build());
        callback.context = context;
        return callback;
    }

    private static BleScanResult result(String mac) {
        return new BleScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -60, 0L);
    }

    /**
     * Broadcasts are only delivered when the main looper runs.
     */
    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forwardsOneResultABatchAndAnErrorCode() {
        PendingIntentCallback callback = callback(0);
        callback.onItem(2, result("00:11:22:33:44:01"));
        callback.onList(Arrays.asList(result("00:11:22:33:44:02"), result("00:11:22:33:44:03")));
        callback.onStatus(3);
        deliver();

        assertEquals(3, received.size());
        Intent one = received.get(0);
        assertEquals(2, one.getIntExtra("android.bluetooth.le.extra.CALLBACK_TYPE", -1));
        // Even a single result is sent as a one-element list extra.
        ArrayList<BleScanResult> single = one.getParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT");
        assertEquals("00:11:22:33:44:01", single.get(0).device.getAddress());
        Intent batch = received.get(1);
        assertEquals(1, batch.getIntExtra("android.bluetooth.le.extra.CALLBACK_TYPE", -1));
        assertEquals(2, batch.getParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT").size());
        assertEquals(3, received.get(2).getIntExtra("android.bluetooth.le.extra.ERROR_CODE", -1));
    }

    @Test
    public void batchesCloserThanTheReportDelayAreDropped() {
        // Moves the clock 10 s forward first, so the first batch is far more than the 2000 ms
        // report delay from clock zero.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        PendingIntentCallback callback = callback(2000);
        List<BleScanResult> batch = Collections.singletonList(result("00:11:22:33:44:04"));
        callback.onList(batch);
        // The same batch sent again at once falls within 2000 ms, so it is dropped.
        callback.onList(batch);
        deliver();
        assertEquals(1, received.size());

        // After exactly the report delay, the next batch is sent.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        callback.onList(batch);
        deliver();
        assertEquals(2, received.size());
    }

    @Test
    public void withoutAContextNothingIsSent() {
        PendingIntentCallback callback = callback(0);
        // With context null, onStatus sends nothing at all.
        callback.context = null;
        callback.onStatus(1);
        deliver();
        assertEquals(0, received.size());
    }
}
