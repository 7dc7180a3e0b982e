package unnamed;

/**
 * Logs request outcomes under tag "b4": success casts the result object to String and appends it,
 * while an error logs the throwable's message, or a fixed Portuguese "no error information" text
 * when the message is null.
 */
public final class RequestCallback implements Callback {
    @Override
    public final void onSuccess(Object obj) {
        StringBuilder sb = new StringBuilder();
        sb.append("Request succesful:");
        sb.append((String) obj);
        AppLog.Logger2.debug("b4", sb.toString());
    }

    @Override
    public final void onError(Throwable th) {
        StringBuilder sb = new StringBuilder();
        sb.append("Request failed: ");
        String message = th.getMessage();
        if (message == null) {
            message = "Sem informações do erro.";
        }
        sb.append(message);
        AppLog.Logger2.debug("b4", sb.toString());
    }
}
