/*
 * Checks how AdvertisingConfig fills its pocket and out-of-pocket offsets. With
 * CUSTOM_ADV_PROPERTIES off it writes the defaults over whatever was stored, and with it on it
 * reads the stored values. In both cases TX_OFFSET and RX_OFFSET receive the out-of-pocket pair,
 * and getting the config from AppContainer also sets the advertiser manager's renew deadline.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The advertising offsets: defaults or stored values, always written back with the renew deadline. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingConfigTest {
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clears SDK state left by earlier tests, since stored preferences and the container would
        // otherwise carry over.
        TestFlags.resetSdk();
    }

    @Test
    public void defaultsAreSavedWhenCustomPropertiesAreOff() {
        // A stored -40 that the defaults must overwrite, as the -6 below shows.
        PrefKey.TX_POCKET.saveInt(context, -40);
        long before = System.currentTimeMillis();
        AdvertisingConfig config = AppContainer.getInstance(context).getAdvertisingConfig();

        assertEquals(-6, config.getTxPocket());
        assertEquals(-2, PrefKey.TX_OFFSET_OUTOFPOCKET.readInt(context));
        assertEquals(2, PrefKey.RX_OFFSET_OUTOFPOCKET.readInt(context));
        assertEquals(-6, PrefKey.TX_POCKET.readInt(context));
        assertEquals(5, PrefKey.RX_POCKET.readInt(context));
        assertEquals(-2, PrefKey.TX_OFFSET.readInt(context));
        assertEquals(2, PrefKey.RX_OFFSET.readInt(context));
        assertTrue(AppContainer.getInstance(context).advertiserManager.renewDeadline >= before);
    }

    @Test
    public void storedValuesAreReadWhenCustomPropertiesAreOn() {
        PrefKey.CUSTOM_ADV_PROPERTIES.saveBoolean(context, true);
        PrefKey.TX_OFFSET_OUTOFPOCKET.saveInt(context, -9);
        PrefKey.RX_OFFSET_OUTOFPOCKET.saveInt(context, 7);
        PrefKey.TX_POCKET.saveInt(context, -12);
        PrefKey.RX_POCKET.saveInt(context, 11);
        // Constructed directly rather than through AppContainer; the checks cover the values
        // alone, not the renew deadline.
        AdvertisingConfig config = new AdvertisingConfig(context);

        assertEquals(-9, config.getTxOffsetOutOfPocket());
        assertEquals(7, config.getRxOffsetOutOfPocket());
        assertEquals(-12, config.getTxPocket());
        assertEquals(11, config.getRxPocket());
        // The out-of-pocket offsets become the general ones.
        assertEquals(-9, PrefKey.TX_OFFSET.readInt(context));
        assertEquals(7, PrefKey.RX_OFFSET.readInt(context));
    }
}
