package unnamed;

/**
 * Contains a constant that refers to an actual resource.
 */
public final class ResourceIds {
        public static final int resId;

        static {
                // Must stay equal to the generated id of the resource it refers to.
                resId = 2131231241;
        }
    }
