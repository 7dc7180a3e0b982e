/*
 * Keeps the context, advertiser and use case of one advertising request until the advertising id
 * arrives.
 */
package unnamed;

import android.content.Context;

/**
 * One advertising request waiting for the advertising id.
 */
public final class RequestHolder implements AdvertisingIdListener {
    public final Context context;
    public final Advertiser advertiser;
    public final String useCase;

    public RequestHolder(Context context, Advertiser advertiser, String useCase) {
        this.context = context;
        this.advertiser = advertiser;
        this.useCase = useCase;
    }
}
