/*
 * Holds only a weak reference, so get may return null once the context has been collected.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class ContextHolder {
    public final WeakReference<Context> appContext;

    public ContextHolder(Context context) {
        this.appContext = new WeakReference<>(context.getApplicationContext());
    }
}
