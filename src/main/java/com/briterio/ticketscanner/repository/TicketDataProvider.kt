/*
 * Validates ticket barcodes against the ticket API, stores the results in the local ticket
 * repository, and announces changes through broadcasts. onCreate must run first, because it builds
 * the API service and looks up the repository and edition provider that every other method reads
 * through lateinit fields. addTicket does its network work on a new thread and posts any callback
 * to the main looper. Both addTicket and fetchUserTickets pass each successful API ticket through
 * storeApiTicket. requestUpdate reuses addTicket to revalidate tickets flagged for refresh at most
 * once an hour, and fetchUserTickets pulls the signed-in account's tickets in a coroutine.
 */
package com.briterio.ticketscanner.repository

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.novemberfive.android.orm.query.filter.EqualsFilter
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService
import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.ticket.Ticket
import com.briterio.ticket.TicketMetaDataList
import com.briterio.ticket.TicketRepository
import com.briterio.ticket.TicketType
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.api.BriterioTicketApiService
import com.briterio.ticketscanner.api.model.TicketApiErrorResponse
import com.briterio.ticketscanner.api.model.TicketApiResponse
import com.briterio.ticketscanner.model.TicketTypeConverter
import com.briterio.ticketscanner.model.asApiType
import com.briterio.ticketscanner.view.ValidationInputDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

class TicketDataProvider : DataProvider() {

    companion object {
        /**
         * Sent through LocalBroadcastManager by requestUpdate, so only receivers registered with
         * the local manager see it.
         */
        const val ACTION_REQUEST_UPDATE = "TicketDataProvider.REQUEST_UPDATE"
        /**
         * Sent with context.sendBroadcast, not the local manager, after tickets are stored or
         * deleted, so receivers must register for it that way.
         */
        const val ACTION_UPDATE_COMPLETE = "TicketDataProvider.UPDATE"
    }

    private lateinit var apiService: BriterioTicketApiService
    private lateinit var ticketRepository: TicketRepository
    private lateinit var editionDataProvider: EditionDataProvider

    private lateinit var appContext: Context
    /**
     * Time in milliseconds of the last accepted requestUpdate. -1 means none yet in this instance,
     * so the first call always refreshes.
     */
    private var lastTicketRefresh: Long = -1L

    override fun onCreate(context: Context) {
        super.onCreate(context)
        appContext = context.applicationContext

        val adapter = Api.createRestAdapterBuilder(context)
            .baseUrl(context.getString(R.string.ticket_api_base_url))
            .build()
        apiService = adapter.create(BriterioTicketApiService::class.java)
        ticketRepository = DatabaseStorage
            .getDatabase(context, "global", null)
            .getRepository(Ticket::class.java) as TicketRepository
        editionDataProvider = DataProviders.from(context).get(EditionDataProvider::class.java)
    }

