package app.context;

import android.content.Context;

/** Told by {@link ContextNotifier} whenever a context becomes available. */
public interface ContextListener {
    void onContextAvailable(Context context);
}
