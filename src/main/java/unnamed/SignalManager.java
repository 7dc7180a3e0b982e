/*
 * Runs the smart-retail flow for beacon signals. A static map, loaded once from the
 * "smart_retail_timeout" table, holds signals already seen, and each signal is turned into JSON
 * and queued by sendSignal under an event key. onLoaded sends 0x04-flagged signals to the
 * "requests" handler, or resends them if cached, and sends, stores and caches the rest as new or
 * repeated. onStart resends cached signals past a ten-minute window. removeSent then drops
 * reported ids from table and cache, adds them to RequestRegistry.pendingRequests and posts their
 * list, and onFailure requeues pending notifications under "requests".
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SignalManager implements ResultListener {

    /**
     * Zero means the cache has never been loaded; getSignalCache sets it to the load time, so the
     * table is read at most once per process.
     */
    public static long lastCheckTime = 0;
    /**
     * Holder idiom: the singleton is created when Holder is first touched, which the JVM's class
     * initialization makes happen once.
     */
    public static final class Holder {
        public static final SignalManager instance = new SignalManager();
    }
    public static Long lastSentId = 0L;
    /**
     * Static and shared by every instance, keyed by data.identifier; getSignalCache swaps in the
     * table contents on first load.
     */
    public static Map<Long, BeaconSignal> signalCache = new ArrayMap<>();
    /**
     * Guards the fetch, delete and clear of the pending id list in onFailure so those three steps
     * see the same ids.
     */
    public final Object lock;


    public SignalManager() {
        new ArrayMap<>();
        lock = new Object();
    }

    // Junta as duas listas pela chave; os itens de primary prevalecem sobre os de fallback
    public static List mergeByKey(SignalManager manager, List primary, List fallback) {
        // Fallback records are inserted first so a primary record with the same key overwrites
        // them: fallback {A:1, B:1} with primary {B:2} yields A:1 and B:2. Result order follows
        // ArrayMap's key ordering, not input order.
        ArrayMap<Object, Records.Record> map = new ArrayMap<>();
        for (Records.Record record : (List<Records.Record>) fallback) {
            map.put(record.getKey(), record);
        }
        for (Records.Record record : (List<Records.Record>) primary) {
            map.put(record.getKey(), record);
        }
        return new ArrayList<>(map.values());
    }

    @Override
    public final void onStart(Context context) {
        ArrayList<BeaconSignal> toSend = new ArrayList<>();
        // An empty cache at start clears setting 2, the flag onLoaded sets to true.
        if (getSignalCache(context).isEmpty()) {
            DecoderPrefs.setBoolSetting(2, context, false);
        }
        ArrayList<Long> idsSended = new ArrayList<>();
        DatabaseConnection db = AppContainer.getInstance(context).getDatabase();
        Set<Long> keySet = getSignalCache(context).keySet();
        Map<Long, BeaconSignal> signals = new ArrayMap<>();
        // If this query throws, signals stays an empty map and every cached key falls through to
        // the cached-signal branch.
        try {
            DatabaseConnection bd = AppContainer.getInstance(context).getDatabase();
            signals = bd.query("smartRetail")
                    .fetchMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScanResultProcessor processor = AppContainer.getInstance(context).getScanResultProcessor();
        // For each cached id, the row stored under "smartRetail" is preferred and the cached
        // signal is the fallback; either one is resent and marked for exit when
        // ClockUtils.isExpired says its foundAt is past 600000 ms (ten minutes) before now.
        for (Long key : keySet) {
            // A failure on one key is caught here so the remaining keys are still processed.
            try {
                if (signals.get(key) != null) {
                    BeaconSignal sm = signals.get(key);
                    RequestContext request = new RequestContext(sm, null);
                    long time = ClockUtils.currentOffsetTimeMillis(context);
                    if (ClockUtils.isExpired(sm.foundAt, time, 600_000L)) {
                        toSend.add(sm);
                        resend(db, processor, request);
                        idsSended.add(sm.data.identifier);
                    }
                } else {
                    BeaconSignal sm = getSignalCache(context).get(key);
                    RequestContext request = new RequestContext(sm, null);
                    long time = ClockUtils.currentOffsetTimeMillis(context);
                    if (ClockUtils.isExpired(sm.foundAt, time, 600_000L)) {
                        toSend.add(sm);
                        resend(db, processor, request);
                        idsSended.add(sm.data.identifier);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // The exit task for the expired signals runs on the main thread.
            if (!toSend.isEmpty()) {
                // Registramos para enviar na thread principal
                new Handler(Looper.getMainLooper()).post(new ExitTask(context, toSend));
            }
        } catch (Exception e) {
            AppLog.Logger2.error("v0", e);
        }
        // Removal runs after the loop because it deletes from signalCache, whose keySet the loop
        // iterates.
        removeSent(context, idsSended, processor);
    }

    @Override
    public final void onResult(DatabaseConnection db, RequestContext request, Context context, Boolean isNewSerial) {
        // The incoming isNewSerial is ignored; null is passed on to the JSON builder.
        sendSignal(db, request, context, null, "smartRetail");
    }

    /**
     * Queues one signal: its id as a one-element list, the JSON body, its first-seen time and the
     * event key go to EnqueuePayloadTask; errors are only printed, so callers keep going.
     */
    public static void sendSignal(DatabaseConnection db, RequestContext request, Context context, Boolean isNewSerial, String eventKey) {
        try {
            List<Long> singleton = new ArrayList<>();
            singleton.add(request.getIdentifier());
            String messageJson = BatchPayloadBuilder.signalToJson(request, isNewSerial, context).toString();
            long foundAt = request.getFirstSeen();
            Long identifier = request.getIdentifier();
            db.execute(new EnqueuePayloadTask(db, singleton, eventKey, request, messageJson, foundAt, identifier));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<Long, BeaconSignal> getSignalCache(Context contexto) {
        // Loads only while lastCheckTime is 0 and the map is empty; after the first load, a cache
        // emptied by removeSent stays empty rather than being re-read.
        if (lastCheckTime == 0 && signalCache.isEmpty()) {
            lastCheckTime = ClockUtils.currentOffsetTimeMillis(contexto);
            DatabaseConnection db = AppContainer.getInstance(contexto).getDatabase();
            signalCache = db.query("smart_retail_timeout")
                    .fetchMap();
        }
        return signalCache;
    }

    @Override
    public final void onFailure(DatabaseConnection db) {
        NotificationList notificationList;
        Context context = db.openHelper.context;
        synchronized (this.lock) {
            // Notifications stored under "smartRetail" for the pending ids are read, deleted, and
            // the id list cleared.
            notificationList = db.fetchNotifications(RequestRegistry.pendingRequests, "smartRetail");
            db.deleteByKeys(RequestRegistry.pendingRequests, "smartRetail");
            RequestRegistry.pendingRequests.clear();
        }
        int i = 0;
        // Each fetched notification is requeued under "requests" with its old key, the current
        // offset time, its key and its body.
        for (; i < notificationList.notifications.size(); i++) {
            long previousKey = notificationList.notifications.get(i).key;
            long queuedAt = ClockUtils.currentOffsetTimeMillis(context);
            db.requeue(previousKey, queuedAt, "requests", notificationList.getKey(i),
                    notificationList.getBody(i));
        }
    }

    @Override
    public final void onLoaded(List<BeaconSignal> signals, ScanResultProcessor signalCallback)  {
        Context context = signalCallback.context;
        long currentTimestamp = ClockUtils.currentOffsetTimeMillis(context);
        // Records when this batch was loaded in stored long slot 1.
        RequestStore.setStoredLong(1, context, currentTimestamp);

        // Setting 2 marks that cached signals exist; onStart and removeSent clear it when the
        // cache is empty.
        if (!DecoderPrefs.getBoolSetting(2, signalCallback.context, false)) {
            DecoderPrefs.setBoolSetting(2, signalCallback.context, true);
        }

        String uuidRegister = Long.toString(System.currentTimeMillis());
        DatabaseConnection db = AppContainer.getInstance(signalCallback.context).getDatabase();

        List<Long> delayedSignatureIds = new ArrayList<>();  // IDs dos sinais novos
        List<BeaconSignal> readySignals = new ArrayList<>();  // Sinais novos

        // Dedupes the batch by identifier; a later signal with the same id replaces the earlier
        // one.
        Map<Long, BeaconSignal> rawSignals = new ArrayMap<>();
        for (BeaconSignal signal : signals) {
            rawSignals.put(signal.data.identifier, signal);
        }

        List<Long> validatedIds = new ArrayList<>();
        List<BeaconSignal> filteredSignals = new ArrayList<>();
        List<BeaconSignal> exitSignals = new ArrayList<>();
        List<BeaconSignal> newSignals = new ArrayList<>();

        for (BeaconSignal signal : rawSignals.values()) {
            // Bit 0x04 of the first white-label byte picks the "requests" path with a one-hour
            // timerBus (60*60*1000 = 3600000 ms); such signals skip the smart-retail steps below.
            if ((signal.whiteLabelBytes[0] & 0x04) == 0x04){
                signal.useCase = "requests";
                signal.timerBus =  60L * 60L * 1000L;
                if (getSignalCache(signalCallback.context).containsKey(signal.data.identifier)) {
                    RequestContext contextRequest = new RequestContext(signal, null);
                    resend(db, signalCallback, contextRequest);
                    validatedIds.add(signal.data.identifier);
                    exitSignals.add(signal);
                    continue;
                } else {
                    filteredSignals.add(signal);
                    continue;
                }

            }
            //Regras de negocio para o SMART RETAIL
            RequestContext request = new RequestContext(signal, null);
            long key = signal.data.identifier;

            boolean newRetailSignal = !getSignalCache(signalCallback.context).containsKey(key);
            if (newRetailSignal) {
                OverflowSignalStore store = OverflowSignalStore.getInstance();
                Context ctx = signalCallback.context;

                // A new signal empties the overflow store's pending list and the "overflow_sr"
                // table before it is sent with isNewSerial true.
                store.pendingSignals.clear();
                DatabaseConnection overflowDb = AppContainer.getInstance(ctx).getDatabase();
                overflowDb.execute(new ClearTableAction("overflow_sr"));

                sendSignal(db, request, signalCallback.context, true, "smartRetail");
                delayedSignatureIds.add(signal.data.identifier);
                readySignals.add(signal);
                signal.initialTimestamp = signal.foundAt;
            } else {
                BeaconSignal cachedSignal = getSignalCache(signalCallback.context).get(key);
                if (cachedSignal != null) {
                    // A repeat keeps the cached initialTimestamp so its duration counts from first
                    // sighting.
                    signal.initialTimestamp = cachedSignal.initialTimestamp;
                }
                newSignals.add(signal);
                sendSignal(db, request, signalCallback.context, false, "smartRetail");
            }

            // Armazenar no cache e também no "smart_retail_timeout"
            Context signalContext = signalCallback.context;
            RequestContext timeoutContext = new RequestContext(signal, null);
            List<Long> delayedIds = RequestRegistry.pendingRequests; // mesma lista de pendentes
            DatabaseConnection timeoutDb = AppContainer.getInstance(signalContext).getDatabase();

            // Every smart-retail signal is also queued under "smart_retail_timeout" and replaces
            // its cache entry; onStart and getSignalCache later read these.
            sendSignal(timeoutDb, timeoutContext, signalContext, newRetailSignal, "smart_retail_timeout");
            getSignalCache(signalContext).put(signal.data.identifier, signal);
        }

        OverflowSignalStore store = OverflowSignalStore.getInstance();
        Context ctx2 = signalCallback.context;

        String messageUuid = Long.toString(System.currentTimeMillis());

        DatabaseConnection db2 = AppContainer.getInstance(ctx2).getDatabase();
        // count rows
        long size = db2.countRows("overflow_sr");
        // Rows left in "overflow_sr" are flushed by the store and reported under "requests" with
        // the row count.
        if (size > 0) {
            // flush
            store.flush(db2);
            ScanResultProcessor.postMessage(
                    "requests",
                    AppContainer.getInstance(ctx2).getUploader(),
                    messageUuid,
                    "[overflow sending => sizeDb = " + size + "]"
            );
        }

        // Depois de flush, adiciona delayedSignatureIds à fila de pendentes
        RequestRegistry.pendingRequests.addAll(delayedSignatureIds);

        List<Long> idsToRemove = validatedIds;
        // Cached 0x04 signals that were just resent are dropped from the timeout table and cache.
        removeSent(signalCallback.context, idsToRemove, signalCallback);

        // Repassar filtered signals para outro handler
        ResultListener anotherHandler = RequestRegistry.getHandlerForType("requests");
        // Uncached 0x04 signals go to the "requests" handler; it is called even when the list is
        // empty.
        anotherHandler.onLoaded(filteredSignals, signalCallback);

        // Criar notificações / fluxo de saída
        if (!exitSignals.isEmpty()) {
            Context ctx3 = signalCallback.context;
            List<BeaconSignal> outSignals = exitSignals; // mesmo

            Looper mainLooper = Looper.getMainLooper();
            Handler mainHandler = new Handler(mainLooper);
            final ExitTask runnable  = new ExitTask(ctx3, outSignals);
            mainHandler.post(runnable);
        }

        // Processar newSignals na thread principal
        if (!newSignals.isEmpty()) {
            try {
                // Repeated signals are handed to NotificationTask on the main thread.
                new Handler(Looper.getMainLooper()).post(new NotificationTask(this, signalCallback, newSignals));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Enviar readySignals na thread principal
        if (!delayedSignatureIds.isEmpty()) {
            try {
                // delayedSignatureIds and readySignals grow together, so this guard matches
                // readySignals being non-empty.
                new Handler(Looper.getMainLooper()).post(new SignalSyncTask(this, signalCallback, readySignals));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Checar se tem algo para enviar ou não
        if (delayedSignatureIds.isEmpty()) {
            AppLog.Logger2.info(
                    RequestRegistry.SMART_RETAIL_TYPE,
                    "Nenhum sinal novo a ser enviado."
            );
        } else {
            // Posts the new ids as the list's string form, for example "[12, 34]", with the
            // wall-clock id made at the start.
            ScanResultProcessor.postMessage(
                    "smartRetail",
                    AppContainer.getInstance(signalCallback.context).getUploader(),
                    uuidRegister,
                    delayedSignatureIds.toString()
            );
        }
    }

    /**
     * Works on the static signalCache directly, so removing ids never triggers a first load from
     * the table.
     */
    public final void removeSent(Context context, List<Long> registers, ScanResultProcessor scanResultProcessor) {
        DatabaseConnection db = AppContainer.getInstance(context).getDatabase();

        db.deleteByKeys(registers, "smart_retail_timeout");
        for (Long key : registers) {
            signalCache.remove(key);
        }
        // Removed ids join the pending list that onFailure later reads.
        RequestRegistry.pendingRequests.addAll(registers);

        String _requestId = Long.toString(System.currentTimeMillis());

        // The size is appended after the literal "0": three ids log "SENDING OUT SIGNALS. 03".
        AppLog.Logger2.info("v0","SENDING OUT SIGNALS. 0" + registers.size() );

        // With no ids, nothing is posted, though the empty delete and addAll above have already
        // run.
        if (registers.isEmpty()) {
            return;
        } else {
            if (getSignalCache(context).isEmpty()) {
                DecoderPrefs.setBoolSetting(2, scanResultProcessor.context, false);
            }
            AppLog.Logger2.info("v0", "SENDING OUT SIGNALS. 2");
            ScanResultProcessor.postMessage("smartRetail", AppContainer.getInstance(context).getUploader(), _requestId, registers.toString());
        }
    }

    public final void resend(DatabaseConnection db, ScanResultProcessor scanResultProcessor,
                    RequestContext request) {
        Long id = request.getIdentifier();
        // If the id is cached, its initialTimestamp is copied onto the beacon before the duration
        // is recomputed; otherwise the beacon's own values are sent.
        BeaconSignal bg = getSignalCache(scanResultProcessor.context).get(id);
        if (bg != null) {
            request.beacon.initialTimestamp = bg.initialTimestamp;
            request.beacon.computeDuration();
        }

        AppLog.Logger2.info("v0", "SETTING IDS TO BE SENT.");
        sendSignal(db, request, scanResultProcessor.context, false, "smartRetail");
    }
}
