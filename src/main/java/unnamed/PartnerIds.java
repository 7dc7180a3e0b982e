/*
 * Holds two one-byte key arrays and a name-to-id table, all assigned once in the static
 * initializer when the class first loads.
 */
package unnamed;

import collection.LookupMap;

public final class PartnerIds
{
    public static final byte[] firstKey;
    public static final byte[] secondKey;
    public static final LookupMap<String, Long> partnerIds;
    
    static {
        firstKey = new byte[] { 31 };
        secondKey = new byte[] { 79 };
        // An anonymous subclass whose instance initializer fills nine entries during construction;
        // the ids are 5, then 8 through 15.
        partnerIds = new LookupMap<String, Long>() {
            {
                this.put("picpay", 5L);
                this.put("neoenergia", 8L);
                this.put("hands", 9L);
                this.put("trizy", 10L);
                this.put("vibra", 11L);
                this.put("miraren", 12L);
                this.put("generic", 13L);
                this.put("digitalreef", 14L);
                this.put("pushapp", 15L);
            }
        };
    }
}
