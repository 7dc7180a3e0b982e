package unnamed;

public final class ViewModelInitializer<T extends androidx.lifecycle.d0_2> {

    private final Class<T> modelClass;
    // take an extras argument
    private final ua.l<ViewModelExtras, T> initializer;

    public ViewModelInitializer(Class<T> clazz, ua.l<? super ViewModelExtras, ? extends T> initializer){
        va.l.e(clazz, "clazz");
        va.l.e(initializer, "initializer");
        this.modelClass = clazz;
        //noinspection unchecked
        this.initializer = (ua.l<ViewModelExtras, T>) (ua.l) initializer;
    }

    public final Class<T> getModelClass(){
        return modelClass;
    }

    public final ua.l<ViewModelExtras, T> getInitializer(){
        return initializer;
    }

}
