package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps initializers in insertion order. Duplicates for one class are kept, and the built factory
 * uses the last one added.
 */
public final class ViewModelFactoryBuilder {
    private final List<ViewModelInitializer<?>> initializers;

    public ViewModelFactoryBuilder(){
        super();
        initializers = new ArrayList<>();
    }

    /**
     * Registers an initializer that creates a view model of type {@code T}.
     *
     * @param clazz class of the view model the factory creates with this initializer
     * @param initializer function that uses {@link ViewModelExtras} to create the view model
     * @param <T> type of the view model
     */
    public final <T extends androidx.lifecycle.ViewModel> void addInitializer(kotlin.reflect.KClass<T> clazz, kotlin.jvm.functions.Function1<? super ViewModelExtras, ? extends T> initializer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clazz, "clazz");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initializer, "initializer");
        initializers.add(new ViewModelInitializer<>(kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    /**
     * @return a {@link ViewModelFactory} holding the initializers added with {@link #addInitializer}
     */
    public final androidx.lifecycle.ViewModelExtrasFactory build() {
        // The factory gets its own array, so calling addInitializer after build does not change an
        // already built factory.
        ViewModelInitializer<?>[] emptyArr = new ViewModelInitializer[0];
        Object arr = initializers.toArray(emptyArr);
        return new ViewModelFactory(Arrays.copyOf((ViewModelInitializer[])arr,
                ((ViewModelInitializer[]) arr).length));
    }

}
