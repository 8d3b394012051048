// Stands in for the maker's application utilities (co.novemberfive.android.application), which are not served.
package co.novemberfive.android.application.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

/** The drawable resource as a bitmap; other drawables are drawn at their intrinsic size. */
fun getBitmap(resources: Resources, @DrawableRes id: Int): Bitmap {
    val drawable = ResourcesCompat.getDrawable(resources, id, null)!!
    if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

@JvmName("getBitmapExt")
fun Resources.getBitmap(@DrawableRes id: Int): Bitmap = getBitmap(this, id)

/** The app drawable of this name, or null when there is none. */
fun getDrawable(context: Context, name: String): Drawable? {
    val id = context.resources.getIdentifier(name, "drawable", context.packageName)
    return if (id == 0) null else ResourcesCompat.getDrawable(context.resources, id, context.theme)
}
