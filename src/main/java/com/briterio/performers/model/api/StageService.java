/*
 * Retrofit declaration for the paged stage listing of a festival edition. It uses the same path
 * pattern and the same child edition, page size and page query values as the artist calls.
 */
package com.briterio.performers.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.performers.model.database.entity.Stage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StageService {
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/stages?includehistory=true")
    Call<ApiResult<Stage>> getStages(@Path("festivalRouteIdentifier") String festival, @Path("editionRouteIdentifier") String edition,
                                     @Query("child_edition") String childEdition, @Query("maxperpage") int maxPerPage, @Query("p") Integer page);
}
