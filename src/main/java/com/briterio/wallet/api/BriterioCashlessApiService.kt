/*
 * Declares the Retrofit call that connects a cashless wallet by its scanned code and returns the
 * server's wallet data.
 */
package com.briterio.wallet.api

import com.briterio.wallet.api.model.WalletApiResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BriterioCashlessApiService {
    /**
     * Retrofit leaves out a null query value and sends each list entry as its own
     * validation_fields[] parameter.
     */
    @GET("function/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/wallets/connect")
    fun addPaymentWallet(
        @Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
        @Path("editionRouteIdentifier") editionRouteIdentifier: String,
        @Query("child_edition") childEditionIdentifier: String?,
        @Query("code") barcode: String,
        @Query("validation_fields[]") validationFields: List<String>?
    ): Call<WalletApiResponse>
}
