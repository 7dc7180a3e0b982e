/*
 * Holds one mutable time value; nothing checks its range.
 */
package unnamed;

/**
 * One bound of the signal notification window, as a time in milliseconds.
 */
public final class SignalNotification {
    public long timer;
}
