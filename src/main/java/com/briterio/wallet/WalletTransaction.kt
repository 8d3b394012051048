/*
 * Holds one wallet transaction row; amounts and time are kept as strings, and the line items are
 * stored as one list column.
 */
package com.briterio.wallet

import co.novemberfive.android.orm.annotation.Column
import co.novemberfive.android.orm.annotation.Entity
import co.novemberfive.android.orm.annotation.PrimaryKey
import co.novemberfive.android.orm.base.BaseEntity

/** One payment or top-up of a wallet; its id is "<walletId>__<server id>". */
@Entity(repositoryClass = WalletTransactionRepository::class)
class WalletTransaction : BaseEntity {
    @PrimaryKey
    @Column
    var _id: String? = null

    @Column
    var title: String? = null

    @Column
    var subtitle: String? = null

    @Column
    var type: String? = null

    @Column
    var totalPrice: String? = null

    @Column
    var currency: String? = null

    @Column
    var time: String? = null

    @Column
    var items: WalletTransactionItemList? = null

    /**
     * Keeps the owning wallet's id in its own column so
     * WalletTransactionRepository.deleteByWalletId can match it.
     */
    @Column
    var walletId: String? = null

    override fun getId() = _id!!
}
