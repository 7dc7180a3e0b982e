/*
 * Adjusts a theme color by distance. When the helper is enabled and the color matches the target,
 * it blends toward an overlay color by a logarithmic factor of the distance in density-independent
 * units. It can also add a faint fixed tint, and it always keeps the original alpha. The Context
 * constructor supplies every setting from theme attributes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/** Handles contrast-based tinting logic. */
public class ContrastHelper {
    private final int tintColor;
    private final int overlayColor;
    private final int targetColor;
    /**
     * round(255 × 0.02) = 5, so the tint is composited at alpha 5 of 255.
     */
    private static final int FIXED_ALPHA = (int) Math.round((0xFF * (2f / 100f))); // 2% of full alpha
    private final boolean enabled;
    private final float density;

    public ContrastHelper(Context context) {
        // The contrastStrength attribute is read as a color and becomes the overlay color; each
        // missing attribute falls back to false or 0.
        this(ThemeUtils.BooleanResolver.resolveBoolean(context, ThemeRes.Attr.contrastEnabled, false),
             ColorMath.Colors.resolveColor(context, ThemeRes.Attr.contrastStrength, 0),
             ColorMath.Colors.resolveColor(context, ThemeRes.Attr.contrastTint,   0),
             ColorMath.Colors.resolveColor(context, ThemeRes.Attr.contrastTarget,     0),
             context.getResources().getDisplayMetrics().density);
    }

    public ContrastHelper(boolean enabled, int overlayColor, int tintColor, int targetColor, float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.tintColor = tintColor;
        this.targetColor = targetColor;
        this.density = density;
    }

    private boolean matchesTarget(int color) {
        // Alpha is ignored on the input but not on targetColor, so a target without full alpha
        // never matches.
        return ColorUtils.setAlphaComponent(color, 0xFF) == targetColor;
    }

    public float computeScaledFactor(final float pRawDistance) {
        if (this.density <= 0 || pRawDistance <= 0) return 0f;
        // Converts pixels to dp and maps the result through log1p; with density 2 and distance 2
        // the factor is (ln 2 × 4.5 + 2) / 100 ≈ 0.051, and it is capped at 1.
        final float scaleFactor = ((float) Math.log1p(pRawDistance / this.density) * 4.5f + 2f) / 100f;
        return Math.min(scaleFactor, 1f);
    }

    public int applyTint(int color, float pRawDistance) {
        final float factor = computeScaledFactor(pRawDistance);
        final int alpha = Color.alpha(color);
        int result = ColorUtils.setAlphaComponent(color, 0xFF); // force full alpha for processing
        result = ColorMath.Colors.blend(result, overlayColor, factor);

        if (factor > 0 && tintColor != 0)
            result = ColorMath.Colors.composite(result, ColorUtils.setAlphaComponent(tintColor, FIXED_ALPHA));

        return ColorUtils.setAlphaComponent(result, alpha);
    }

    public int applyIfEnabled(int color, float pRawDistance) {
        if (!this.enabled || !matchesTarget(color))
            return color;

        return applyTint(color, pRawDistance);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
