/*
 * Retrofit endpoints for one festival edition's cards and card types, each wrapped in the
 * ApiResult type that PagedCall.onCall returns and whose next link drives paging.
 */
package com.briterio.cards.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.cards.model.database.entity.ServerCard;
import com.briterio.cards.model.database.entity.ServerCardType;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CardsService {


    /**
     * p is boxed, so a null page leaves the parameter out of the request, while maxperpage is
     * always sent.
     */
    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/cards")
    Call<ApiResult<ServerCard>> getCards(
            @Path("festivalRouteIdentifier") String festival,
            @Path("editionRouteIdentifier") String edition,
            @Query("child_edition") String childEdition,
            @Query("segments") String segments,
            @Query("maxperpage") int maxPerPage,
            @Query("p") Integer pNumber);

    @GET("events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/cardtypes")
    Call<ApiResult<ServerCardType>> getCardTypes(
            @Path("festivalRouteIdentifier") String festival,
            @Path("editionRouteIdentifier") String edition,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int maxPerPage,
            @Query("p") Integer pNumber);
}
