/*
 * Holds four advertising offsets: a tx and an rx offset used out of pocket, and a tx and an rx
 * pocket value. The constructor reads them from preferences when CUSTOM_ADV_PROPERTIES is set and
 * otherwise uses fixed defaults, then always calls save. save writes the four values back and
 * copies the two out-of-pocket offsets into the TX_OFFSET and RX_OFFSET keys. It then stamps
 * renewDeadline on the shared container's AdvertiserManager with the current time, creating the
 * manager first if the container has none.
 */
package unnamed;

import android.content.Context;

public final class AdvertisingConfig {
    public int txOffsetOutOfPocket;
    public int rxOffsetOutOfPocket;
    public int rxPocket;
    public int txPocket;

    public AdvertisingConfig(Context context) {
        boolean customProperties = PrefKey.CUSTOM_ADV_PROPERTIES.readBoolean(context);
        if (customProperties) {
            this.txOffsetOutOfPocket = PrefKey.TX_OFFSET_OUTOFPOCKET.readInt(context);
            this.rxOffsetOutOfPocket = PrefKey.RX_OFFSET_OUTOFPOCKET.readInt(context);
            this.rxPocket = PrefKey.RX_POCKET.readInt(context);
            this.txPocket = PrefKey.TX_POCKET.readInt(context);
        } else {
            // Fixed defaults: tx out of pocket -2, rx out of pocket 2, tx pocket -6, rx pocket 5.
            this.txOffsetOutOfPocket = -2;
            this.rxOffsetOutOfPocket = 2;
            this.txPocket = -6;
            this.rxPocket = 5;
        }
        // Saving runs even when the values were just read from preferences, so the derived offset
        // keys and renewDeadline are refreshed on every construction.
        save(context);
    }

    public final int getRxOffsetOutOfPocket() {
        return this.rxOffsetOutOfPocket;
    }

    public final int getRxPocket() {
        return this.rxPocket;
    }

    public final int getTxOffsetOutOfPocket() {
        return this.txOffsetOutOfPocket;
    }

    public final int getTxPocket() {
        return this.txPocket;
    }

    public final void save(Context context) {
        PrefKey.TX_OFFSET_OUTOFPOCKET.saveInt(context, this.txOffsetOutOfPocket);
        PrefKey.RX_OFFSET_OUTOFPOCKET.saveInt(context, this.rxOffsetOutOfPocket);
        PrefKey.TX_POCKET.saveInt(context, this.txPocket);
        PrefKey.RX_POCKET.saveInt(context, this.rxPocket);
        AppContainer.getInstance(context);
        // TX_OFFSET and RX_OFFSET always mirror the out-of-pocket offsets; the pocket values are
        // not copied to them.
        int i = this.txOffsetOutOfPocket;
        PrefKey.TX_OFFSET.saveInt(context, i);
        AppContainer.getInstance(context);
        int i2 = this.rxOffsetOutOfPocket;
        PrefKey.RX_OFFSET.saveInt(context, i2);
        AppContainer container = AppContainer.getInstance(context);
        // The manager is created here on first use so the deadline can be set even before anything
        // else has built it.
        if (container.advertiserManager == null) {
            container.advertiserManager = new AdvertiserManager();
        }
        container.advertiserManager.renewDeadline = System.currentTimeMillis();
    }
}
