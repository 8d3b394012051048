/*
 * Fetches the heat map for the current festival, edition and child edition, returning the parsed
 * points or null. The Retrofit service is built lazily on first use, from a copy of the shared
 * OkHttp client with one added header interceptor and the app's Gson converter; getHeatMap then
 * runs the request on the IO dispatcher.
 */
package com.briterio.fullmap.model.manager

import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.model.api.Api
import com.briterio.base.model.provider.DataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.fullmap.R
import com.briterio.fullmap.model.api.IHeatMapService
import com.briterio.fullmap.model.model.HeatMapPoints
import com.briterio.fullmap.model.provider.MapOptionsProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Interceptor
import okhttp3.Request

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HeatMapManager : DataProvider() {

    private val editionDataProvider by lazy {
        DataProviders.from(this.context).get(EditionDataProvider::class.java)
    }

    private val pelveVikSurface by lazy {
        context.getString(R.string.pelveVikSurface).takeIf { it.isNotEmpty() } ?: ""
    }

    private val mapOptions by lazy {
        DataProviders.from(context).get(MapOptionsProvider::class.java).mapOptions
    }

    private val heatMapService by lazy {
        // Adds the header to every request this client sends, reading the string resource each
        // time.
        val xProtectInterceptor = Interceptor { chain ->
            val r: Request = chain.request().newBuilder()
                .addHeader("x-protect", context.getString(R.string.x_Protect))
                .build()
            chain.proceed(r)
        }

        // newBuilder derives a separate client, so the interceptor applies only to heat map calls.
        val okHttpClient = Api.getOkHttpClient(context).newBuilder().addInterceptor(xProtectInterceptor).build()

        Retrofit.Builder()
            .baseUrl(context.getString(R.string.heatmap_base_url))
            .client(okHttpClient).addConverterFactory(GsonConverterFactory.create(Api.getGson())).build()
            .create(IHeatMapService::class.java)
    }

    suspend fun getHeatMap(): HeatMapPoints? = withContext(Dispatchers.IO) {

        // Retrofit's body() is null for non-success responses, so callers get null for HTTP errors
        // as well as thrown exceptions.
        return@withContext try {
            // Api calls
            heatMapService.getHeatMap(Api.festival(context), Api.edition(context), Api.childEdition(context)).body()
        } catch (ex: Exception) {
            ServiceProvider.get(LoggingService::class.java).log(this, ex)

            null
        }
    }
}
