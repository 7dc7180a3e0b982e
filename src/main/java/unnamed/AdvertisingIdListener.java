package unnamed;

/**
 * What AdvertisingStarter hands the advertising id to (a RequestHolder).
 */
public interface AdvertisingIdListener {
}
