/*
 * Checks how ContextNotifier delivers by call order: a listener added before setContext gets the
 * context when it is set, one added while a context is held gets it at once, and one added after
 * clearContext gets nothing.
 */
package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextNotifierTest {

    @Test
    public void deliversContextToEarlyAndLateListeners() {
        Context context = RuntimeEnvironment.getApplication();
        ContextNotifier notifier = new ContextNotifier();
        List<Context> early = new ArrayList<>();
        List<Context> late = new ArrayList<>();
        List<Context> afterClear = new ArrayList<>();

        notifier.addListener(early::add);
        notifier.setContext(context);
        notifier.addListener(late::add);
        notifier.clearContext();
        notifier.addListener(afterClear::add);

        // Sizes of exactly 1 also show that neither clearContext nor the later additions call
        // earlier listeners again.
        assertEquals(1, early.size());
        assertSame(context, early.get(0));
        assertEquals(1, late.size());
        assertSame(context, late.get(0));
        assertEquals(0, afterClear.size());
    }
}
