package unnamed;

/**
 * What AdvertisingStarter2 hands the advertising id to (a RequestHolder).
 */
public interface AdvertisingIdListener {
}
