/*
 * Declares the Retrofit call that fetches heat map points for one festival edition; it suspends
 * until the response arrives.
 */
package com.briterio.fullmap.model.api

import com.briterio.fullmap.model.model.HeatMapPoints
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit endpoint for the crowd heat map of one festival edition. */
interface IHeatMapService {
    /**
     * A null childEdition leaves out the child_edition query parameter. The whole Response is
     * returned, so callers check for success themselves.
     */
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/heatmap")
    suspend fun getHeatMap(
        @Path("festivalRouteIdentifier") festival: String,
        @Path("editionRouteIdentifier") edition: String,
        @Query("child_edition") childEdition: String?
    ): Response<HeatMapPoints>
}
