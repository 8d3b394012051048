package com.briterio.edition.model.database.entity

import android.content.Context
import co.novemberfive.android.utils.StorageUtils
import java.io.File

/** The local copy of the edition's feed background at this URL; fetched when not there yet. */
fun getFeedBgFile(edition: Edition, context: Context, url: String?): File? = feedFile(edition, context, "bg", url)

/** The local copy of the edition's feed logo at this URL; fetched when not there yet. */
fun getFeedHeroFile(edition: Edition, context: Context, url: String?): File? = feedFile(edition, context, "hero", url)

private fun feedFile(edition: Edition, context: Context, kind: String, url: String?): File? {
    url ?: return null
    // The URL's hash in hex names the file, so a new URL gets a new file; hash 255 gives the
    // suffix "ff".
    val file = File(File(context.filesDir, "feed"), "${edition.edition_alias}_${kind}_${Integer.toHexString(url.hashCode())}")
    // The file is returned while the download may still run, so callers must cope with it not
    // existing yet.
    if (!file.exists() && file.parentFile!!.let { it.isDirectory || it.mkdirs() }) StorageUtils.downloadAsync(url, file)
    return file
}
