/*
 * Declares the Retrofit GET endpoints for points of interest and their categories within a
 * festival edition, each asking for history to be included. Both take the same route segments, an
 * optional child edition, a page size and a page number. Retrofit drops a null query value, so
 * passing null for page omits the p parameter.
 */
package com.briterio.pois.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PoiService {

    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/pois?includehistory=true")
    Call<ApiResult<Poi>> getPois(@Path("festivalRouteIdentifier") String festivalRouteIdentifier,
                                 @Path("editionRouteIdentifier") String editionRouteIdentifier,
                                 @Query("child_edition") String countryIdentifier,
                                 @Query("maxperpage") int maxPerPage,
                                 @Query("p") Integer page);

    /**
     * Same paging contract as getPois, but returns the categories that POI rows reference through
     * category_id.
     */
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/categories?includehistory=true")
    Call<ApiResult<Category>> getCategories(@Path("festivalRouteIdentifier") String festivalRouteIdentifier,
                                            @Path("editionRouteIdentifier") String editionRouteIdentifier,
                                            @Query("child_edition") String countryIdentifier,
                                            @Query("maxperpage") int maxPerPage,
                                            @Query("p") Integer page);
}
