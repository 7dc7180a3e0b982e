package unnamed;

/**
 * Advertising bookkeeping kept on the AppContainer (field advertiserManager).
 */
public final class AdvertiserManager {
    /** When the advertising settings were last written (ms). */
    public long renewDeadline;
}
