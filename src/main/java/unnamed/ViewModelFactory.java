package unnamed;

public final class ViewModelFactory implements androidx.lifecycle.e0_2.b_2 {
    private final ViewModelInitializer<?>[] initializers;

    public ViewModelFactory(ViewModelInitializer<?>... initializers){
        super();
        va.l.e(initializers, "initializers");
        this.initializers = initializers;
    }

    /**
     * Checks every initializer. Each one whose class matches is invoked, and the last match wins.
     * Throws IllegalArgumentException when nothing matches or the last match does not return a
     * d0_2.
     */
    @Override
    public <T extends androidx.lifecycle.d0_2> T b(Class<T> modelClass, ViewModelExtras extra) {
        va.l.e(modelClass, "modelClass");
        va.l.e(extra, "extras");
        ViewModelInitializer<?>[] initializerArr = initializers;
        int size = initializerArr.length;

        androidx.lifecycle.d0_2 instance = null;
        int i = 0;
        while (i < size) {
            ViewModelInitializer initializer = initializerArr[i];
            i++;
            if (va.l.a(initializer.getModelClass(), modelClass)) {
                Object any = initializer.getInitializer().i(extra);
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
