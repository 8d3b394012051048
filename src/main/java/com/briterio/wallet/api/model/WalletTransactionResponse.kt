package com.briterio.wallet.api.model

import com.briterio.wallet.WalletTransactionItemList

/** Server shape of a wallet transaction. */
class WalletTransactionResponse(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val type: String?,
    val totalPrice: String?,
    val currency: String?,
    val date: String?,
    val items: WalletTransactionItemList?
)
