/*
 * Reports the outcome of a badge payload upload to the log under tag "i5". Success writes a fixed
 * line; an error writes a labelled prefix followed by the error's localized message.
 */
package unnamed;

import unnamed.AppLog.Logger2;

public final class BadgeUploadCallback implements Callback {



    @Override
    public final void onSuccess(Object result) {

        Logger2.logMessage("i5", "REQUESTS SUCCESFULLY SENT! - BADGES");
    }


    @Override
    public final void onError(Throwable throwable) {

        StringBuilder str = StringBuilders.createBuilder("ERROR ON upload of BADGES payloads: ");
        str.append(throwable.getLocalizedMessage());

        Logger2.logMessage("i5", str.toString());
    }
}
