/*
 * Handles the outcome of an error-report request. On success it empties the local "errors" table
 * through the app's database connection and logs the response text. On failure it prints and logs
 * the error and leaves stored rows untouched.
 */
package unnamed;

import unnamed.AppLog.Logger;

public final class ErrorReportCallback implements Callback {

    public final ContextHolder holder;

    public ErrorReportCallback(ContextHolder holder) {
       this.holder = holder;
    }

    @Override
    public final void onSuccess(Object data) {
        // The success payload must be a String; any other type throws ClassCastException before
        // the table is cleared.
        String str = (String) data;
        DatabaseConnection db = AppContainer.getInstance(holder.appContext.get()).getDatabase();
        db.execute(new ClearTableAction("errors"));
        Logger.debug("g", "ERRORS Request successful! - " + str);
    }

    @Override
    public final void onError(Throwable error) {
        error.printStackTrace();
        Logger.debug("g", "Request failure! - " + error.getLocalizedMessage());
    }
}
