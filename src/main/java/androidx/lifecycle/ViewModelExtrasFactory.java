package androidx.lifecycle;

import unnamed.ViewModelExtras;

/** Creates a view model of the given class from the extras. */
public interface ViewModelExtrasFactory {
    <T extends ViewModel> T create(Class<T> modelClass, ViewModelExtras extras);
}
