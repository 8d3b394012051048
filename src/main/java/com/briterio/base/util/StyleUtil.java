/*
 * Each public getter hands a small reader lambda to one private helper. That helper opens the
 * style with a single attribute, so the value sits at index 0. This keeps the missing-style check,
 * the missing-value check, the error fallback and the recycling in one place.
 */
package com.briterio.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Reads single attributes of a style resource; a missing style (0) or a value of another kind
 * gives the default.
 */
public final class StyleUtil {
    private StyleUtil() {
    }

    private interface Reader<T> {
        T read(TypedArray array);
    }

    private static <T> T read(Context context, int style, int attr, T def, Reader<T> reader) {
        if (style == 0) return def;
        TypedArray array = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return array.hasValue(0) ? reader.read(array) : def;
        } catch (RuntimeException e) {
            return def;
        } finally {
            // The typed array is recycled on every path, including the default return when no
            // value is set.
            array.recycle();
        }
    }

    public static int getColorFromStyle(Context context, int style, int attr, int def) {
        return read(context, style, attr, def, array -> array.getColor(0, def));
    }

    public static Drawable getDrawableFromStyle(Context context, int style, int attr) {
        return read(context, style, attr, null, array -> array.getDrawable(0));
    }

    public static float getDimenFromStyle(Context context, int style, int attr, int defPx) {
        // The default in pixels becomes a float to match the float that getDimension returns. The
        // array converts a dp value in the style to pixels.
        return read(context, style, attr, (float) defPx, array -> array.getDimension(0, defPx));
    }

    public static String getStringFromStyle(Context context, int style, int attr) {
        return read(context, style, attr, null, array -> array.getString(0));
    }

    public static int getIntFromStyle(Context context, int style, int attr, int def) {
        return read(context, style, attr, def, array -> array.getInt(0, def));
    }
}
