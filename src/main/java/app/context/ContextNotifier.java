package app.context;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;

public final class ContextNotifier {
    /**
     * Copy-on-write lets setContext iterate while other threads add listeners.
     */
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();
    private volatile Context context;

    public final void addListener(ContextListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        // A listener added after setContext still receives the current context at once. It is
        // added first, so a setContext running meanwhile reaches it too.
        listeners.add(listener);
        Context currentContext = context;
        if (currentContext != null) {
            listener.onContextAvailable(currentContext);
        }
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        for (ContextListener listener : listeners) {
            listener.onContextAvailable(context);
        }
    }

    /**
     * Listeners are not told; only listeners added later see no context.
     */
    public final void clearContext() {
        context = null;
    }
}
