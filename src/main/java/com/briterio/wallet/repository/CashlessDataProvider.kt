/*
 * Connects cashless wallets through the API and copies each result into the local wallet and
 * transaction repositories. onCreate has to run first, because it sets up the API service and both
 * repositories that the other methods use. addPaymentWallet makes the network call on a new
 * thread, replaces the wallet and its transactions, sends ACTION_UPDATE_COMPLETE and reports back
 * on the main thread. A validation_required error opens an input dialog instead when an activity
 * is given. requestUpdate and updateWallet reuse addPaymentWallet with each stored wallet's code,
 * validation fields and child edition.
 */
package com.briterio.wallet.repository

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.novemberfive.android.orm.util.Order
import co.novemberfive.android.orm.util.OrderBy
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProvider
import com.briterio.wallet.R
import com.briterio.wallet.Wallet
import com.briterio.wallet.WalletRepository
import com.briterio.wallet.WalletTransaction
import com.briterio.wallet.WalletTransactionRepository
import com.briterio.wallet.api.BriterioCashlessApiService
import com.briterio.wallet.api.model.WalletApiErrorResponse
import com.briterio.wallet.api.model.WalletApiResponse
import com.briterio.wallet.view.ValidationInputDialogFragment
import retrofit2.Response

class CashlessDataProvider : DataProvider() {

    companion object {
        // Called when the cashless balance has updated
        const val ACTION_UPDATE_COMPLETE = "CashlessDataProvider.UPDATE"

        // Send when the cashless balance / transaction history should be updated
        const val ACTION_REQUEST_UPDATE = "CashlessDataProvider.REQUEST_UPDATE"
    }

    /**
     * Time in milliseconds of the last requestUpdate that went through; -1 means none yet, so the
     * first call always runs.
     */
    private var lastCashlessRefresh: Long = -1
    private lateinit var appContext: Context

    private lateinit var apiService: BriterioCashlessApiService
    private lateinit var walletRepository: WalletRepository
    private lateinit var walletTransactionRepository: WalletTransactionRepository

    /**
     * Builds the API service against wallet_api_base_url and fetches both repositories from the
     * "global" database; the casts throw ClassCastException if that database returns other
     * repository types.
     */
    override fun onCreate(context: Context) {
        super.onCreate(context)

        appContext = context.applicationContext

        apiService = Api.createRestAdapterBuilder(context)
            .baseUrl(context.getString(R.string.wallet_api_base_url))
            .build()
            .create(BriterioCashlessApiService::class.java)

        walletRepository = DatabaseStorage.getDatabase(context, "global", null).getRepository(Wallet::class.java) as WalletRepository
        walletTransactionRepository = DatabaseStorage.getDatabase(context, "global", null).getRepository(WalletTransaction::class.java) as WalletTransactionRepository
    }

