package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra data handed to the initializers of a {@link ViewModelFactory}.
 */
public abstract class ViewModelExtras {

    /**
     * Key for a value held in the extras.
     *
     * @param <T> type of value associated with key
     */
    public interface ExtraKey<T> {}

    /**
     * Empty instance of {@code ViewModelExtras}.
     */
    public static final class EmptyExtras extends ViewModelExtras {
        public static final EmptyExtras INSTANCE = new EmptyExtras();
        private EmptyExtras(){}
    }

    /**
     * LinkedHashMap keeps insertion order. getData returns this live map, so subclasses such as
     * MutableExtras write through it.
     */
    private final Map<ExtraKey<?>, Object> data;

    public ViewModelExtras() {
        this.data = new LinkedHashMap<>();
    }

    public final Map<ExtraKey<?>, Object> getData() {
        return this.data;
    }
}
