package map.options;

import android.os.RemoteException;

/**
 * Unchecked wrapper for a failed remote call on a map delegate.
 */
public final class MapsRuntimeException extends RuntimeException {
    public MapsRuntimeException(final RemoteException cause) {
        super(cause);
    }
}
