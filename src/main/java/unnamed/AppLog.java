/*
 * Thin static wrappers over android.util.Log; Logger2 adds info-level and flag-gated variants on
 * top of Logger.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's loggers, writing to android.util.Log.
 */
public final class AppLog {
    private AppLog() {
    }

    public static class Logger {
        public static void debug(String tag, String message) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(message));
        }

        public static void warn(String tag, String message) {
            Log.w(tag, String.valueOf(message));
        }

        public static void error(String tag, String message) {
            Log.e(tag, String.valueOf(message));
        }

        public static void error(String tag, Throwable th) {
            // th must not be null; its message becomes the log text, and the stack trace is
            // attached.
            Log.e(tag, String.valueOf(th.getMessage()), th);
        }

        public static void exception(String tag, Throwable th) {
            error(tag, th);
        }

        public static void logEvent(LogEvent event) {
            // The event's title serves as the log tag.
            Log.d(event.getTitle(), event.getMessage());
        }
    }

    /**
     * Static methods are inherited, so the debug and error calls inside Logger2 reach Logger's
     * versions.
     */
    public static class Logger2 extends Logger {
        public static void log(String tag, String message) {
            Log.i(tag, String.valueOf(message));
        }

        /** Logs only when {@code enabled} holds. */
        public static void log(String tag, String message, boolean enabled) {
            // With enabled false nothing is logged, but the caller has still built the message
            // string.
            if (enabled) {
                log(tag, message);
            }
        }

        public static void debug(String tag, String message, boolean enabled) {
            if (enabled) {
                debug(tag, message);
            }
        }

        /**
         * Logs at info level through log.
         */
        public static void info(String tag, String message) {
            log(tag, message);
        }

        public static void logError(String tag, Throwable th) {
            error(tag, th);
        }

        public static void logException(String tag, Throwable th) {
            error(tag, th);
        }

        public static void logMessage(String tag, String message) {
            debug(tag, message);
        }
    }
}
