/*
 * Starts the real application from a reset SDK and checks two effects of onCreate. The first is a
 * repeating alarm aimed at ScanAlarm every ScanAlarm.INTERVAL_MILLIS. The second is a replacement
 * default crash handler, which writes a row to the errors table for every crash it sees and
 * forwards an ordinary crash to the handler installed before it, but not an IllegalStateException
 * naming ServiceScan.
 */
package com.miraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.andriod.lib.jd.ScanAlarm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AppContainer;
import unnamed.ExecutorPool;
import unnamed.ServiceManager;
import unnamed.TestFlags;

/** The application start: the SDK's crash handler and the scan alarm. */
@RunWith(RobolectricTestRunner.class)
public class MirarenApplicationTest {

    @Test
    public void startInstallsTheCrashHandlerAndSchedulesTheScanAlarm() throws Exception {
        MirarenApplication app = (MirarenApplication) RuntimeEnvironment.getApplication();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (t, e) -> passedOn.add(e);
        // This handler has to be the default before onCreate runs for the forwarding checks below
        // to reach it.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // The SDK singletons outlive a test; start this application from scratch.
        TestFlags.resetSdk();
        app.onCreate();

        CountDownLatch started = new CountDownLatch(1);
        // The alarm is checked only after a task posted to ExecutorPool.secondaryExecutor has run,
        // within five seconds; the check relies on startup work queued there before it having run
        // by then.
        ExecutorPool.secondaryExecutor.execute(started::countDown);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(ScanAlarm.INTERVAL_MILLIS, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScanAlarm.class.getName(), intent.getComponent().getClassName());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertNotSame(previous, handler);
        // Counting rows first lets the check below ask for exactly two new ones, whatever onCreate
        // logged.
        long errors = AppContainer.getInstance(app).getDatabase().countRows("errors");
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("ServiceScan died"));
        assertEquals(1, passedOn.size());
        assertSame(crash, passedOn.get(0));
        assertEquals(errors + 2, AppContainer.getInstance(app).getDatabase().countRows("errors"));
    }
}
