/*
 * Tests the DatabaseConnection of the shared AppContainer against its SQLite tables. It covers the
 * request queue, signals stored as JSON and read back through query().fetchMap(), the
 * per-major/minor RSSI summary from RssiInteractionMigration, and that migration's refusal when
 * the RSSI table is full. It also covers id restart after ClearTableAction and ExistsQueryTask.
 * Tasks passed to db.execute are checked right after the call returns. setUp empties every table
 * used here and the static RequestRegistry.pendingRequests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectionTest {
    private Application context;
    private DatabaseConnection db;

    @Before
    public void setUp() throws InterruptedException {
        TestFlags.resetSdk();
        context = RuntimeEnvironment.getApplication();
        db = AppContainer.getInstance(context).getDatabase();
        RequestRegistry.pendingRequests.clear();
        // The container may outlive one test, so each starts from empty tables.
        for (String table : new String[]{"requests", "smartRetail", "smart_retail_timeout", "micro_interaction", "micro_interaction_RSSI", "overflow_sr", "errors"}) {
            db.openHelper.getWritableDatabase().delete(table, null, null);
        }
    }

    /**
     * The id is "sig-major-minor", and the next-to-last field is one below rssi; every signal is
     * labelled "smartRetail".
     */
    private static BeaconSignal signal(int major, int minor, long foundAt, int rssi) {
        return new BeaconSignal("sig-" + major + "-" + minor, new IBeacon(major, minor), UUID.fromString("f0da0000-0000-4000-8000-000000000001"),
                "AA:BB:CC:DD:EE:FF", foundAt, 4242L, rssi, -59, rssi - 1, "smartRetail");
    }

    /**
     * Reads each column as a string and closes the cursor through try-with-resources, even when a
     * read fails.
     */
    private List<String[]> rows(String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.openHelper.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void requestQueuedAndReadBack() {
        db.insertRequest("{\"a\":1}", 1000L, "requests", 77L, "{\"id\":\"s\"}");
        db.insertRequest("{\"b\":2}", 2000L, "requests", 78L, null);

        // fetchNotifications returns only the rows whose key is in the list, so key 78 is left out
        // while both rows stay in the table.
        NotificationList list = db.fetchNotifications(new ArrayList<>(Collections.singletonList(77L)), "requests");
        assertEquals(1, list.notifications.size());
        assertEquals(77L, list.getKey(0));
        assertEquals("{\"a\":1}", list.getBody(0));
        assertEquals(2L, db.countRows("requests"));
    }

    @Test
    public void signalEnqueuedInTimeoutTableComesBackAsSameSignal() {
        BeaconSignal s = signal(12, 34, 1_700_000_000_000L, -70);
        s.initialTimestamp = 1_699_999_000_000L;
        s.whiteLabelBytes = new byte[]{0, (byte) 0x9C, 0, 0, 1, 0, 0};
        SignalManager.sendSignal(db, new RequestContext(s, null), context, true, "smart_retail_timeout");
        // Enqueuing the same key again replaces its row.
        SignalManager.sendSignal(db, new RequestContext(s, null), context, false, "smart_retail_timeout");

        assertEquals(1L, db.countRows("smart_retail_timeout"));
        Map<Long, BeaconSignal> map = db.query("smart_retail_timeout").fetchMap();
        // Rows come back keyed by the signal's data.identifier.
        BeaconSignal back = map.get(s.data.identifier);
        assertEquals(s.toJson().toString(), back.toJson().toString());
        assertEquals(s.data.identifier, back.data.identifier);
        assertEquals(s.proximityUuid, back.proximityUuid);
    }

    @Test
    public void fetchMapSkipsRowsWhoseSignalIsNotJson() {
        // The row with key 5 has a signal column that is not JSON, so fetchMap drops it and keeps
        // only key 6.
        db.insertRequest("body", 1L, "smartRetail", 5L, "not json");
        db.insertRequest("body", 1L, "smartRetail", 6L, signal(0, 6, 10L, -60).toJson().toString());

        Map<Long, BeaconSignal> map = db.query("smartRetail").fetchMap();
        assertEquals(Collections.singleton(6L), map.keySet());
    }

    @Test
    public void rssiRowsSummarisedPerMajorMinor() {
        // Two readings for 7/1, at -60 and -70, give a count of 2, an average of -65 and a minimum
        // of -70. The single 7/2 reading at -50 is its own minimum.
        List<BeaconSignal> batch = Arrays.asList(signal(7, 1, 100L, -60), signal(7, 1, 200L, -70), signal(7, 2, 300L, -50));
        ArrayMap summaries = new ArrayMap();
        db.execute(new RssiInteractionMigration(db, batch, context, summaries));

        RssiSummary first = (RssiSummary) summaries.get(batch.get(0).data.identifier);
        assertEquals(2, first.count.intValue());
        assertEquals(-65, first.averageRssi.intValue());
        assertEquals(-70, first.minRssi);
        RssiSummary second = (RssiSummary) summaries.get(batch.get(2).data.identifier);
        assertEquals(1, second.count.intValue());
        assertEquals(-50, second.minRssi);
        // The summaries are kept in the map, and the RSSI table is left empty after the batch.
        assertEquals(0L, db.countRows("micro_interaction_RSSI"));
    }

    @Test
    public void fullRssiTableAbortsTheBatch() {
        SQLiteDatabase w = db.openHelper.getWritableDatabase();
        w.beginTransaction();
        // Fills the RSSI table with 7200 rows inside one transaction.
        for (int i = 0; i < 7200; i++) {
            ContentValues v = new ContentValues();
            v.put("major_minor", 1_000_000L + i);
            v.put("rssi", -80);
            w.insert("micro_interaction_RSSI", null, v);
        }
        w.setTransactionSuccessful();
        w.endTransaction();

        ArrayMap summaries = new ArrayMap();
        db.execute(new RssiInteractionMigration(db, Collections.singletonList(signal(7, 1, 100L, -60)), context, summaries));
        // With 7200 rows present the migration adds nothing: the map stays empty and the row count
        // is unchanged.
        assertTrue(summaries.isEmpty());
        assertEquals(7200L, db.countRows("micro_interaction_RSSI"));
    }

    @Test
    public void clearedTableRestartsItsIds() {
        db.execute(new InsertErrorTask(db, "e1", 10L));
        db.execute(new InsertErrorTask(db, "e2", 20L));
        db.execute(new ClearTableAction("errors"));
        assertEquals(0L, db.countRows("errors"));

        db.execute(new InsertErrorTask(db, "e3", 30L));
        // The columns come back as id, message and time, and the id starts again at 1 after the
        // clear.
        assertEquals(Arrays.asList("1", "e3", "30"), Arrays.asList(rows("SELECT * FROM errors").get(0)));
    }

    @Test
    public void existsQueryTellsWhetherARowMatches() {
        // A one-element array lets the task hand its answer back to the test.
        Boolean[] found = {null};
        db.execute(new ExistsQueryTask("select 1 from requests where major_minor = 5", found));
        assertFalse(found[0]);
        db.insertRequest("b", 1L, "requests", 5L, null);
        db.execute(new ExistsQueryTask("select 1 from requests where major_minor = 5", found));
        assertTrue(found[0]);
    }
}
