/*
 * Holds per-beacon RSSI statistics (sample count, average and minimum) keyed by the major/minor
 * value, and prints them as one line.
 */
package unnamed;

import android.annotation.SuppressLint;

public final class RssiSummary {
    public Long majorMinor;
    public Integer count;
    public Integer averageRssi;
    public int minRssi;

    public RssiSummary(Long majorMinor, Integer count, Integer averageRssi, Integer minRssi) {
        this.majorMinor = majorMinor;
        this.count = count;
        this.averageRssi = averageRssi;
        // minRssi is unboxed here, so a null value throws a NullPointerException in the
        // constructor.
        this.minRssi = minRssi.intValue();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final String toString() {
        // A null majorMinor, count or averageRssi prints as 0.
        String format = String.format("mm = %d, count = %d, avgRSSI = %d, minRSSI = %d", new Object[]{Long.valueOf(this.majorMinor != null ? this.majorMinor.longValue() : 0), Integer.valueOf(this.count != null ? this.count.intValue() : 0), Integer.valueOf(this.averageRssi != null ? this.averageRssi.intValue() : 0), Integer.valueOf(this.minRssi)});
        return format;
    }
}
