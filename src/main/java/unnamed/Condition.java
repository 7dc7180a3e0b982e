/*
 * A single yes-or-no check that callers poll through isSatisfied.
 */
package unnamed;

public interface Condition {
    boolean isSatisfied();
}
