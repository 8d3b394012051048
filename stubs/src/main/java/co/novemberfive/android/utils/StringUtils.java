// Stands in for the maker's utilities library (co.novemberfive.android.utils), which is not served.
package co.novemberfive.android.utils;

import java.util.Collection;

public final class StringUtils {
    private StringUtils() {
    }

    /** Each item wrapped in prefix and suffix, joined by the separator; "" for null or empty. */
    public static String implode(Collection<String> items, String separator, String prefix, String suffix) {
        if (items == null) return "";
        StringBuilder result = new StringBuilder();
        for (String item : items) {
            if (result.length() > 0) result.append(separator);
            result.append(prefix).append(item).append(suffix);
        }
        return result.toString();
    }
}
