/*
 * Pairs a view model class with the function that builds it from ViewModelExtras. ViewModelFactory
 * compares getModelClass with the requested class and calls getInitializer's function on a match.
 */
package unnamed;

public final class ViewModelInitializer<T extends androidx.lifecycle.ViewModel> {

    private final Class<T> modelClass;
    // take an extras argument
    private final kotlin.jvm.functions.Function1<ViewModelExtras, T> initializer;

    public ViewModelInitializer(Class<T> clazz, kotlin.jvm.functions.Function1<? super ViewModelExtras, ? extends T> initializer){
        // Both arguments are checked for null, so every instance holds a class and a function.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clazz, "clazz");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.modelClass = clazz;
        //noinspection unchecked
        this.initializer = (kotlin.jvm.functions.Function1<ViewModelExtras, T>) (kotlin.jvm.functions.Function1) initializer;
    }

    public final Class<T> getModelClass(){
        return modelClass;
    }

    public final kotlin.jvm.functions.Function1<ViewModelExtras, T> getInitializer(){
        return initializer;
    }

}
