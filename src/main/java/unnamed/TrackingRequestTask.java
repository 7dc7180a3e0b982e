/*
 * Runs once for one located signal.
 */
package unnamed;

/**
 * Hands a signal that now carries a location to its use case's handler.
 */
public final class TrackingRequestTask implements Runnable {
    public final ScanResultProcessor processor;
    public final RequestContext request;
    public final RequestContext tracked;

    public TrackingRequestTask(ScanResultProcessor processor, RequestContext request, RequestContext tracked) {
        this.processor = processor;
        this.request = request;
        this.tracked = tracked;
    }

    @Override
    public final void run() {
        AppLog.Logger.debug("h6", "location for " + request.getIdentifier() + ": " + tracked.location);
        // The handler comes from the use case of request, not of tracked. An unknown use case gets
        // the no-op handler.
        RequestRegistry.getHandlerForType(request.beacon.useCase)
                .onResult(processor.database, request, processor.context, Boolean.TRUE);
    }
}
