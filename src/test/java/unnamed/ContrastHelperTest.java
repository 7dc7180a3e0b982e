/*
 * Checks ContrastHelper, which blends one target color toward a strength color by a factor that
 * grows with distance in dp and then lays a small share of a tint over it, keeping the input's
 * alpha. The settings come either from a context's theme or from explicit values: enabled,
 * strength, tint, target and density. Colors other than the target, and any color when the helper
 * is disabled, pass through unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContrastHelperTest {

    @Test
    public void tintsOnlyTheThemeTargetColor() {
        // an activity takes the application's theme from the manifest
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        // AppTheme: enabled, strength #FF202020, tint #FF2962FF, target white; density 1 (mdpi).
        ContrastHelper helper = new ContrastHelper(context);

        assertTrue(helper.isEnabled());
        // factor (ln(101) * 4.5 + 2) / 100 ≈ 0.2277: white blends to #FECCCCCC (float blend), then
        // 2% of the tint is laid over it; the input's own alpha is kept.
        assertEquals(0x80C8C9CC, helper.applyIfEnabled(0x80FFFFFF, 100f));
        // no distance: no blend, no tint
        assertEquals(0xFFFFFFFF, helper.applyIfEnabled(0xFFFFFFFF, 0f));
        // not the target color: left as is
        assertEquals(0xFF123456, helper.applyIfEnabled(0xFF123456, 100f));
        // a theme without the attributes: disabled, the target color is left as is
        Resources.Theme material = context.getResources().newTheme();
        material.applyStyle(android.R.style.Theme_Material, true);
        ContrastHelper plain = new ContrastHelper(new ContextThemeWrapper(context, material));
        assertFalse(plain.isEnabled());
        assertEquals(0xFFFFFFFF, plain.applyIfEnabled(0xFFFFFFFF, 100f));
    }

    @Test
    public void theBlendGrowsWithTheDistanceInDensityIndependentPixels() {
        // Both helpers have the same black strength color and no tint, and differ only in density,
        // 1 against 2.
        ContrastHelper mdpi = new ContrastHelper(true, 0xFF000000, 0, 0xFFFFFFFF, 1f);
        ContrastHelper xhdpi = new ContrastHelper(true, 0xFF000000, 0, 0xFFFFFFFF, 2f);
        // Going by the formula in the test above, 10 dp gives (ln 11 × 4.5 + 2) / 100 ≈ 0.128 and
        // 1000 dp gives about 0.331, so the far color is darker.
        int near = mdpi.applyIfEnabled(0xFFFFFFFF, 10f);
        int far = mdpi.applyIfEnabled(0xFFFFFFFF, 1000f);
        assertTrue(Color.red(far) < Color.red(near));
        // The distance is divided by the density, so 20 px at density 2 is 10 dp, the same as 10
        // px at density 1.
        assertEquals(near, xhdpi.applyIfEnabled(0xFFFFFFFF, 20f));
        // the factor is capped at 1: the color becomes the strength color
        assertEquals(1f, mdpi.computeScaledFactor(1e30f), 0f);
        assertEquals(0xFF000000, mdpi.applyIfEnabled(0xFFFFFFFF, 1e30f));
    }
}
