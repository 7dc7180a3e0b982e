/*
 * Buckets a list of BeaconSignal objects by their useCase string. It then hands each bucket, with
 * the shared processor from UseCaseDecoders, to the handler that RequestRegistry returns for that
 * string, all on whatever thread runs it.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Groups one decoder's signals by use case and hands each group to that use case's handler.
 */
public final class UseCaseDispatchTask implements Runnable {
    public final UseCaseDecoders allDecoders;
    public final List signals;

    public UseCaseDispatchTask(UseCaseDecoders allDecoders, List signals) {
        this.allDecoders = allDecoders;
        this.signals = signals;
    }

    @Override
    public final void run() {
        Map<String, List<BeaconSignal>> byUseCase = new ArrayMap<>();
        // The list is raw, so each element is cast; an element of another type throws
        // ClassCastException and ends the run.
        for (Object next : signals) {
            BeaconSignal signal = (BeaconSignal) next;
            // Nulls and signals with a null or empty use case are dropped rather than grouped
            // under an empty key.
            if (signal == null || signal.useCase == null || signal.useCase.isEmpty()) {
                continue;
            }
            List<BeaconSignal> group = byUseCase.get(signal.useCase);
            if (group == null) {
                group = new ArrayList<>();
                byUseCase.put(signal.useCase, group);
            }
            group.add(signal);
        }
        // ArrayMap iterates in its own key order, not first-seen order, while each group keeps the
        // order of the input list.
        for (Map.Entry<String, List<BeaconSignal>> entry : byUseCase.entrySet()) {
            AppLog.Logger.debug("h6", entry.getKey() + ": " + entry.getValue().size() + " signals");
            RequestRegistry.getHandlerForType(entry.getKey()).onLoaded(entry.getValue(), allDecoders.processor);
        }
    }
}
