/*
 * Extras whose map can be filled after construction. set puts a key's value into the map inherited
 * from ViewModelExtras. The copy constructor copies another extras object's entries into this
 * instance's own map, so later set calls leave the source unchanged.
 */
package unnamed;

public final class MutableExtras extends ViewModelExtras {

    public MutableExtras() {
        // Mask bit 1 tells the three-argument constructor to ignore the null and start from
        // EmptyExtras.INSTANCE, so the new instance starts with no entries.
        this(null, 1, null);
    }

    // secondary constructor to copy over [extras]
    public MutableExtras(ViewModelExtras initialExtras) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        this.getData().putAll(initialExtras.getData());
    }

    public MutableExtras(ViewModelExtras initialExtras, int i, kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? ViewModelExtras.EmptyExtras.INSTANCE : initialExtras);
    }

    public final <T> void set(ExtraKey<T> key, T t) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        // Setting a key that is already present replaces its value; the LinkedHashMap keeps the
        // position from the first put.
        this.getData().put(key, t);
    }

}
