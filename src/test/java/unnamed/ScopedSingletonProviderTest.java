/*
 * Checks the scoping helpers of the injection code. ScopedSingletonProvider.create wraps a factory
 * so that each wrapper calls it once and returns the same instance after that. It also returns an
 * already scoped provider unchanged, and throws IllegalStateException when a re-entrant get would
 * leave two different instances. InstanceProvider.of wraps a fixed value and rejects null with a
 * fixed message.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ScopedSingletonProviderTest {

    @Test
    public void oneInstancePerScope() {
        AtomicInteger made = new AtomicInteger();
        Injection.Provider<Object> factory = () -> { made.incrementAndGet(); return new Object(); };

        Injection.Provider<Object> scope1 = ScopedSingletonProvider.create(factory);
        Injection.Provider<Object> scope2 = ScopedSingletonProvider.create(factory);

        assertSame(scope1.get(), scope1.get());
        assertNotSame(scope1.get(), scope2.get());
        // scope1.get runs three times and scope2.get once, yet the factory ran only twice, once
        // for each scope.
        assertEquals(2, made.get());
        // an already scoped provider is not wrapped again
        assertSame(scope1, ScopedSingletonProvider.create(scope1));
    }

    @Test
    public void recursiveCallGivingAnotherInstanceFails() {
        // A one-element array lets the lambda refer to the scoped provider that is assigned only
        // after the lambda is built.
        Injection.Provider<?>[] scoped = new Injection.Provider<?>[1];
        AtomicInteger calls = new AtomicInteger();
        scoped[0] = ScopedSingletonProvider.create(() -> {
            // The first call re-enters get, whose inner call caches one object; the outer call
            // then returns a different one, which must throw.
            if (calls.incrementAndGet() == 1) {
                scoped[0].get();
            }
            return new Object();
        });

        assertThrows(IllegalStateException.class, () -> scoped[0].get());
    }

    @Test
    public void instanceProviderHoldsItsValueAndRefusesNull() {
        Object value = new Object();
        assertSame(value, InstanceProvider.of(value).get());
        NullPointerException e = assertThrows(NullPointerException.class, () -> InstanceProvider.of(null));
        assertEquals("instance cannot be null", e.getMessage());
    }
}
