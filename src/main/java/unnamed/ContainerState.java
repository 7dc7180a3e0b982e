/*
 * One volatile flag, so a write on one thread is visible to reads on other threads.
 */
package unnamed;

/**
 * Mutable state of the AppContainer: whether a registration sync is running.
 */
public final class ContainerState {
    public volatile boolean syncing;
}
