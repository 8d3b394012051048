package com.briterio.fullmap.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import co.novemberfive.android.orm.type.ImageSet
import com.squareup.picasso.Picasso
import java.io.File

/** Decodes a cached image off the main thread; an unreadable file falls back to the image's URL. */
@Suppress("DEPRECATION")
class LoadImageTask(
    private val target: LoadImageTarget,
    private val set: ImageSet,
    private val context: Context
) : AsyncTask<File, Void, Bitmap?>() {
    /**
     * Only the first file is decoded. decodeFile gives null for a missing or undecodable file.
     */
    override fun doInBackground(vararg files: File): Bitmap? = BitmapFactory.decodeFile(files[0].path)

    override fun onPostExecute(bitmap: Bitmap?) {
        // The fallback download goes to the same target, which then writes the cache file, since
        // the load is not from disk.
        if (bitmap != null) target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.DISK)
        else Picasso.get().load(set.getUrl(context, -1)).into(target)
    }
}
