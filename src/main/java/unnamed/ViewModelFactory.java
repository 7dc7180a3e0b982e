/*
 * Creates view models from a fixed array of ViewModelInitializer entries. An entry is chosen when
 * its class is equal to the requested class. ViewModelFactoryBuilder collects the entries and
 * passes a copy of its list here.
 */
package unnamed;

public final class ViewModelFactory implements androidx.lifecycle.ViewModelExtrasFactory {
    private final ViewModelInitializer<?>[] initializers;

    public ViewModelFactory(ViewModelInitializer<?>... initializers){
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    /**
     * Checks every initializer. Each one whose class matches is invoked, and the last match wins.
     * Throws IllegalArgumentException when nothing matches or the last match does not return a
     * ViewModel.
     */
    @Override
    public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass, ViewModelExtras extras) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(extras, "extras");
        ViewModelInitializer<?>[] initializerArr = initializers;
        int size = initializerArr.length;

        androidx.lifecycle.ViewModel instance = null;
        int i = 0;
        while (i < size) {
            ViewModelInitializer initializer = initializerArr[i];
            i++;
            // Exact Class equality only: an initializer registered for a superclass or subclass of
            // modelClass is never chosen.
            if (kotlin.jvm.internal.Intrinsics.areEqual(initializer.getModelClass(), modelClass)) {
                Object model = initializer.getInitializer().invoke(extras);
                instance = model instanceof androidx.lifecycle.ViewModel ? (androidx.lifecycle.ViewModel) model : null;
            }
        }

        if (instance == null) {
            throw new IllegalArgumentException(
                "No initializer set for given class " + modelClass.getName());
        }

        // Unchecked cast to the caller's type; it relies on the matched initializer producing an
        // instance of modelClass.
        return (T) instance;
    }
}
