/*
 * Retrofit declarations for the paged artist and performance listings of a festival edition. Both
 * calls always request history and take the child edition, the page size and the page number as
 * query values.
 */
package com.briterio.performers.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ArtistService {
    /**
     * Retrofit leaves out a null query value, so passing null for page sends no "p" parameter.
     */
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/artists?includehistory=true")
    Call<ApiResult<Artist>> getArtists(@Path("festivalRouteIdentifier") String festival, @Path("editionRouteIdentifier") String edition,
                                       @Query("child_edition") String childEdition, @Query("maxperpage") int maxPerPage, @Query("p") Integer page);

    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/performances?includehistory=true")
    Call<ApiResult<Performance>> getPerformances(@Path("festivalRouteIdentifier") String festival, @Path("editionRouteIdentifier") String edition,
                                                 @Query("child_edition") String childEdition, @Query("maxperpage") int maxPerPage, @Query("p") Integer page);
}
