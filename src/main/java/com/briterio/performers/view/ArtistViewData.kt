package com.briterio.performers.view

import android.content.Context
import com.briterio.base.CoreApp
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.model.database.entity.Performance
import java.text.SimpleDateFormat
import java.util.Locale

/** What an ArtistView shows: an artist, or one of its performances. */
interface ArtistViewData

/**
 * Row data for the artist itself.
 */
class ArtistViewArtistData(val artist: Artist) : ArtistViewData

/**
 * Row data for one performance of the artist.
 */
class ArtistViewPerformanceData(val performance: Performance) : ArtistViewData

/** The day format of ArtistView: "EEE, d. MMM" in German, else "EEE, d MMM". */
fun createDateFormat(context: Context): SimpleDateFormat =
        SimpleDateFormat(if (CoreApp.from(context).currentLocale.startsWith("de")) "EEE, d. MMM" else "EEE, d MMM", Locale.getDefault())
