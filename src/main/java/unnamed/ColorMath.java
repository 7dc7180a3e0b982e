/*
 * Static color helpers: a theme-attribute lookup with a fallback, plus blend and composite
 * wrappers over androidx ColorUtils.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public final class ColorMath {
    private ColorMath() {
    }

    public static final class Colors {
        /** Reads a color attribute from the context's theme; defaultColor when the theme lacks it. */
        public static int resolveColor(Context context, int attr, int defaultColor) {
            TypedValue value = new TypedValue();
            // With resolveRefs set to true, attribute references are followed to their final value
            // first.
            if (!context.getTheme().resolveAttribute(attr, value, true)) {
                return defaultColor;
            }
            // A literal color in the theme is returned straight from data.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            // Otherwise a referenced color resource is loaded; with no resource id the default is
            // returned.
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : defaultColor;
        }

        /** Mixes color toward target by ratio (0 = color, 1 = target). */
        public static int blend(int color, int target, float ratio) {
            // For example, a ratio of 0.5 between black and white gives a mid gray.
            return ColorUtils.blendARGB(color, target, ratio);
        }

        /** Lays overlay, with its own alpha, over background. */
        public static int composite(int background, int overlay) {
            // ColorUtils takes the foreground first, so the arguments are swapped here.
            return ColorUtils.compositeColors(overlay, background);
        }
    }
}
