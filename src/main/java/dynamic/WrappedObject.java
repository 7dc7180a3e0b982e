package dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * An object handed across a parcel as a binder.
 */
public interface WrappedObject extends IInterface {

    abstract class Stub extends Binder implements WrappedObject {
        private static final String DESCRIPTOR = "dynamic.WrappedObject";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WrappedObject asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (WrappedObject) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
