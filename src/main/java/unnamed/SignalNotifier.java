/*
 * Posts high-priority signal notifications on the SignalsChannel channel, limited to a daily time
 * window and a minimum spacing between entries. notifyEntry first moves the stored window onto the
 * current day of the offset clock with syncCalendars, and returns if now is outside it. It then
 * uses updateSignalTimes to detect a new day: a new day resets the shown count, otherwise the
 * stored next time must have passed. After a notification is shown it saves the count plus one and
 * the next allowed time.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.ArrayMap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;

public final class SignalNotifier {
    public static final int SLOT_DEFAULT = 0;

    static {
        new ArrayMap<>();
    }

    /**
     * Moves the saved start and end of the time window onto today's date from the offset clock,
     * keeping their time of day.
     */
    public static void syncCalendars(Context context) {
        long timeMillis = ClockUtils.currentOffsetTimeMillis(context);
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(timeMillis);
        int day = currentTime.get(Calendar.DAY_OF_MONTH);
        int month = currentTime.get(Calendar.MONTH);
        int year = currentTime.get(Calendar.YEAR);
        Calendar initialTime = NotificationSetting.getInitialTimeRange(context);
        initialTime.set(Calendar.DAY_OF_MONTH, day);
        initialTime.set(Calendar.MONTH, month);
        initialTime.set(Calendar.YEAR, year);
        Calendar finalTime = NotificationSetting.getFinalTimeRange(context);
        finalTime.set(Calendar.DAY_OF_MONTH, day);
        finalTime.set(Calendar.MONTH, month);
        finalTime.set(Calendar.YEAR, year);
        // Saving writes the shifted window back, so the reads in notifyEntry compare against
        // today.
        NotificationSetting.saveInitialTimeRange(context, initialTime);
        NotificationSetting.saveFinalTimeRange(context, finalTime);
    }

    public static void showSignalNotification(Context context, int notificationId, String title, String description) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SignalsChannel");
        // 7 combines the compat library's DEFAULT_SOUND, DEFAULT_VIBRATE and DEFAULT_LIGHTS (1, 2
        // and 4).
        builder.setDefaults(7);

        int notificationResourceId = SettingKey.NOTIFICATION_RES_ID.pref.readInt(context);
        // A stored resource id of 0 means none was set, so the platform alert icon is used.
        int iconId = notificationResourceId == 0 ? android.R.drawable.ic_dialog_alert : notificationResourceId;
        if (iconId == 0) {
            iconId = android.R.drawable.ic_popup_reminder;
        }
        builder.setSmallIcon(iconId);
        builder.setBadgeIconType(iconId);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        builder.setContentText(description);
        builder.setContentTitle(title);

        // Created before notify, because on API 26 and up a notification on a channel that does
        // not exist is not shown.
        createSignalChannel(context);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A repeated id replaces the earlier notification; notifyEntry passes the day's count so
        // each entry of a day keeps its own.
        notificationManager.notify(notificationId, builder.build());
        AppLog.Logger2.log("g3", "Notification SIGNAL DETECTED.");
    }

    /**
     * Shows an entry notification, titled with the server's notification name, when the offset
     * clock is inside today's window and the next-time interval has passed since the last one. A
     * new day restarts the count of notifications shown, which is also the notification's id.
     */
    public static void notifyEntry(Context context, String description) {
        syncCalendars(context);
        long now = ClockUtils.currentOffsetTimeMillis(context);
        // Both window ends are inclusive.
        if (now < NotificationSetting.getInitialTimeRange(context).getTimeInMillis()
                || now > NotificationSetting.getFinalTimeRange(context).getTimeInMillis()) {
            return;
        }
        SignalNotification last = new SignalNotification();
        SignalNotification next = new SignalNotification();
        next.timer = NotificationSetting.TIMER_NOTIFICATION_SPACE.store.readLong(context);
        // Recovers the previous notification time from the next time and the spacing. Example:
        // next at 10:30 with a 30-minute spacing gives last at 10:00.
        last.timer = next.timer - NotificationSetting.getNextTimeNotification(context);
        int shown = NotificationSetting.NUMBER_NOTIFICATIONS_SHOWN.store.readInt(context);
        // On a new day the timers are already reset to now and now plus the spacing, so the first
        // entry of the day is shown at once with id 0.
        if (updateSignalTimes(last, next, context)) {
            shown = 0;
        } else if (now < next.timer) {
            return;
        } else {
            // Spacing counts from this notification, not from the previous allowed time.
            next.timer = now + NotificationSetting.getNextTimeNotification(context);
        }
        try {
            showSignalNotification(context, shown, NotificationSetting.getNotificationName(context), description);
        } catch (Exception e) {
            AppLog.Logger.error("g3", e);
            return;
        }
        NotificationSetting.setNotificationsShown(context, shown + 1);
        NotificationSetting.TIMER_NOTIFICATION_SPACE.store.writeLong(context, next.timer);
    }

    /**
     * True when the day, month or year of currentTime differs from that of either calendar.
     */
    public static boolean isDateChanged(Calendar initialTime, Calendar finalTime, Calendar currentTime) {
        int currentDay = currentTime.get(Calendar.DAY_OF_MONTH);
        int currentMonth = currentTime.get(Calendar.MONTH);
        int currentYear = currentTime.get(Calendar.YEAR);
        return currentDay != initialTime.get(Calendar.DAY_OF_MONTH) ||
                currentDay != finalTime.get(Calendar.DAY_OF_MONTH) ||
                currentMonth != initialTime.get(Calendar.MONTH) ||
                currentMonth != finalTime.get(Calendar.MONTH) ||
                currentYear != initialTime.get(Calendar.YEAR) ||
                currentYear != finalTime.get(Calendar.YEAR);
    }

    public static void createSignalChannel(Context context) {
        // Channels exist only from API 26; below that, nothing is created.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel signalChannel = new NotificationChannel("SignalsChannel", context.getString(LibResources.StringResources.SIGNAL_CHANNEL_NAME), NotificationManager.IMPORTANCE_HIGH);
            signalChannel.enableVibration(true);
            new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            signalChannel.enableLights(true);
            signalChannel.setShowBadge(true);
            signalChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManagerCompat.from(context).createNotificationChannel(signalChannel);
        }
    }

    /**
     * Returns false, leaving both timers untouched, when both fall on today's day of the month.
     * Otherwise it sets the first to now and the second to now plus the spacing, then returns
     * true. Only the day of the month is compared, so the same day number in another month counts
     * as the same day. Example: last on the 14th, next on the 15th, today the 15th means a reset.
     */
    public static boolean updateSignalTimes(SignalNotification signalNotification, SignalNotification signalNotification2, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(signalNotification.timer);
        int firstDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(signalNotification2.timer);
        int secondDay = calendar.get(Calendar.DAY_OF_MONTH);
        long now = ClockUtils.currentOffsetTimeMillis(context);
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(now);
        int today = currentTime.get(Calendar.DAY_OF_MONTH);

        if (today == firstDay && today == secondDay) {
            return false;
        }
        long differenceInMillis = NotificationSetting.getNextTimeNotification(context);
        signalNotification.timer = ClockUtils.currentOffsetTimeMillis(context);
        signalNotification2.timer = ClockUtils.currentOffsetTimeMillis(context) + differenceInMillis;
        return true;
    }
}
