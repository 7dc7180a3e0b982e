package unnamed;

import android.content.Context;

/** Writes the decoder flags (int setting 3 of DecoderSettings) the way the settings store keeps them. */
final class TestFlags {
    static void set(Context context, int bits) {
        context.getSharedPreferences("gl_data_decoders", 0).edit()
                .putString("decoder_flags", Integer.toString(bits)).commit();
    }
}
