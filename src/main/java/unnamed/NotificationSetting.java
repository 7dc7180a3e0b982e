/*
 * Names the preference keys for notification scheduling; each constant wraps a PrefValue that
 * reads and writes its key, and static accessors sit on top. The initial range, final range and
 * next-notification time are cached in static fields, where -1 means not yet loaded. The first
 * getter call fills the cache from the store, and later calls return the cached value. The range
 * setters parse an "HH:mm" string onto today's date, then write the millis and refresh the cache
 * together. Non-positive stored values fall back to defaults: today at 00:00, today at 23:59, and
 * 3,600,000 ms.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppLog.Logger;

public enum NotificationSetting {

    TIMER_VISITING("timer_visiting"),
    NOTIFICATION_NAME("notification_name"),
    TIMER_NOTIFICATION_SPACE("timer_notification_space"),
    NOTIFICATION_TAG("notification_tag"),
    NUMBER_NOTIFICATIONS_SHOWN("number_notifications_shown"),
    DEVICE_TYPES_FROM_SERVER("device_types_from_server"),
    MAX_NOTIFICATIONS_PER_DAY("max_notifications_per_day"),
    NEXT_TIME_NOTIFICATION("next_time_notification"),
    INITIAL_TIME_RANGE("initial_range"),
    FINAL_TIME_RANGE("last_range");

    /**
     * Created once per constant from its key; every static accessor here reads and writes through
     * it.
     */
    public PrefValue store;

    private NotificationSetting(String key) {
        store = new PrefValue(key);
    }

    /**
     * -1 marks each cache as not loaded. A stored value of exactly -1 keeps the cache unloaded, so
     * the store is read again on every call.
     */
    public static int shownCount = -1;
    public static long cachedInitialRange = -1;
    public static long cachedFinalRange = -1;
    public static long cachedNextTime = -1;

    public static Calendar getFinalTimeRange(Context context) {
        if (cachedFinalRange == -1) {
            cachedFinalRange = FINAL_TIME_RANGE.store.readLong(context);
        }

        long timeInMillis = cachedFinalRange;
        // A non-positive stored value is cached as-is, so the default is rebuilt from the current
        // date on every call. If parsing the default throws, timeInMillis keeps the non-positive
        // value and the calendar lands at or before the epoch.
        if (cachedFinalRange <= 0) {
            try {
                Calendar c = parseTime("23:59:59");
                timeInMillis = c.getTimeInMillis();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Calendar s = Calendar.getInstance();
        s.setTimeInMillis(timeInMillis);
        return s;
    }

    /**
     * The "HH:mm" pattern reads the hour and minute, which are then moved onto a calendar for the
     * current date and time zone, so the same string yields a different instant each day. Example:
     * "09:30" gives today at 09:30. Unreadable text throws, either from parse or from the null
     * check.
     */
    public static Calendar parseTime(String timeToParse) throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
        Date parsedDate = fmt.parse(timeToParse);
        if (parsedDate == null) {
            throw new Exception("invalid timer");
        }
        System.out.println(parsedDate);
        Calendar parsedTime = Calendar.getInstance();
        parsedTime.setTime(parsedDate);
        System.out.println("hour: " + parsedTime.get(Calendar.HOUR_OF_DAY));
        Calendar finalTime = Calendar.getInstance();
        finalTime.set(Calendar.HOUR_OF_DAY, parsedTime.get(Calendar.HOUR_OF_DAY));
        finalTime.set(Calendar.MINUTE, parsedTime.get(Calendar.MINUTE));
        finalTime.set(Calendar.SECOND, parsedTime.get(Calendar.SECOND));
        return finalTime;
    }

    public static void setNotificationsShown(Context context,
                                      int notificationsShown) {
        // Writes only to the store; shownCount is not touched.
        NUMBER_NOTIFICATIONS_SHOWN.store.writeInt(context,
                notificationsShown);
    }

    /**
     * Parse and storage failures are logged and swallowed, so an invalid string leaves the earlier
     * stored value and cache in place.
     */
    public static void setFinalTimeRange(Context context,
                                         String periodToAdd) {
        try {
            Logger.debug("NotificationServer", "SETTING FINAL TIME RANGE = " +
                    periodToAdd);
            Calendar calendar = parseTime(periodToAdd);
            Logger.debug("NotificationServer", "SETTING FINAL TIME RANGE MILLIS = " + calendar.getTimeInMillis());
            saveFinalTimeRange(context, calendar);
        } catch (Exception e) {
            Logger.error("NotificationServer",
                    e);
        }
    }

    /**
     * Writes the store and then the cache, so both hold the same millis once the method returns;
     * the caller's calendar is used directly.
     */
    public static void saveFinalTimeRange(Context context, Calendar calendar) {
        calendar.add(Calendar.DATE, 0);
        long timeMillis = calendar.getTimeInMillis();
        FINAL_TIME_RANGE.store.writeLong(context, timeMillis);
        cachedFinalRange = timeMillis;
        Logger.debug("NotificationServer", "FINAL TIME RANGE MILLIS = " + cachedFinalRange);
    }

    /**
     * Follows the same cache and fallback rules as getFinalTimeRange, with a 00:00 default.
     */
    public static Calendar getInitialTimeRange(Context context) {
        if (cachedInitialRange == -1) {
            cachedInitialRange = INITIAL_TIME_RANGE.store.readLong(context);
        }

        long timeInMillis = cachedInitialRange;
        if (cachedInitialRange <= 0) {
            try {
                Calendar c = parseTime("00:00:00");
                timeInMillis = c.getTimeInMillis();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Calendar s = Calendar.getInstance();
        s.setTimeInMillis(timeInMillis);
        return s;
    }

    /**
     * Uses the same failure handling as setFinalTimeRange: an unparsable string is logged and
     * nothing is written.
     */
    public static void setInitialTimeRange(Context context,
                                           String periodToAdd) {
        try {
            Logger.debug("NotificationServer", "SETTING INITIAL TIME RANGE = " +
                    periodToAdd);
            Calendar calendar = parseTime(periodToAdd);
            Logger.debug("NotificationServer", "SETTING INITIAL TIME RANGE MILLIS = " + calendar.getTimeInMillis());
            saveInitialTimeRange(context, calendar);
        } catch (Exception e) {
            Logger.error("NotificationServer",
                    e);
        }
    }

    public static void saveInitialTimeRange(Context context,
                                             Calendar calendar) {
        calendar.add(Calendar.DATE, 0);
        long timeMillis = calendar.getTimeInMillis();
        INITIAL_TIME_RANGE.store.writeLong(context, timeMillis);
        cachedInitialRange = timeMillis;
        Logger.debug("NotificationServer", "INITIAL TIME RANGE MILLIS = " + cachedInitialRange);
    }

    public static long getNextTimeNotification(Context context) {
        if (cachedNextTime == -1) {
            cachedNextTime = NEXT_TIME_NOTIFICATION.store.readLong(context);
        }
        long nextTime = cachedNextTime;
        // Any non-positive value becomes 1000 * 60 * 60 = 3,600,000 ms.
        if (nextTime <= 0) {
            nextTime = 1000 * 60 * 60;
        }

        return nextTime;
    }

    /**
     * Throws for null, empty, or (ignoring case) the literal "unknown token", so callers either
     * get a usable name or must handle the exception.
     */
    public static String getNotificationName(Context context) throws Exception {
        String token = NOTIFICATION_NAME.store.readString(context);
        if (token == null || token.equalsIgnoreCase("") || token.equalsIgnoreCase("unknown token")) {
            throw new Exception("notification name unavailable.");
        }
        return token;
    }

    /**
     * Returns the stored visiting timer, or 120000 ms when none is stored.
     */
    public static Long getTimerVisiting(Context context) {
        // Read from the store on every call, with no static cache, and returned boxed as a Long.
        long time = TIMER_VISITING.store.readLong(context);
        if (time <= 0) {
            return 120000L;
        }

        return time;
    }
}
