// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.type;

import android.content.Context;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The renditions of one image at several widths. JSON: an array of {"url", "width", "height"}
 * (a single such object or a bare URL string is read too); the ORM stores that JSON as text.
 */
@JsonAdapter(ImageSet.Adapter.class)
public class ImageSet {

    public static class Image {
        public String url;
        public int width;
        public int height;
    }

    private final List<Image> mImages = new ArrayList<>();

    public int size() {
        return mImages.size();
    }

    public boolean isEmpty() {
        return mImages.isEmpty();
    }

    /**
     * The smallest image at least widthPx wide, else the widest; widthPx <= 0 asks for the
     * widest. Null when the set is empty.
     */
    public String getUrl(int widthPx) {
        Image best = null;
        Image widest = null;
        for (Image image : mImages) {
            if (widest == null || image.width > widest.width) widest = image;
            if (widthPx > 0 && image.width >= widthPx && (best == null || image.width < best.width)) best = image;
        }
        if (best == null) best = widest;
        return best == null ? null : best.url;
    }

    public String getUrl(Context context, int widthPx) {
        return getUrl(widthPx);
    }

    public static class Adapter extends TypeAdapter<ImageSet> {
        @Override
        public void write(JsonWriter out, ImageSet value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (Image image : value.mImages) {
                out.beginObject().name("url").value(image.url).name("width").value(image.width)
                        .name("height").value(image.height).endObject();
            }
            out.endArray();
        }

        @Override
        public ImageSet read(JsonReader in) throws IOException {
            ImageSet set = new ImageSet();
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                case STRING:
                    Image single = new Image();
                    single.url = in.nextString();
                    set.mImages.add(single);
                    break;
                case BEGIN_ARRAY:
                    in.beginArray();
                    while (in.hasNext()) readImage(in, set);
                    in.endArray();
                    break;
                case BEGIN_OBJECT:
                    readImage(in, set);
                    break;
                default:
                    in.skipValue();
            }
            return set;
        }

        private static void readImage(JsonReader in, ImageSet set) throws IOException {
            if (in.peek() == JsonToken.STRING) {
                Image image = new Image();
                image.url = in.nextString();
                set.mImages.add(image);
                return;
            }
            if (in.peek() != JsonToken.BEGIN_OBJECT) {
                in.skipValue();
                return;
            }
            Image image = new Image();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                } else if (name.equals("url")) {
                    image.url = in.nextString();
                } else if (name.equals("width")) {
                    image.width = in.nextInt();
                } else if (name.equals("height")) {
                    image.height = in.nextInt();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            if (image.url != null) set.mImages.add(image);
        }
    }
}
