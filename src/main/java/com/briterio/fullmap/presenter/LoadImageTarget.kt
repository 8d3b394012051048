package com.briterio.fullmap.presenter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File

/**
 * Receives a marker or overlay image: a downloaded one is written to the cache file first, then
 * the callback gets it. Either way the presenter stops holding this target.
 */
class LoadImageTarget(
    private val presenter: MapPresenter,
    private val callback: (Bitmap) -> Unit,
    val cacheFile: File?
) : Target {
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
        // A bitmap from disk, including one decoded from this cache file by LoadImageTask, is not
        // written back.
        if (cacheFile != null && from != Picasso.LoadedFrom.DISK) {
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                cacheFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: Exception) {
                // Deleting a failed write keeps a partial file from being decoded later.
                cacheFile.delete()
            }
        }
        callback(bitmap)
        // Removed last. The presenter holds the target until the load ends because Picasso keeps
        // targets only weakly.
        presenter.picassoTargetList.remove(this)
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        // On failure the callback is never called.
        presenter.picassoTargetList.remove(this)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
}
