/*
 * Creates exactly one instance of each of four parsers and publishes each one under two fields, so
 * both fields of a pair refer to the same object and share whatever state it holds. The processor
 * travels alongside for code that receives this holder, such as UseCaseDispatchTask, which passes
 * it to each use-case handler.
 */
package unnamed;

import android.content.Context;

/**
 * The decoders ScanTask picks from by decoder flag. Flag 1 adds the smart retail and
 * micro-interaction decoders, flags 2 and 3 each one of them, flags 4 and 5 the white label decoder,
 * flags 6 and 7 (with bool setting 2) the overflow decoder.
 */
public final class UseCaseDecoders {
    public final Context context;
    public final ScanResultProcessor processor;
    public final ScanProcessor deviceRegistry;
    public final ScanProcessor timerStore;
    public final ScanProcessor deviceStore;
    public final ScanProcessor statsStore;
    public final ScanProcessor cacheStore;
    public final ScanProcessor notificationStore;
    public final ScanProcessor tokenStore;
    public final ScanProcessor syncStore;

    public UseCaseDecoders(Context context, ScanResultProcessor processor) {
        this.context = context;
        this.processor = processor;
        SmartRetailParser smartRetail = new SmartRetailParser(context);
        MicroInteractionParser microInteraction = new MicroInteractionParser(context);
        WhiteLabelProtocol whiteLabel = new WhiteLabelProtocol(context);
        OverflowSrProtocol overflow = new OverflowSrProtocol(context);
        // The pairs are deviceRegistry with deviceStore, timerStore with statsStore, cacheStore
        // with notificationStore, and tokenStore with syncStore.
        this.deviceRegistry = smartRetail;
        this.timerStore = microInteraction;
        this.deviceStore = smartRetail;
        this.statsStore = microInteraction;
        this.cacheStore = whiteLabel;
        this.notificationStore = whiteLabel;
        this.tokenStore = overflow;
        this.syncStore = overflow;
    }
}
