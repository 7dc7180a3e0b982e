/*
 * Tests the rules that pick BLE scan settings. The "batched" shape means a 2000 ms report delay
 * with all-matches callbacks, and "immediate" means no delay with first-match callbacks.
 * ProfileScanSettingsProvider picks between them from the API level and location permission, while
 * the compat scanner settings change delay and legacy mode below API 28. Boot actions get
 * BootScanSettingsProvider, and SamsungScanRules without a readable platform version falls back to
 * batched settings. Tests set SDK_INT by reflection, and restoreSdk puts back the level captured
 * when the test instance was built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanSettingsRulesTest {
    private static final String QUICKBOOT = "android.intent.action.QUICKBOOT_POWERON";
    private static final String BOOT = "android.intent.action.BOOT_COMPLETED";
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Captured once per test instance, before any test changes the static field, so restoreSdk can
     * put back the real level.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        setSdk(sdk);
    }

    private static void setSdk(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    private void grantLocation() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void assertBatched(ScanSettings settings) {
        assertEquals(2000L, settings.getReportDelayMillis());
        assertEquals(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, settings.getCallbackType());
    }

    private static void assertImmediate(ScanSettings settings) {
        assertEquals(0L, settings.getReportDelayMillis());
        assertEquals(ScanSettings.CALLBACK_TYPE_FIRST_MATCH, settings.getCallbackType());
    }

    @Test
    public void profileFollowsLocationPermissionAndApiLevel() {
        ProfileScanSettingsProvider provider = new ProfileScanSettingsProvider();
        // API 29 and later: immediate defaults; from Android 12 on, while-in-use without location.
        assertImmediate(provider.getDefaultSettings(context));
        assertBatched(provider.getSettingsForAction(context, "tick"));

        // Android 11 without location and no stored profile: the deny profile (the defaults).
        setSdk(30);
        assertImmediate(provider.getSettingsForAction(context, "tick"));
        grantLocation();
        assertBatched(provider.getSettingsForAction(context, "tick"));

        // Below API 29 the defaults are the batched profile too.
        setSdk(28);
        assertBatched(provider.getDefaultSettings(context));
    }

    @Test
    public void nordicCallbackSettingsDependOnApiLevel() {
        ProfileScanSettingsProvider provider = new ProfileScanSettingsProvider();
        // At the default test SDK level the compat settings batch every 2000 ms and are not
        // legacy.
        no.nordicsemi.android.support.v18.scanner.ScanSettings current = provider.getNordicScanSettings(context);
        assertEquals(2000L, current.getReportDelayMillis());
        assertEquals(false, current.getLegacy());
        // At O_MR1 (API 27) the delay grows to 6000 ms and legacy mode is on.
        setSdk(Build.VERSION_CODES.O_MR1);
        no.nordicsemi.android.support.v18.scanner.ScanSettings legacy = provider.getNordicScanSettings(context);
        assertEquals(6000L, legacy.getReportDelayMillis());
        assertEquals(true, legacy.getLegacy());
    }

    @Test
    public void scanNeedsLocationPermissionUnlessEnforcedOnBoot() {
        ProfileScanSettingsProvider provider = new ProfileScanSettingsProvider();
        // Without location permission isScanEnabled must throw rather than return false, and the
        // message is checked exactly.
        try {
            provider.isScanEnabled(context);
            throw new AssertionError("scan allowed without location permission");
        } catch (IllegalStateException expected) {
            assertEquals("Location permission not granted", expected.getMessage());
        }
        // commit writes the flag at once, so the next call already sees that the boot start is
        // enforced and allows the scan.
        context.getSharedPreferences("gl_data_scan", 0).edit().putBoolean("is_on_boot_enforced", true).commit();
        assertTrue(provider.isScanEnabled(context));
    }

    @Test
    public void bootActionsChooseTheBootRules() {
        grantLocation();
        // Both the standard and the quickboot power-on actions select the boot rules.
        assertTrue(BleScanController.chooseProvider(BOOT) instanceof BootScanSettingsProvider);
        assertTrue(BleScanController.chooseProvider(QUICKBOOT) instanceof BootScanSettingsProvider);
        // No Samsung platform version on this device: the profile rules.
        assertEquals(ProfileScanSettingsProvider.class, BleScanController.chooseProvider("tick").getClass());

        BootScanSettingsProvider boot = new BootScanSettingsProvider();
        // The two boot actions differ: quickboot gets immediate settings and the standard boot
        // action gets batched ones.
        assertImmediate(boot.getSettingsForAction(context, QUICKBOOT));
        assertBatched(boot.getSettingsForAction(context, BOOT));
    }

    @Test
    public void samsungRulesWithoutAPlatformVersionFallBack() {
        grantLocation();
        SamsungScanRules samsung = new SamsungScanRules();
        // Unreadable platform version: the general while-in-use settings, not the immediate defaults.
        assertBatched(samsung.getDefaultSettings(context));
        assertBatched(samsung.getSettingsForAction(context, QUICKBOOT));
    }
}
