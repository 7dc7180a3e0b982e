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

        ColorStateList colors = ResourceCompat.getColorStateList(context, android.R.color.holo_blue_dark);
        assertEquals(context.getColor(android.R.color.holo_blue_dark), colors.getDefaultColor());
    }
}
