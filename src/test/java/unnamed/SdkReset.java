/*
 * Runs TestFlags.resetSdk from Robolectric's environment lifecycle hook. An interrupt during the
 * wait is restored on the thread rather than thrown, since the callback declares no checked
 * exceptions.
 */
package unnamed;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before Robolectric creates each test's application: the SDK's singletons would otherwise keep an
 * earlier test's application, so they are reset once that test's background work has ended.
 */
public final class SdkReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            TestFlags.resetSdk();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
