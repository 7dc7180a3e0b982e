/*
 * Contract for fetching the advertising id; callers must handle any exception it throws.
 */
package unnamed;

/**
 * Where the advertising id comes from.
 */
public interface AdvIdSource {
    String getAdvertisingId() throws Exception;
}
