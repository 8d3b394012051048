/*
 * Retrofit endpoint for one page of an edition's playlists. Festival and edition fill the path;
 * child edition, page size and page go in the query, and a null value leaves its parameter out.
 */
package com.briterio.playlist.model.api

import com.briterio.base.model.api.ApiResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaylistService {
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/playlists")
    fun getPlaylists(@Path("festivalRouteIdentifier") festival: String?, @Path("editionRouteIdentifier") edition: String?,
                     @Query("child_edition") childEdition: String?, @Query("maxperpage") maxPerPage: Int, @Query("p") page: Int?): Call<ApiResult<ApiPlaylist>>
}