    /**
     * Connects or refreshes the wallet for code and reports the stored wallet or an error message
     * on the main thread. The activity is used only to host the validation dialog, and when that
     * dialog is shown the callback is not invoked.
     */
    fun addPaymentWallet(activity: FragmentActivity?, code: String, validationFields: List<String>? = null, childEditionIdentifier: String? = null, callback: ((success: Boolean, wallet: Wallet?, errorMessage: String?) -> Unit)?) {
        val apiFestival = Api.festival(context)
        val apiEdition = Api.edition(context)
        // The chosen child edition is also stored on the wallet, so later refreshes send the same
        // one again.
        val apiChildEdition = if (childEditionIdentifier == null || childEditionIdentifier.isBlank()) {
            Api.childEdition(context)
        }
        else {
            childEditionIdentifier
        }

        // execute() blocks, so the whole sequence runs on a new plain thread, and results reach
        // the UI only through posts to the main looper.
        Thread{
            // Declared outside the try so the catch can read the error body. For a non-2xx reply
            // Retrofit returns a null body, so the !! below throws and control moves to the catch
            // with response set.
            var response: Response<WalletApiResponse>? = null
            try {
                // Get response from server
                response = apiService.addPaymentWallet(apiFestival, apiEdition, apiChildEdition, code, validationFields).execute()

                // Add wallet
                val serverWallet = response.body()!!
                // Validation fields and child edition come from this request rather than the
                // response, so a refresh can resend them.
                val wallet = Wallet()
                wallet._id = serverWallet.id
                wallet.code = serverWallet.code
                wallet.identifier = serverWallet.type_identifier
                wallet.validationFields = validationFields
                wallet.paymentActions = serverWallet.actions
                wallet.title = serverWallet.title
                wallet.subtitle = serverWallet.subtitle
                wallet.sponsorLogo = serverWallet.sponsor_logo
                wallet.updatedAt = serverWallet.updated_at
                wallet.balance = serverWallet.balance
                wallet.currency = serverWallet.currency
                wallet.childEdition = apiChildEdition

                // The wallet is saved before its transactions are rewritten, so if a later step
                // throws, the failure is reported although the wallet row is already stored.
                walletRepository.addOrReplace(wallet)

                // Remove existing transactions for wallet
                walletTransactionRepository.deleteByWalletId(wallet.id)

                // Add transactions
                serverWallet.transactions?.forEach {
                    val transaction = WalletTransaction()
                    // Ids are prefixed with the wallet id, so wallet w1 with transaction 7 gives
                    // "w1__7", and equal server ids in different wallets do not collide.
                    transaction._id = wallet.id + "__" + it.id
                    transaction.title = it.title
                    transaction.subtitle = it.subtitle
                    transaction.type = it.type
                    transaction.totalPrice = it.totalPrice
                    transaction.currency = it.currency
                    transaction.time = it.date
                    transaction.items = it.items
                    transaction.walletId = wallet.id

                    walletTransactionRepository.addOrReplace(transaction)
                }

                // Notify that the data has updated
                val intent = Intent(ACTION_UPDATE_COMPLETE)
                // Sent with context.sendBroadcast, not with LocalBroadcastManager as in
                // requestUpdate, so receivers have to register for the matching kind.
                context.sendBroadcast(intent)

                // Callback that everything went successful
                Handler(Looper.getMainLooper()).post{
                    // Passes the wallet built here, not one read back from the repository.
                    callback?.invoke(true, wallet, null)
                }
            }
            catch (e: Exception) {
                // Log exception
                ServiceProvider.get(CrashLoggingService::class.java).logException(e)

                // Only replies with an error body get server-specific handling. Network failures,
                // and exceptions thrown after a successful reply, take the general-error branch.
                if (response != null && response.errorBody() != null) {

                    // See if we got a error response from the server; a body that cannot be read
                    // or is not JSON counts as an error without details
                    val errorData = runCatching { Api.getGson().fromJson(response.errorBody()!!.string(), WalletApiErrorResponse::class.java) }.getOrNull()
                    // Validation-required errors open the input dialog instead of invoking the
                    // callback; without an activity to show it in, the callback gets the failure.
                    if (errorData != null && errorData.error_type == "validation_required") {

                        // Tracks the attempt with the text of the first requested input, or an
                        // empty string when the server lists none.
                        Analytics.getAnalytics().trackWalletAddValidation(code, errorData.input?.firstOrNull()?.text ?: "")

                        // Show validation popup required
                        if (activity != null) {
                            Handler(Looper.getMainLooper()).post {
                                // The dialog gets the server message, the requested input fields
                                // and the scanned code.
                                val validationDialog = ValidationInputDialogFragment()
                                validationDialog.errorMessage = errorData.error_message
                                validationDialog.validationFields = ArrayList(errorData.input)
                                validationDialog.cashlessCode = code
                                validationDialog.show(activity.supportFragmentManager, null)
                            }
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                // Falls back to the error type when the server sends no message.
                                callback?.invoke(false, null, errorData.error_message ?: errorData.error_type)
                            }
                        }
                    }
                    else {
                        // Other error
                        val errorMessage = errorData?.error_message ?: errorData?.error_type
                        // errorMessage is null when the error body could not be parsed.
                        Handler(Looper.getMainLooper()).post{
                            callback?.invoke(false, null, errorMessage)
                        }
                    }
                }
                else {
                    // Log the error
                    ServiceProvider.get(CrashLoggingService::class.java).logException(e)

                    // General error
                    Handler(Looper.getMainLooper()).post{
                        // Shows the generic localized error for failures that have no server error
                        // body.
                        callback?.invoke(false, null, context.getString(R.string.wallet_scan_alert_error_body))
                    }
                }
            }
        }.start()
    }

    /**
     * Sorting by _id in ascending order keeps the list order the same between calls.
     */
    fun getAllCashless() = walletRepository.select().orderBy(OrderBy.create("_id", Order.ASC)).all()
    fun getCashless(id: String) = walletRepository.select(id)

    /**
     * Removes the wallet and then the transactions stored under its id.
     */
    fun deleteById(walletId: String) {
        walletRepository.deleteById(walletId)
        walletTransactionRepository.deleteByWalletId(walletId)
    }

    fun requestUpdate() {

        // Throttled to once per hour: 60 * 1_000 * 60 = 3,600,000 ms. A call made 30 minutes after
        // the last one returns without doing anything.
        if (lastCashlessRefresh != -1L && (System.currentTimeMillis() - lastCashlessRefresh) < (60 * 1_000 * 60)) {
            return
        }
        // The time is recorded before the work starts, so the hour counts even if the refreshes
        // below fail.
        lastCashlessRefresh = System.currentTimeMillis()

        // Request an update of the cashless data
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REQUEST_UPDATE))

        // Each wallet that has a code starts its own thread through addPaymentWallet; wallets
        // without a code are skipped.
        val wallets = walletRepository.select().all()
        wallets.forEach {
            if (it.code != null) {
                // No activity and no callback: a background refresh never shows the validation
                // dialog and reports nothing back. The wallet's own child edition is resent, as
                // updateWallet does; a wallet without one gets the current one from Api.
                addPaymentWallet(null, it.code!!, it.validationFields, it.childEdition, null)
            }
        }
    }

    /**
     * Resends a stored wallet's code, validation fields and child edition. If the id is unknown or
     * the wallet has no code, nothing is sent and the callback is never called.
     */
    fun updateWallet(id: String, callback: ((success: Boolean, wallet: Wallet?, errorMessage: String?) -> Unit)?) {
        walletRepository.select(id)?.let { wallet ->
            wallet.code?.let { code ->
                addPaymentWallet(null, code, wallet.validationFields, wallet.childEdition, callback)
            }
        }
    }

}
