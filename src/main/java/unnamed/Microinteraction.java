/*
 * Namespace for micro-interaction callbacks; StartListener has one start method with no arguments.
 */
package unnamed;

public interface Microinteraction {
    interface StartListener {
        void start();
    }
}
