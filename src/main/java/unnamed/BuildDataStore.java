package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class BuildDataStore {
    public static String JsonReader(int clazz) {
        if (clazz == 1) {
            return "apikey";
        } else if (clazz == 2) {
            return "legacyMode";
        }

        throw null;
    }
    public static final String getString2(int clazz, Context paramContext) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences("gl_data_store_build", 0);
        String str = JsonReader(clazz);

        String r = "unknown token";
        return sharedPreferences.getString(str, r );
    }

    public static final void putString2(int clazz, Context paramContext, String value) {
        String str = nullIfEmpty(clazz, value);
        paramContext.getSharedPreferences("gl_data_store_build", 0).edit().putString(JsonReader(clazz), str).apply();
    }

    public static final String nullIfEmpty(int paramInt, String paramString)
            { return (paramString == null) ? null : paramString; }

    public static final void putBoolean2(int clazz, Context context, boolean bl) {
        context.getSharedPreferences("gl_data_store_build", 0).edit().putBoolean(JsonReader(clazz), bl).apply();
    }

}
