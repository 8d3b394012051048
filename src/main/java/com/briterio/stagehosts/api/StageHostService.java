/*
 * Retrofit API for fetching one page of an edition's stage hosts. festival and edition fill the
 * path, while child_edition, maxperpage and the page number p go in the query. A null page or
 * child edition is left out of the url.
 */
package com.briterio.stagehosts.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.stagehosts.entity.StageHost;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StageHostService {
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/stagehosts")
    Call<ApiResult<StageHost>> getStageHosts(@Path("festivalRouteIdentifier") String festival, @Path("editionRouteIdentifier") String edition,
                                             @Query("child_edition") String childEdition, @Query("maxperpage") int maxPerPage, @Query("p") Integer page);
}
