/*
 * A ScanProtocol that labels every record with the "overflow_sr" use case and builds its payload
 * from the parent's by replacing the last four characters with "002f".
 */
package unnamed;

import android.content.Context;

public final class OverflowSrProtocol extends ScanProtocol {
    public OverflowSrProtocol(Context context) {
        super(context);
    }

    @Override
    public final String buildPayload(byte[] bArr) {
        String buildPayload = super.buildPayload(bArr);
        // Example: "abcd1234" becomes "abcd002f"; a parent payload shorter than four characters
        // makes substring throw.
        return buildPayload.substring(0, buildPayload.length() - 4) + "002f";
    }

    @Override
    public final String getUseCase(byte[] bArr) {
        return "overflow_sr";
    }
}
