package com.briterio.wallet

/** A way to pay with or top up a wallet, as the server sends it. */
class PaymentAction(val title: String?, val url: String?)

/**
 * Column type of Wallet.paymentActions.
 */
class PaymentActionList : ArrayList<PaymentAction>()

/** One line of a transaction, as the server sends it. */
class WalletTransactionItem(val title: String?, val quantity: Int?, val price: String?)

/**
 * Column type of WalletTransaction.items.
 */
class WalletTransactionItemList : ArrayList<WalletTransactionItem>()
