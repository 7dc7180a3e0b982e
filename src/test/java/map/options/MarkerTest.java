/*
 * Checks that Marker forwards calls to its MarkerDelegate, rethrows a RemoteException as
 * MapsRuntimeException with the original as cause, and rejects a null position itself. A
 * java.lang.reflect.Proxy acts as the delegate, so every call can be logged or failed on demand.
 */
package map.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import delegate.MarkerDelegate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkerTest {

    /** A delegate that records each call, and fails every call once its connection is gone. */
    private static MarkerDelegate delegate(final List<String> calls, final boolean[] gone) {
        // Failed calls throw before being logged, so the log holds only calls that reached a live
        // delegate.
        final InvocationHandler handler = (proxy, method, args) -> {
            if (gone[0]) {
                throw new RemoteException("map process died");
            }
            calls.add(method.getName());
            // Only getTitle returns a value; every other method, setters included, returns null.
            return method.getName().equals("getTitle") ? "Dock" : null;
        };
        return (MarkerDelegate) Proxy.newProxyInstance(MarkerDelegate.class.getClassLoader(),
                new Class<?>[] {MarkerDelegate.class}, handler);
    }

    @Test
    public void remoteFailureBecomesMapsRuntimeException() {
        final List<String> calls = new ArrayList<>();
        final boolean[] gone = {false};
        final Marker marker = new Marker(delegate(calls, gone));
        assertEquals("Dock", marker.getTitle());
        marker.setPosition(new LatLng(1, 2));

        gone[0] = true;
        final MapsRuntimeException e = assertThrows(MapsRuntimeException.class, () -> marker.setTitle("x"));
        assertTrue(e.getCause() instanceof RemoteException);
        assertThrows(MapsRuntimeException.class, marker::remove);
        // a null position is refused before any remote call
        assertThrows(IllegalArgumentException.class, () -> marker.setPosition(null));
        // setTitle and remove failed, and setPosition(null) never reached the delegate, so only
        // the two calls made while connected appear.
        assertEquals(List.of("getTitle", "setPosition"), calls);
    }
}
