// Stands in for the maker's application utilities (co.novemberfive.android.application), which are not served.
package co.novemberfive.android.application.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceUtils() {
    }

    /** The font asset of this name (also looked for under fonts/), or the default typeface. */
    public static synchronized Typeface load(Context context, String name) {
        Typeface typeface = CACHE.get(name);
        if (typeface != null) return typeface;
        for (String path : new String[]{name, "fonts/" + name}) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                break;
            } catch (RuntimeException ignored) {
            }
        }
        if (typeface == null) typeface = Typeface.DEFAULT;
        CACHE.put(name, typeface);
        return typeface;
    }
}
