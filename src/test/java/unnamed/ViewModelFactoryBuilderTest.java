/*
 * Exercises ViewModelFactoryBuilder and MutableExtras. Initializers registered per Kotlin class
 * are turned by build() into a ViewModelExtrasFactory, whose create(Class, extras) runs the
 * initializer matching that class, and typed values travel in the extras under ExtraKey instances
 * such as NAME.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelExtrasFactory;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;

public class ViewModelFactoryBuilderTest {

    static final ViewModelExtras.ExtraKey<String> NAME = new ViewModelExtras.ExtraKey<String>() {};

    static final class NamedModel extends ViewModel {
        final String name;

        NamedModel(String name) {
            this.name = name;
        }
    }

    static final class OtherModel extends ViewModel {
    }

    @Test
    public void factoryUsesLastInitializerOfTheClassWithTheExtras() {
        ViewModelFactoryBuilder builder = new ViewModelFactoryBuilder();
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(NamedModel.class), extras -> new NamedModel("first"));
        // A second initializer for the same class replaces the first, so the model gets the extras
        // value and not "first".
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(NamedModel.class),
                extras -> new NamedModel((String) extras.getData().get(NAME)));
        ViewModelExtrasFactory factory = builder.build();
        MutableExtras extras = new MutableExtras();
        extras.set(NAME, "from extras");

        // The initializer was registered with the Kotlin class but is looked up here with the Java
        // Class, so the factory must match the two forms.
        NamedModel model = factory.create(NamedModel.class, extras);

        assertEquals("from extras", model.name);
    }

    @Test
    public void mutableExtrasCopyTheInitialEntries() {
        MutableExtras initial = new MutableExtras();
        initial.set(NAME, "first");
        // The copy takes the entries initial has at this point, so setting NAME on the copy
        // afterwards leaves initial unchanged.
        MutableExtras copy = new MutableExtras(initial);
        copy.set(NAME, "second");

        assertEquals("first", initial.getData().get(NAME));
        assertEquals("second", copy.getData().get(NAME));
        assertEquals(0, new MutableExtras().getData().size());
    }

    @Test
    public void factoryRefusesClassWithoutInitializer() {
        ViewModelFactoryBuilder builder = new ViewModelFactoryBuilder();
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(NamedModel.class), extras -> new NamedModel("x"));
        ViewModelExtrasFactory factory = builder.build();

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> factory.create(OtherModel.class, new MutableExtras()));
        // The message is compared in full, and getName gives the binary name of the nested class,
        // with a $ before OtherModel.
        assertEquals("No initializer set for given class " + OtherModel.class.getName(), e.getMessage());
    }
}
