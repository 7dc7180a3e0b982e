package unnamed;

import android.annotation.SuppressLint;

public final class RssiSummary {
    public Long minutes;
    public Integer count;
    public Integer averageRssi;
    public int minRssi;

    public RssiSummary(Long minutes, Integer count, Integer averageRssi, Integer minRssi) {
        this.minutes = minutes;
        this.count = count;
        this.averageRssi = averageRssi;
        this.minRssi = minRssi.intValue();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final String toString() {
        String format = String.format("mm = %d, count = %d, avgRSSI = %d, minRSSI = %d", new Object[]{Long.valueOf(this.minutes != null ? this.minutes.longValue() : 0), Integer.valueOf(this.count != null ? this.count.intValue() : 0), Integer.valueOf(this.averageRssi != null ? this.averageRssi.intValue() : 0), Integer.valueOf(this.minRssi)});
        return format;
    }
}
