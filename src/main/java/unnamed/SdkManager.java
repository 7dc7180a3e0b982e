package unnamed;

/**
 * The SDK-wide lock object.
 */
public final class SdkManager {
    public static final Object instanceLock = new Object();

    private SdkManager() {
    }
}