    /**
     * Validates a code with the API and stores the ticket on success. When the callback runs, it
     * runs on the main thread with either (true, ticket, null) or (false, null, message).
     * requestUpdate passes deleteOn404 as true so that tickets the server now rejects with 404 are
     * removed locally.
     */
    fun addTicket(activity: FragmentActivity?, type: TicketType?, code: String, validationFields: List<String>? = null, deleteOn404: Boolean = false, callback: ((success: Boolean, ticket: Ticket?, message: String?) -> Unit)?) {
        // Read on the calling thread, before the worker thread starts.
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        Api.childEdition(context)

        Thread {
            // Declared outside the try so that the catch block can inspect the HTTP code and error
            // body of a failed call.
            var response: Response<TicketApiResponse>? = null
            try {
                response = apiService.validateBarcode(festival, edition, code, type?.asApiType(), validationFields)
                    .execute()

                // A non-success response has no body, so the !! throws and control moves to the
                // catch with response already set. A network failure leaves response null instead.
                val responseBody = response.body()!!
                val ticket = storeApiTicket(responseBody, validationFields)

                context.sendBroadcast(Intent(ACTION_UPDATE_COMPLETE))
                Handler(Looper.getMainLooper()).post {
                    callback?.invoke(true, ticket, null)
                }
            } catch (exception: Exception) {
                val crashLoggingService = ServiceProvider.get(CrashLoggingService::class.java)
                crashLoggingService.logException(exception)

                // Delete ticket if it's 404
                if (deleteOn404 && response?.code() == 404) {
                    // Removes every stored ticket with this code, for example a flagged ticket
                    // that requestUpdate revalidated and the server now answers with 404.
                    ticketRepository.delete()
                        .where(EqualsFilter("code", code))
                        .run()

                    context.sendBroadcast(Intent(ACTION_UPDATE_COMPLETE))
                }

                val responseError = response?.errorBody()
                // A null error body means the exception came without an HTTP error, such as a
                // network failure or a failure inside storeApiTicket after a successful response.
                // In that case a generic message is returned.
                if (responseError == null) {
                    ServiceProvider.get(CrashLoggingService::class.java).logException(exception)
                    Handler(Looper.getMainLooper()).post {
                        callback?.invoke(false, null, context.getString(R.string.wallet_scan_alert_error_body))
                    }
                    return@Thread
                }

                // A body that cannot be read or is not JSON counts as an error without details.
                val errorResponse = runCatching { Api.gson.fromJson(responseError.string(), TicketApiErrorResponse::class.java) }.getOrNull()
                // The server asks for extra input: instead of reporting failure, a dialog is shown
                // to collect the fields, and the callback is invoked only when there is no
                // activity to show it in.
                if (errorResponse?.error_type == "validation_required") {
                    Analytics.getAnalytics().trackTicketAddValidation(code, errorResponse.input.firstOrNull()?.text ?: "")

                    if (activity != null) {
                        Handler(Looper.getMainLooper()).post {
                            val validationDialog = ValidationInputDialogFragment()
                            validationDialog.errorMessage = errorResponse.error_message
                            validationDialog.validationFields = ArrayList(errorResponse.input)
                            validationDialog.ticketCode = code
                            type?.name?.let { validationDialog.ticketTypeValue = it }
                            validationDialog.show(activity.supportFragmentManager, null)
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post {
                            // If the server sent no message, the raw error_type string is passed
                            // on as the message.
                            callback?.invoke(false, null, errorResponse.error_message ?: errorResponse.error_type)
                        }
                    }
                } else {
                    // When the error body could not be parsed, both values are null and the
                    // callback receives a null message.
                    val errorMessage = errorResponse?.error_message ?: errorResponse?.error_type
                    Handler(Looper.getMainLooper()).post {
                        callback?.invoke(false, null, errorMessage)
                    }
                }
            }
        }.start()
    }

    /**
     * Maps an API ticket onto a new Ticket and saves it. validationFields are the fields sent with
     * the request and are kept only when the response carries none of its own.
     */
    private fun storeApiTicket(responseBody: TicketApiResponse, validationFields: List<String>?): Ticket {
        val ticket = Ticket()
        ticket.code = responseBody.code
        ticket.type = TicketTypeConverter.fromApiType(responseBody.code_type)
        ticket.identifier = responseBody.ticket_type_identifier
        ticket.orderNumber = responseBody.id
        ticket.email = responseBody.email
        ticket.hideBarcode = responseBody.hide_code
        ticket.showCustomDescription = responseBody.show_custom_description
        ticket.shouldRefresh = responseBody.should_refresh

        ticket.customDataList = TicketMetaDataList(responseBody.meta_list)
        ticket.customDataDetail = TicketMetaDataList(responseBody.meta_detail)

        ticket.validationFields = responseBody.validation_fields ?: validationFields

        // Rows with the same order number are cleared first, so a ticket returned again replaces
        // the earlier copy instead of adding a second row.
        ticketRepository.delete()
            .where(EqualsFilter("orderNumber", ticket.orderNumber))
            .run()

        ticketRepository.addOrUpdate(ticket)
        return ticket
    }

    fun getTickets(): List<Ticket> {
        return ticketRepository.findAll().toList()
    }

    fun getTicket(id: String): Ticket? {
        return ticketRepository.select(id)
    }

    /**
     * Unlike storeApiTicket, this writes the given object without clearing other rows that share
     * its order number.
     */
    fun store(ticket: Ticket) {
        ticketRepository.addOrReplace(ticket)
    }

    fun delete(ticket: Ticket) {
        ticketRepository.deleteById(ticket.id)
    }

    /**
     * Throttled to one pass per hour. With lastTicketRefresh at 1,000,000 ms, a call at 4,599,999
     * ms is ignored and a call at 4,600,000 ms (3,600,000 ms later) runs.
     */
    fun requestUpdate() {
        // refresh tickets once per hour
        if (lastTicketRefresh == -1L || System.currentTimeMillis() - lastTicketRefresh >= 1000 * 60 * 60) {
            // The timestamp is taken before any work starts, so failed revalidations are not
            // retried within the hour.
            lastTicketRefresh = System.currentTimeMillis()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REQUEST_UPDATE))

            // Only tickets whose shouldRefresh matches the string "1" are revalidated.
            val shouldRefreshTickets = ticketRepository.select()
                .where(EqualsFilter("shouldRefresh", "1"))
                .all()

            // Each ticket goes through addTicket with no activity and no callback, and each call
            // starts its own thread. Results therefore show only in stored data and
            // ACTION_UPDATE_COMPLETE, and a validation_required answer is dropped silently.
            shouldRefreshTickets.forEach { ticket ->
                ticket.code?.let { addTicket(null, ticket.type, it, ticket.validationFields, true, null) }
            }
        }
    }

    /**
     * Does nothing unless a signed-in identity with an id exists and the parent edition (or, if
     * there is none, the current edition) has syncTicketsForLinkedAccount set to true.
     */
    fun fetchUserTickets() {
        IdentityProviderManager.getInstance().currentIdentity?.let { identity ->
            identity.id?.let { id ->
                val edition = editionDataProvider.parentEdition ?: editionDataProvider.edition
                if (edition?.syncTicketsForLinkedAccount != true) {
                    return
                }

                // Runs on the IO dispatcher. The broadcast is sent once after all tickets are
                // stored, and any failure is only logged, with nothing reported to the caller.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val response = apiService
                            .fetchUserTickets(
                                identity.idToken, identity.accessToken, identity.idToken, CoreApp.from(context).generatedUUID,
                                id, identity.email, identity.firstName, identity.lastName,
                                Api.festival(context), Api.edition(context), Api.childEdition(context)
                            ).execute()

                        // A non-success response has a null body, so the !! throws and the fetch
                        // is logged and abandoned. If a later storeApiTicket throws, tickets
                        // stored before it remain.
                        response.body()!!.tickets.forEach {
                            storeApiTicket(it, null)
                        }

                        context.sendBroadcast(Intent(ACTION_UPDATE_COMPLETE))
                    } catch (exception: Exception) {
                        ServiceProvider.get(CrashLoggingService::class.java).logException(exception)
                    }
                }
            }
        }
    }

}
