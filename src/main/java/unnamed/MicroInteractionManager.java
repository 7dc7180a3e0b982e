/*
 * Tracks micro-interactions for beacon signals, using one shared instance held in Holder. onLoaded
 * gives each signal RSSI figures from a grouping step. For identifiers with no micro_interaction
 * row yet, it stores a request plus an entry and an exit row and then queues the id for posting;
 * rows that already exist are updated instead. Each signal that passes the RSSI check also gets an
 * alert on the main thread. onStart and onFailure flush completed pairs into "requests" rows with
 * their duration, through FlushDurationsAction.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class MicroInteractionManager implements ResultListener {

    /**
     * The instance is created when Holder is first touched, which the JVM's class initialisation
     * makes happen once.
     */
    public static final class Holder {
        public static final MicroInteractionManager instance = new MicroInteractionManager();
    }

    @Override
    public final void onFailure(DatabaseConnection databaseConnection) {
        Long.toString(System.currentTimeMillis());
        databaseConnection.execute(new FlushDurationsAction(databaseConnection));
    }

    @Override
    public final void onResult(DatabaseConnection databaseConnection, RequestContext requestContext, Context context, Boolean bool) {
        BeaconSignal beaconSignal = requestContext.beacon;
        boolean inOut = bool;
        Payloads.PayloadCodec payload;
        try {
            JSONObject json = new JSONObject();
            // Duration is only reported on the exit record.
            if (beaconSignal.getDuration() >= 0L && !inOut) {
                json.put("duration", beaconSignal.getDuration());
            }
            json.put("inout", inOut);
            BatchPayloadBuilder.appendSignalData(context, json, beaconSignal);
            payload = new Payloads.PayloadCodec(json);
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        databaseConnection.execute(new InsertInteractionTask(databaseConnection, payload, beaconSignal, inOut));
    }

    public static Map<Long, Long> queryPendingDurations(DatabaseConnection databaseConnection) {
        // The map is read as soon as execute returns, holding whatever QueryDurationsAction put
        // into it.
        ArrayMap<Long, Long> arrayMap = new ArrayMap<>();
        databaseConnection.execute(new QueryDurationsAction(arrayMap, ClockUtils.currentOffsetTimeMillis(databaseConnection.openHelper.context)));
        return arrayMap;
    }

    @Override
    public final void onLoaded(List<BeaconSignal> list, final ScanResultProcessor scanResultProcessor) {
        final DatabaseConnection db = AppContainer.getInstance(scanResultProcessor.context).getDatabase();
        Context context = scanResultProcessor.context;
        ArrayMap arrayMap = new ArrayMap();
        DatabaseConnection migrationDb = AppContainer.getInstance(context).getDatabase();
        // RssiInteractionMigration fills arrayMap with an RssiSummary per signal identifier, which
        // the loop below reads.
        migrationDb.execute(new RssiInteractionMigration(migrationDb, list, context, arrayMap));
        AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "iniciando transaction microinteração.");
        AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "miSignalGroups: " + arrayMap.size());
        AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "signals: " + list.size());
        final List arrayList = new ArrayList();
        for (final BeaconSignal beaconSignal : list) {
            RssiSummary rssiSummary = (RssiSummary) arrayMap.get(Long.valueOf(beaconSignal.data.identifier));
            // A signal with no summary is skipped entirely: no rows, no alert.
            if (rssiSummary != null) {
                AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, rssiSummary.toString());
                AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "mm = " + beaconSignal.data.identifier + ", txPower = " + beaconSignal.txPower);
                Integer num = rssiSummary.averageRssi;
                // A missing average counts as 0, which passes the -127 check below.
                int avgRssi = num != null ? num.intValue() : 0;
                // Both rssi and minRssi take the summary's minimum.
                int minRssi = beaconSignal.rssi = rssiSummary.minRssi;
                beaconSignal.avgRssi = avgRssi;
                beaconSignal.minRssi = minRssi;
                AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "avgRssi= " + avgRssi);
                AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "minRssi= " + rssiSummary.minRssi);
                // Only signals whose average is -127 or higher are written and alerted.
                if (avgRssi >= -127) {
                    AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "iniciando transaction microinteração.");
                    db.execute(new DbTask() {
                        @Override
                        public final void doInTransaction(SQLiteDatabase sQLiteDatabase) {
                            Context signalContext = scanResultProcessor.context;
                            String format = String.format("select 1 from %s where %s = %s", "micro_interaction", "major_minor", Long.valueOf(beaconSignal.data.identifier));
                            Boolean[] boolArr = {false};
                            // ExistsQueryTask sets boolArr[0] to true when a row for this
                            // identifier exists.
                            AppContainer.getInstance(signalContext).getDatabase().execute(new ExistsQueryTask(format, boolArr));
                            // With no row yet, a request is stored, then an entry and an exit
                            // row are written in that order, and the id is queued for posting.
                            if (!boolArr[0].booleanValue()) {
                                RequestContext requestContext = new RequestContext(beaconSignal, null);
                                AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "inserindo o inOut true");
                                String payload;
                                try {
                                    payload = Payloads.PayloadCodec.encode(BatchPayloadBuilder.signalToJson(requestContext, true, scanResultProcessor.context).toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If encoding fails the request is still stored, with an empty
                                    // payload.
                                    payload = "";
                                }
                                db.insertRequest(payload, requestContext.getFirstSeen(), "requests", requestContext.getIdentifier(), beaconSignal.toJson().toString());
                                MicroInteractionManager.this.onResult(db, requestContext, scanResultProcessor.context, Boolean.TRUE);
                                MicroInteractionManager.this.onResult(db, requestContext, scanResultProcessor.context, Boolean.FALSE);
                                arrayList.add(Long.valueOf(beaconSignal.data.identifier));
                                return;
                            }
                            AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "update do inOut false");
                            // An identifier that already has rows is updated, not re-inserted, and
                            // is not added to the post list.
                            db.execute(new RequestInteractionMigration(scanResultProcessor.context, new RequestContext(beaconSignal, null)));
                        }
                    });
                    // The alert is raised for each signal that passes the threshold, new or
                    // already stored.
                    alertMicroInteraction(beaconSignal, scanResultProcessor.context);
                }
            }
        }
        // Nothing is posted when every signal already had its rows.
        if (arrayList.isEmpty()) {
            AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "NENHUM SINAL NOVO PARA SER ENVIADO");
            return;
        }
        AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "NOVO SINAL PARA SER ENVIADO");
        // The message text is the type name followed by the id list, for example "… [12345]".
        ScanResultProcessor.postMessage("micro_interaction", AppContainer.getInstance(scanResultProcessor.context).getUploader(), Long.toString(System.currentTimeMillis()), RequestRegistry.MICRO_INTERACTION_TYPE + " " + arrayList);
    }

    @Override
    public final void onStart(Context context) {
        ArrayList arrayList = new ArrayList(queryPendingDurations(AppContainer.getInstance(context).getDatabase()).keySet());
        if (arrayList.isEmpty()) {
            return;
        }
        // The finished pairs become "requests" rows with their duration, which the post sends.
        DatabaseConnection db = AppContainer.getInstance(context).getDatabase();
        db.execute(new FlushDurationsAction(db));
        ScanResultProcessor.postMessage("micro_interaction", AppContainer.getInstance(context).getUploader(), Long.toString(System.currentTimeMillis()), arrayList.toString());
    }

    /**
     * Starts the start listener and then shows the signal's record, both on the main thread; from
     * another thread the two calls are posted to the main looper and this method returns at once.
     */
    public final void alertMicroInteraction(final BeaconSignal beaconSignal, final Context context) {
        AppLog.Logger.debug(RequestRegistry.MICRO_INTERACTION_TYPE, "tentando alertar a microinteração.");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                AppContainer.getInstance(context).getStartListener().start();
                AppContainer.getInstance(context).getMicrointeractionListener().show(beaconSignal.toRecord());
            });
            return;
        }
        AppContainer.getInstance(context).getStartListener().start();
        AppContainer.getInstance(context).getMicrointeractionListener().show(beaconSignal.toRecord());
    }
}
