/*
 * Constants holder; the UUID string is parsed once, when the class loads.
 */
package unnamed;

import android.os.ParcelUuid;

public final class BleConstants {
    // GATT service of the card/badge device (GattManager)
    public static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString("6176b446-737a-425e-bf24-e6eb5ae89388");
}
