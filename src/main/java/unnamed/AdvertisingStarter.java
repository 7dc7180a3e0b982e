/*
 * Background step of starting an advertisement: it gets the id from the container's advertising id
 * source, unpacks the RequestHolder and schedules an AdvertisingStartTask through TaskRunner. When
 * the id cannot be fetched, the failure is logged and the attempt ends.
 */
package unnamed;

import android.content.Context;

public final class AdvertisingStarter implements Runnable
{
    public final AdvertisingIdListener params;
    public final Context context;
    
    public AdvertisingStarter(final Context context, final AdvertisingIdListener params) {
        super();
        this.context = context;
        this.params = params;
    }
    
    @Override
    public final void run() {
        try {
            // Any exception here, including one thrown by the id source, goes to the outer catch,
            // and advertising is not started.
            final String advertisingId = AppContainer.getInstance(this.context).getAdvertisingIdSource().getAdvertisingId();
            final RequestHolder holder = (RequestHolder)this.params;
            // getClass makes a null holder throw at once, before any of its fields is read.
            holder.getClass();
            try {
                final Context holderContext = holder.context;
                final Advertiser advertiser = holder.advertiser;
                final String useCase = holder.useCase;
                advertiser.getClass();
                // Errors while scheduling are only printed as a stack trace; the missing-id
                // message is not logged for them.
                TaskRunner.run(holderContext, new AdvertisingStartTask(advertiser, holderContext, advertisingId, useCase));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ((RequestHolder)this.params).advertiser.getClass();
            AppLog.Logger2.error("", "Error: could not retrieve advertising id. Not starting advertising.");
        }
    }
}
