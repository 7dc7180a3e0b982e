/*
 * Checks under Robolectric that ResourceCompat loads a platform drawable and a platform
 * ColorStateList through the application's resources, and that the returned list resolves its
 * colors.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.ColorStateList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceCompatTest {

    @Test
    public void readsADrawableAndAColorStateListThroughTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(ResourceCompat.getDrawable(context, android.R.drawable.ic_delete));

        ColorStateList colors = ResourceCompat.getColorStateList(context, android.R.color.primary_text_dark);
        assertEquals(0xffffffff, colors.getDefaultColor());
        // An empty state set is matched by the list's stateless entry, so the result is the
        // half-transparent white entry and not the opaque default.
        assertEquals(0x80ffffff, colors.getColorForState(new int[0], 0));
    }
}
