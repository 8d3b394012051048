// Stands in for the maker's media utilities (co.novemberfive.android.media), which are not served.
package co.novemberfive.android.media.graphics;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The id of the app drawable of this name, or 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
