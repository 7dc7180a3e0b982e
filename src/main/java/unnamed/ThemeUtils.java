package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads single attributes from a context's theme.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static final class BooleanResolver {
        /** Reads a boolean attribute from the context's theme; defaultValue when the theme lacks it. */
        public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
            // The array has one element, so the value sits at index 0.
            TypedArray values = context.obtainStyledAttributes(new int[]{attr});
            try {
                return values.getBoolean(0, defaultValue);
            } finally {
                // Recycling in finally returns the TypedArray even if getBoolean throws.
                values.recycle();
            }
        }
    }
}
