/*
 * Runs the backend-facing paths end to end against a BackendServer started for each test and
 * stopped after it. The paths are queued rows sent by GzipUploader, registration answered through
 * SyncCallback, crashes caught by the default handler and sent by ErrorLogUploader, event tokens
 * from ComponentCallbackListener, and the server-time offset from DeviceInfo. Each test resets the
 * SDK with TestFlags.resetSdk before it takes the Robolectric application. Work that finishes on
 * other threads is awaited with TestFlags.idle and a condition, and asserts run once that
 * condition holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;

import com.andriod.lib.ComponentCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendServer;

/** The uploads, registration, crash reports, event tokens and server clock, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private Application context;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        TestFlags.resetSdk();
        context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test failed, so the server is always stopped before the
        // next test starts its own.
        server.stop();
    }

    /**
     * Puts one row into the requests table of the shared container's database, with time 1, key 7
     * and "{}" in the last column. It returns the connection so the caller can count the rows
     * afterwards.
     */
    private DatabaseConnection queue(String body) {
        DatabaseConnection db = AppContainer.getInstance(context).getDatabase();
        db.insertRequest(body, 1L, "requests", 7L, "{}");
        return db;
    }

    @Test
    public void queuedRecordsAreUploadedAndRemoved() throws Exception {
        DatabaseConnection db = queue("{\"mm\":7}");
        // On a successful upload the table is emptied, the server holds the body with mm 7, and
        // CURRENT_FIBONACCI is 0.
        new GzipUploader(context).sendSignals("1", "requests", "test");
        assertEquals(0, db.countRows("requests"));
        assertEquals(7, server.uploads.get("requests").get(0).getInt("mm"));
        assertEquals(0, SettingKey.CURRENT_FIBONACCI.pref.readInt(context));
    }

    @Test
    public void refusedUploadKeepsTheRowsAndBacksOffUntilTheWaitIsOver() {
        DatabaseConnection db = queue("{\"mm\":7}");
        // The server refuses from here on. The row stays queued and CURRENT_FIBONACCI becomes 9.
        server.refuse = true;
        GzipUploader uploader = new GzipUploader(context);
        uploader.sendSignals("1", "requests", "test");
        assertEquals(1, db.countRows("requests"));
        assertEquals(9, SettingKey.CURRENT_FIBONACCI.pref.readInt(context));
        server.refuse = false;
        // Within the backoff wait nothing is sent.
        uploader.sendSignals("2", "requests", "test");
        assertEquals(1, db.countRows("requests"));
        // The empty upload map shows that the second call never reached the server, even though it
        // now accepts.
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void registrationIsAnsweredAndItsResultAndSettingsStored() throws Exception {
        // The server answers registration with this device type, which is later stored as the JSON
        // text "[42]".
        server.deviceTypes.add(42L);
        BeaconScannerBase scanner = AppContainer.getInstance(context).getScanController();
        new SyncCallback(scanner, context, "a1b2c3d4", "test").onSuccess("Already fixed ts offset.");
        // Registration finishes on another thread, so the test waits until USER_ID is written
        // before it asserts.
        TestFlags.idle(() -> PrefKey.USER_ID.readLong(context) != 0);
        assertEquals(1L, DeviceInfo.getUserId(context));
        assertEquals("a1b2c3d4", server.registrations.get(0).getString("id"));
        assertEquals("token-1", TokenPrefs.token(context));
        assertEquals("[42]", NotificationSetting.DEVICE_TYPES_FROM_SERVER.store.readString(context));
        assertEquals("Offers nearby", NotificationSetting.getNotificationName(context));
    }

    @Test
    public void crashIsStoredEncodedThenUploadedAndTheTableCleared() throws Exception {
        DatabaseConnection db = AppContainer.getInstance(context).getDatabase();
        ServiceManager.getInstance(context);
        // ServiceManager is created first, and then the current default handler is called
        // directly. That stores the exception as one row in errors without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("ServiceScan broke"));
        assertEquals(1, db.countRows("errors"));

        // run() is called on the test thread, so the errors table is already empty when the next
        // line checks it.
        new ErrorLogUploader(context).run();
        assertEquals(0, db.countRows("errors"));
        assertTrue(server.errors.get(0).getString("details").contains("ServiceScan broke"));
    }

    @Test
    public void pendingEventTokensAreUploadedWhenTheUiIsHidden() throws Exception {
        // pendingTokens is static, so tokens left by an earlier test are cleared first.
        ComponentCallbackListener.pendingTokens.clear();
        ComponentCallbackListener listener = new ComponentCallbackListener(context);
        listener.onLowMemory();
        listener.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Low memory and the UI-hidden trim each send one event, two in total, and the first
        // starts with "low_memory:".
        TestFlags.idle(() -> server.events.size() == 2);
        assertTrue(server.events.get(0).toString().startsWith("low_memory:"));
        TestFlags.idle(ComponentCallbackListener.pendingTokens::isEmpty);
    }

    @Test
    public void serverTimeSetsTheOffsetAndASecondSyncWithinAMinuteIsRefused() throws Exception {
        // The 30 s skew is what the offset should come close to. lastRequestTime is set to 0 so
        // that the first sync is not refused as too recent.
        server.clockSkewMillis = 30000L;
        DeviceInfo.lastRequestTime = 0;
        List<String> answers = new ArrayList<>();
        // Records both outcomes as strings, so an error shows up in the assertion messages instead
        // of being lost.
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onError(Throwable th) {
                answers.add("error " + th);
            }
        };
        DeviceInfo.syncTimeOffset(context, callback);
        TestFlags.idle(() -> answers.size() == 1);
        long offset = SettingKey.OFF_SET_TIMESTAMP.pref.readLong(context);
        // The range allows for the request's own delay around the 30000 ms skew.
        assertTrue("offset " + offset, offset > 20000L && offset < 31000L);

        DeviceInfo.syncTimeOffset(context, callback);
        // The refusal arrives at once, with no idle in between, because the first sync happened
        // less than a minute ago.
        assertEquals("Already fixed ts offset.", answers.get(1));
    }
}
