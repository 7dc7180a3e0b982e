package unnamed;

import android.content.Context;

/**
 * One advertising request waiting for the advertising id.
 */
public final class RequestHolder implements AdvertisingIdListener {
    public final Context context;
    public final Advertiser advertiser;
    public final String data;

    public RequestHolder(Context context, Advertiser advertiser, String data) {
        this.context = context;
        this.advertiser = advertiser;
        this.data = data;
    }
}
