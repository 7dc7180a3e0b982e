/*
 * Generic result contract: onSuccess receives the value, onError the failure.
 */
package unnamed;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable th);
}
