package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.notification.DeviceEvent;
import stubs.BackendServer;

/** Micro-interactions, white label callbacks, the signal notification and its daily window. */
@RunWith(RobolectricTestRunner.class)
public class UseCaseAlertsTest {
    private Context ctx;
    private AppContainer container;

    @Before
    public void setUp() throws Exception {
        SmartRetailTest.drain();
        TestFlags.resetSdk();
        ctx = RuntimeEnvironment.getApplication();
        container = AppContainer.getInstance(ctx);
    }

    @Test
    public void microInteractionWritesEntryAndExitAlertsAndPostsItsDuration() throws Exception {
        BackendServer server = BackendServer.start();
        List<String> alerts = new ArrayList<>();
        container.listener = () -> alerts.add("start");
        container.activityListener = record -> alerts.add("show " + record.identifier);
        // A backoff in force keeps the rows queued until the test lifts it.
        PrefKey2.CURRENT_FIBONACCI.pref.writeInt(ctx, 15);
        PrefKey2.LAST_TRY_REQUEST.pref.writeLong(ctx, ClockUtils.currentOffsetTimeMillis(ctx));
        byte[] payload = {1, 0x4F, 0, 0, 1, 0, 9, 0, 1, 0, 0, 0, 0, 0, 0, 0};
        BeaconSignal signal = new MicroInteractionParser(ctx).parseBeacon(ctx, -50, new ArrayList<>(), "AA:BB:CC:DD:EE:01", -50, 1L, payload);
        signal.foundAt = ClockUtils.currentOffsetTimeMillis(ctx) - 5 * 60_000L;
        ResultListener handler = RequestRegistry.getHandlerForType("micro_interaction");

        handler.onLoaded(Collections.singletonList(signal), container.getScanner());
        SmartRetailTest.drain();

        DatabaseConnection db = container.getPermissionHelper();
        try (Cursor c = db.openHelper.getReadableDatabase().rawQuery("SELECT inOut FROM micro_interaction ORDER BY _id", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            c.moveToNext();
            assertEquals(0, c.getInt(0));
        }
        assertEquals(List.of("start", "show " + signal.data.identifier), alerts);

        // Seen again two minutes ago on the offset clock: the exit row moves there.
        PrefKey2.OFF_SET_TIMESTAMP.pref.writeLong(ctx, -2 * 60_000L);
        handler.onLoaded(Collections.singletonList(signal), container.getScanner());
        assertEquals(2, db.countRows("micro_interaction"));
        assertEquals(3 * 60_000L, MicroInteractionManager.queryPendingDurations(db).get(signal.data.identifier), 1000L);

        handler.onFailure(db);
        assertEquals(0, db.countRows("micro_interaction"));
        PrefKey2.CURRENT_FIBONACCI.pref.writeInt(ctx, 0);
        ScanResultProcessor.sendTriggeredMessages(ctx);
        SmartRetailTest.drain();
        server.stop();

        List<JSONObject> sent = server.uploads.get("requests");
        assertEquals(2, sent.size());
        assertEquals(3 * 60_000L, sent.get(1).getLong("duration"), 1000L);
    }

    @Test
    public void whiteLabelSignalReachesTheAppCallback() {
        List<DeviceEvent> events = new ArrayList<>();
        container.signalListener = events::add;
        byte[] payload = {2, 0x03, 0, 0, 1, 0, 5, 0, 6, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77};

        BeaconSignal signal = new WhiteLabelProtocol(ctx).parseBeacon(ctx, -70, new ArrayList<>(), "AA:BB:CC:DD:EE:02", -70, 1L, payload);

        assertEquals(1, events.size());
        assertArrayEquals(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77}, events.get(0).payload);
        assertEquals(signal.data.identifier, events.get(0).eventTime);
        assertEquals(2, events.get(0).kind);
        assertEquals(3_600_000L, signal.timerBus);
    }

    @Test
    public void notificationIsShownWithTitleAndTextOnItsChannel() {
        SignalNotifier.showSignalNotification(ctx, 42, "Offer nearby", "Ten percent off today");

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(42);
        assertEquals("Offer nearby", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten percent off today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("SignalsChannel", n.getChannelId());
        assertEquals(ctx.getString(LibResources.StringResources.SIGNAL_CHANNEL_NAME),
                manager.getNotificationChannel("SignalsChannel").getName().toString());
    }

    @Test
    public void dailyWindowMovesToTodayKeepingItsHours() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -3);
        start.set(Calendar.HOUR_OF_DAY, 8);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 20);
        NotificationSetting.saveInitialTimeRange(ctx, start);
        NotificationSetting.saveFinalTimeRange(ctx, end);

        SignalNotifier.syncCalendars(ctx);

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(ClockUtils.currentOffsetTimeMillis(ctx));
        Calendar movedStart = NotificationSetting.getInitialTimeRange(ctx);
        Calendar movedEnd = NotificationSetting.getFinalTimeRange(ctx);
        assertFalse(SignalNotifier.isDateChanged(movedStart, movedEnd, today));
        assertEquals(8, movedStart.get(Calendar.HOUR_OF_DAY));
        assertEquals(20, movedEnd.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void signalTimesRestartOnANewDayOnly() {
        SignalNotification first = new SignalNotification();
        SignalNotification second = new SignalNotification();
        first.timer = ClockUtils.currentOffsetTimeMillis(ctx) - 2 * 86_400_000L;
        second.timer = first.timer;

        assertTrue(SignalNotifier.updateSignalTimes(first, second, ctx));
        assertEquals(NotificationSetting.getNextTimeNotification(ctx), second.timer - first.timer, 50L);
        first.timer = ClockUtils.currentOffsetTimeMillis(ctx);
        second.timer = first.timer;
        assertFalse(SignalNotifier.updateSignalTimes(first, second, ctx));
    }
}
