package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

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
    /**
     * Fetched from AppContainer.getInstance in setUp; the tests set its listener fields and read
     * its database and scan-result processor from it.
     */
    private AppContainer container;

    @Before
    public void setUp() throws Exception {
        TestFlags.idle(() -> true);
        TestFlags.resetSdk();
        ctx = RuntimeEnvironment.getApplication();
        container = AppContainer.getInstance(ctx);
    }

    @Test
    public void microInteractionSendsItsFirstSightingThenItsDurationOnceGone() throws Exception {
        BackendServer server = BackendServer.start();
        List<String> alerts = new ArrayList<>();
        // Both listeners append to one list, so the assert below checks their order as well as
        // their count: start first, then show.
        container.listener = () -> alerts.add("start");
        container.activityListener = record -> alerts.add("show " + record.identifier);
        ResultListener handler = RequestRegistry.getHandlerForType("micro_interaction");
        DatabaseConnection db = container.getDatabase();
        byte[] payload = {1, 0x4F, 0, 0, 1, 0, 9, 0, 1, 0, 0, 0, 0, 0, 0, 0};
        // Seen five and then three minutes ago on the offset clock.
        SettingKey.OFF_SET_TIMESTAMP.pref.writeLong(ctx, -5 * 60_000L);
        BeaconSignal signal = new MicroInteractionParser(ctx).parseBeacon(ctx, -50, new ArrayList<>(), "AA:BB:CC:DD:EE:01", -50, 1L, payload);
        // The handler is the one registered for the micro_interaction type; it gets the parsed
        // signal together with the container's scan-result processor.
        handler.onLoaded(Collections.singletonList(signal), container.getScanResultProcessor());
        TestFlags.idle(() -> true);
        // Only the first sighting is checked here; the alerts list is not checked again after the
        // second sighting.
        assertEquals(List.of("start", "show " + signal.data.identifier), alerts);
        SettingKey.OFF_SET_TIMESTAMP.pref.writeLong(ctx, -3 * 60_000L);
        signal = new MicroInteractionParser(ctx).parseBeacon(ctx, -50, new ArrayList<>(), "AA:BB:CC:DD:EE:01", -50, 1L, payload);
        handler.onLoaded(Collections.singletonList(signal), container.getScanResultProcessor());
        TestFlags.idle(() -> true);
        // A tick at that time: it has not been gone for a minute on the SDK's clock.
        handler.onStart(ctx);
        // Both sightings, at -5 and -3 minutes, are still stored, and only the entry request has
        // been uploaded so far.
        assertEquals(2, db.countRows("micro_interaction"));
        assertEquals(1, server.uploads.get("requests").size());

        // The next tick, now, finds it gone for more than a minute.
        SettingKey.OFF_SET_TIMESTAMP.pref.writeLong(ctx, 0L);
        // The offset is now 0, so the last sighting was three minutes ago, more than the one
        // minute this tick needs to count the interaction as gone.
        handler.onStart(ctx);
        TestFlags.idle(() -> true);
        server.stop();

        // Leaving clears both stored sightings from the table.
        assertEquals(0, db.countRows("micro_interaction"));
        List<JSONObject> sent = server.uploads.get("requests");
        assertEquals(2, sent.size());
        // The first upload is the entry, marked by inout true.
        assertTrue(sent.get(0).getBoolean("inout"));
        // The duration runs from the first sighting to the last: -3 min minus -5 min gives 120,000
        // ms, with 1,000 ms of slack.
        assertEquals(2 * 60_000L, sent.get(1).getLong("duration"), 1000L);
    }

    @Test
    public void whiteLabelSignalReachesTheAppCallback() {
        List<DeviceEvent> events = new ArrayList<>();
        // The callback gets the DeviceEvent that parsing produces.
        container.signalListener = events::add;
        byte[] payload = {2, 0x03, 0, 0, 1, 0, 5, 0, 6, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77};

        // No handler or processor is called here, so the event checked below is delivered during
        // parseBeacon itself.
        BeaconSignal signal = new WhiteLabelProtocol(ctx).parseBeacon(ctx, -70, new ArrayList<>(), "AA:BB:CC:DD:EE:02", -70, 1L, payload);

        assertEquals(1, events.size());
        // The expected payload is the last seven bytes of the input frame, unchanged.
        assertArrayEquals(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77}, events.get(0).payload);
        assertEquals(signal.data.identifier, events.get(0).identifier);
        assertEquals(2, events.get(0).deviceType);
        // 3,600,000 ms is one hour.
        assertEquals(3_600_000L, signal.timerBus);
    }

    @Test
    public void entryPostsTheSignalNotificationOnlyInsideTheDailyWindow() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // Only the hour is set, so the offset clock reads today at 12 with the current minutes and
        // seconds.
        SettingKey.OFF_SET_TIMESTAMP.pref.writeLong(ctx, noon.getTimeInMillis() - System.currentTimeMillis());
        NotificationSetting.NOTIFICATION_NAME.store.writeString(ctx, "Offers nearby");
        BuildDataStore.putString(1, ctx, "PushApp");
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // With the window at 13:00–14:00 and the clock at 12:xx, the entry below falls outside it.
        NotificationSetting.setInitialTimeRange(ctx, "13:00");
        NotificationSetting.setFinalTimeRange(ctx, "14:00");
        enter(11);
        assertEquals(0, shadowOf(manager).size());
        // Widening the window to start at 11:00 puts 12:xx inside it, so the next entry posts.
        NotificationSetting.setInitialTimeRange(ctx, "11:00");
        enter(12);
        // The next entry within the next-time interval posts none.
        enter(13);

        // One notification in total: the entry at 11 posted none and the entry at 13 came within
        // the next-time interval.
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Offers nearby", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("SignalsChannel", n.getChannelId());
        // The channel is created under the library's own string resource as its visible name.
        assertEquals(ctx.getString(LibResources.StringResources.SIGNAL_CHANNEL_NAME),
                manager.getNotificationChannel("SignalsChannel").getName().toString());
    }

    /**
     * Builds a smart retail sighting stamped with the current offset time and runs the sync task
     * at once on the test thread. Each call passes a different minor.
     */
    private void enter(int minor) {
        BeaconSignal signal = SmartRetailTest.signal(ctx, minor, 0, ClockUtils.currentOffsetTimeMillis(ctx));
        new SignalSyncTask(SignalManager.Holder.instance, container.getScanResultProcessor(), List.of(signal)).run();
    }

    @Test
    public void dailyWindowMovesToTodayKeepingItsHours() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -3);
        // Only the hour is set, so both ends keep the current minutes and seconds and differ only
        // in their hour, 8 against 20.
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
        // After syncCalendars, the window's dates match today's offset date, and the hours are
        // unchanged.
        assertFalse(SignalNotifier.isDateChanged(movedStart, movedEnd, today));
        assertEquals(8, movedStart.get(Calendar.HOUR_OF_DAY));
        assertEquals(20, movedEnd.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void signalTimesRestartOnANewDayOnly() {
        SignalNotification first = new SignalNotification();
        SignalNotification second = new SignalNotification();
        // Two days back: 2 × 86,400,000 = 172,800,000 ms before the offset clock.
        first.timer = ClockUtils.currentOffsetTimeMillis(ctx) - 2 * 86_400_000L;
        second.timer = first.timer;

        assertTrue(SignalNotifier.updateSignalTimes(first, second, ctx));
        // On a new day, the second timer is set to the first plus the next-notification interval,
        // within 50 ms.
        assertEquals(NotificationSetting.getNextTimeNotification(ctx), second.timer - first.timer, 50L);
        first.timer = ClockUtils.currentOffsetTimeMillis(ctx);
        second.timer = first.timer;
        // Timers that are already on today's date are left as they are, and the method returns
        // false.
        assertFalse(SignalNotifier.updateSignalTimes(first, second, ctx));
    }
}
