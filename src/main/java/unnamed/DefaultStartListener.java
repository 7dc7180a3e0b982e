/*
 * Fallback start listener from AppContainer that only logs that a microinteraction began.
 */
package unnamed;

public final class DefaultStartListener implements Microinteraction.StartListener {
    @Override
    public final void start() {
        AppLog.Logger2.log("r4", "Microinteraction started.");
    }
}
