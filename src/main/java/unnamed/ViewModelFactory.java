package unnamed;

public final class ViewModelFactory implements androidx.lifecycle.e0_2.b_2 {
    private final ViewModelInitializer<?>[] initializers;

    public ViewModelFactory(ViewModelInitializer<?>... initializers){
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    /**
     * Checks every initializer. Each one whose class matches is invoked, and the last match wins.
     * Throws IllegalArgumentException when nothing matches or the last match does not return a
     * d0_2.
     */
    @Override
    public <T extends androidx.lifecycle.d0_2> T b(Class<T> modelClass, ViewModelExtras extra) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(extra, "extras");
        ViewModelInitializer<?>[] initializerArr = initializers;
        int size = initializerArr.length;

        androidx.lifecycle.d0_2 instance = null;
        int i = 0;
        while (i < size) {
            ViewModelInitializer initializer = initializerArr[i];
            i++;
            if (kotlin.jvm.internal.Intrinsics.areEqual(initializer.getModelClass(), modelClass)) {
                Object any = initializer.getInitializer().invoke(extra);
                instance = any instanceof androidx.lifecycle.d0_2 ? (androidx.lifecycle.d0_2) any : null;
            }
        }

        if (instance == null) {
            throw new IllegalArgumentException(
                "No initializer set for given class " + modelClass.getName());
        }

        return (T) instance;
    }
}
