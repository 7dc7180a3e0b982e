package androidx.lifecycle;

import unnamed.ViewModelExtras;

/** Holder of the view-model factory interface. */
public final class e0_2 {
    private e0_2() {
    }

    /** Creates a view model of the given class from the extras. */
    public interface b_2 {
        <T extends d0_2> T b(Class<T> modelClass, ViewModelExtras extras);
    }
}
