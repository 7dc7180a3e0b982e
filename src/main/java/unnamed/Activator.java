/*
 * Contract for a component that can be started with no arguments or result.
 */
package unnamed;

public interface Activator {
    void start();
}
