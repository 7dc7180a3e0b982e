/*
 * Reads and writes a single LocationKey's entry in the shared location preferences, storing every
 * value as a string, numbers included. Writes pass through normalize and are saved with apply().
 */
package unnamed;

import android.content.Context;

public final class PrefsAccessor implements PrefsStore
{
    public final LocationKey key;
    
    public PrefsAccessor(final LocationKey key) {
        this.key = key;
    }
    
    @Override
    public final long readLong(final Context context) {
        // An absent entry reads as "0", giving 0; a stored non-numeric string makes Long.parseLong
        // throw NumberFormatException.
        return Long.parseLong(LocationKey.getPrefs(this.key, context).getString(this.key.prefKey, "0"));
    }
    
    /**
     * Returns its argument unchanged, null included.
     */
    public final String normalize(final String s) {
        if (s == null) {
            return null;
        }
        return s;
    }
    
    @Override
    public final void writeInt(final Context context, final int n) {
        // The int is widened to long and stored as text, so readLong returns the same number.
        LocationKey.getPrefs(this.key, context).edit().putString(this.key.prefKey, this.normalize(Long.toString(n))).apply();
    }
    
    @Override
    public final void writeLong(final Context context, final long n) {
        LocationKey.getPrefs(this.key, context).edit().putString(this.key.prefKey, this.normalize(Long.toString(n))).apply();
    }
    
    @Override
    public final void writeString(final Context context, final String s) {
        LocationKey.getPrefs(this.key, context).edit().putString(this.key.prefKey, this.normalize(s)).apply();
    }
    
    @Override
    public final String readString(final Context context) {
        final String string = LocationKey.getPrefs(this.key, context).getString(this.key.prefKey, (String)null);
        String s = null;
        if (string != null) {
            s = string;
        }
        return s;
    }
}
