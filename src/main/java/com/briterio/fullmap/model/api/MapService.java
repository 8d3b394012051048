/*
 * Declares the Retrofit GET request for an edition's map options. The festival and edition
 * identifiers fill the URL path, and the child edition is sent as a query parameter, which
 * Retrofit leaves out when it is null.
 */
package com.briterio.fullmap.model.api;

import com.briterio.fullmap.model.pojo.MapOptions;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MapService {
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/map")
    Call<MapOptions> getMapOptions(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition);

}
