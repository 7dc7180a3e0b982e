/*
 * A subtype of Injection.Provider that adds no methods; InstanceProvider implements it.
 */
package unnamed;

public interface SingletonProvider<T> extends Injection.Provider<T> {
}
