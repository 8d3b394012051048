package com.briterio.fullmap.model.model

import com.briterio.fullmap.model.pojo.MapOptions

/**
 * A missing box or corner gives 0.0 for that axis.
 */
fun MapOptions.BoundingBox?.minPoint() = MapOptions.Coordinate().apply {
    // A null box gives (0.0, 0.0). Example: topLeft (52.1, 4.2) and bottomRight (51.9, 4.5) give
    // minPoint (52.1, 4.5) and maxPoint (51.9, 4.2).
    lat = this@minPoint?.topLeft?.lat ?: 0.0
    lon = this@minPoint?.bottomRight?.lon ?: 0.0
}

fun MapOptions.BoundingBox?.maxPoint() = MapOptions.Coordinate().apply {
    // The opposite corner to minPoint: bottomRight's lat and topLeft's lon.
    lat = this@maxPoint?.bottomRight?.lat ?: 0.0
    lon = this@maxPoint?.topLeft?.lon ?: 0.0
}
