/*
 * Every subclass stores the application context of the Context it is given, not that Context
 * itself, so an activity passed in is not kept.
 */
package unnamed;

import android.content.Context;

/**
 * Base of the SDK's uploaders: holds the application context they send with.
 */
public abstract class UploaderBase {
    public final Context context;

    public UploaderBase(Context context) {
        this.context = context.getApplicationContext();
    }
}
