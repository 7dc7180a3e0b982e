/*
 * Exposes four attribute ids from the app's R class under short names for theme lookups.
 */
package unnamed;

/** Theme attribute ids of the app's resources. */
public final class ThemeRes {
    private ThemeRes() {
    }

    /**
     * Every value is a resource id to pass to a theme lookup such as ThemeUtils.BooleanResolver.
     */
    public static final class Attr {
        public static final int contrastEnabled = com.miraren.app.R.attr.contrastEnabled;
        public static final int contrastStrength = com.miraren.app.R.attr.contrastStrength;
        public static final int contrastTint = com.miraren.app.R.attr.contrastTint;
        public static final int contrastTarget = com.miraren.app.R.attr.contrastTarget;
    }
}
