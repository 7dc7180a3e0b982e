/*
 * Static helpers that resolve resource ids: drawables come from AppCompat's
 * ResourceManagerInternal singleton, a restricted API, hence the lint suppression, and color state
 * lists come from ContextCompat.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

@SuppressLint({ "RestrictedAPI" })
public final class ResourceCompat
{
    public static Drawable getDrawable(final Context context, final int n) {
        return androidx.appcompat.widget.ResourceManagerInternal.get().getDrawable(context, n);
    }
    
    public static ColorStateList getColorStateList(final Context context, final int n) {
        return ContextCompat.getColorStateList(context, n);
    }
}
