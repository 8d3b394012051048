/*
 * Declares a Retrofit endpoint that fetches one Edition by festival and edition route identifiers,
 * with a child_edition query value; callers execute or enqueue the returned Call.
 */
package com.briterio.edition.model.api;

import com.briterio.edition.model.database.entity.Edition;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EditionService
{
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}")
    Call<Edition> edition(@Path("festivalRouteIdentifier") String festivalRouteIdentifier, @Path("editionRouteIdentifier") String editionRouteIdentifier, @Query("child_edition") String childEdition);
}
