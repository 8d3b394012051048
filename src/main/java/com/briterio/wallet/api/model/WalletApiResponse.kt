/*
 * Holds the wallet data read from the connect call; its field names follow the JSON keys, and only
 * type_identifier is declared non-null.
 */
package com.briterio.wallet.api.model

import co.novemberfive.android.orm.type.ImageSet
import com.briterio.wallet.PaymentActionList

class WalletApiResponse (val id: String?, val code: String?, val type_identifier: String, val balance: String?, val currency: String?, val title: String?, val subtitle: String?, val updated_at: String?, val sponsor_logo: ImageSet?, val actions: PaymentActionList?, val transactions: List<WalletTransactionResponse>?)
