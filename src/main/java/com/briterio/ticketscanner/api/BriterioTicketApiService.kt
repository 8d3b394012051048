/*
 * Declares the Retrofit calls for validating a ticket code and for loading an account's tickets.
 * Both are addressed by festival and edition route identifiers in the path. fetchUserTickets sends
 * its data as form fields in a POST body and the Authorization value as a header; Retrofit omits a
 * null header or field.
 */
package com.briterio.ticketscanner.api

import com.briterio.ticketscanner.api.model.TicketApiResponse
import com.briterio.ticketscanner.api.model.TicketListApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BriterioTicketApiService {
    /**
     * Retrofit leaves out a null type and repeats validation_fields[] once per list element, so
     * ["a","b"] sends validation_fields[]=a&validation_fields[]=b.
     */
    @GET("function/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/tickets/validate")
    fun validateBarcode(
        @Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
        @Path("editionRouteIdentifier") editionRouteIdentifier: String,
        @Query("code") barcode: String,
        @Query("type") type: String?,
        @Query("validation_fields[]") validationFields: List<String>?
    ): Call<TicketApiResponse>

    /** The tickets linked to the signed-in user's account. */
    @FormUrlEncoded
    @POST("function/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/tickets")
    fun fetchUserTickets(
        @Header("Authorization") authorization: String?,
        @Field("access_token") accessToken: String?,
        @Field("id_token") idToken: String?,
        @Field("device_id") deviceId: String,
        @Field("user_id") userId: String,
        @Field("email") email: String?,
        @Field("first_name") firstName: String?,
        @Field("last_name") lastName: String?,
        @Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
        @Path("editionRouteIdentifier") editionRouteIdentifier: String,
        @Field("child_edition") childEditionIdentifier: String?
    ): Call<TicketListApiResponse>
}
