/*
 * Gives the SDK's code constant names for string resource ids that are defined in the host app's R
 * class.
 */
package unnamed;

/** String resource ids of the app's resources. */
public final class LibResources {
    private LibResources() {
    }

    public static final class StringResources {
        public static final int SIGNAL_CHANNEL_NAME = com.miraren.app.R.string.signal_channel_name;
    }
}
