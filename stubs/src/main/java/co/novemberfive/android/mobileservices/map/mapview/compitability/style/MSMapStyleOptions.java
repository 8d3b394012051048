// Stands in for the maker's mobile services library: a map style read from a raw JSON resource.
package co.novemberfive.android.mobileservices.map.mapview.compitability.style;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

public final class MSMapStyleOptions {
    public final String json;

    public MSMapStyleOptions(String json) {
        this.json = json;
    }

    public static MSMapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new MSMapStyleOptions(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
