/*
 * Looks up a string resource by field name through reflection on a resource class, and falls back
 * to the missing-key string followed by the key when the lookup fails.
 */
package lu.fenvedex.wiges.app.utils;

import android.content.Context;

import java.lang.reflect.Field;

import lu.fenvedex.wiges.app.R;

public class ResHelper {
    public static String getString(final Context context, final Class resStringClass, final String key) {
        try {
            final Field field = resStringClass.getDeclaredField(key);
            final int resId = field.getInt(field);
            return context.getString(resId);
        } catch (Exception e) {
            return context.getString(R.string.missing_key) + key;
        }
    }
}
