/*
 * Template base: execute calls doInTransaction unless a subclass replaces it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * One unit of database work, run by DatabaseConnection.execute inside one transaction. A task
 * built with a database (the schema creators, inside onCreate) runs on that database; the others
 * run on the connection's writable database. Subclasses override doInTransaction; a task meant to
 * run inside another task's transaction overrides execute instead.
 */
public abstract class DbTask {
    public final SQLiteDatabase database;

    public DbTask() {
        this.database = null;
    }

    public DbTask(SQLiteDatabase database) {
        this.database = database;
    }

    public void doInTransaction(SQLiteDatabase database) {
        // A subclass that overrides neither method fails here; DatabaseConnection.execute catches
        // the exception, logs it and rolls back.
        throw new UnsupportedOperationException(getClass().getName() + " overrides neither doInTransaction nor execute");
    }

    public void execute(SQLiteDatabase database) {
        // Default path; overriding execute skips doInTransaction entirely.
        doInTransaction(database);
    }
}
