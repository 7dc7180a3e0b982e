package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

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
    }
}
