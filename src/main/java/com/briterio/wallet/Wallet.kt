/*
 * Holds one wallet row: its key, the code and identifier it was connected with, the payment
 * actions and display data, and the balance kept as a string.
 */
package com.briterio.wallet

import co.novemberfive.android.orm.annotation.Column
import co.novemberfive.android.orm.annotation.Entity
import co.novemberfive.android.orm.annotation.PrimaryKey
import co.novemberfive.android.orm.base.BaseEntity
import co.novemberfive.android.orm.type.ImageSet

/** A connected cashless wallet, kept in the "global" database. */
@Entity(repositoryClass = WalletRepository::class)
class Wallet : BaseEntity {
    @PrimaryKey
    @Column
    var _id: String? = null

    @Column
    var code: String? = null

    @Column
    var identifier: String? = null

    @Column
    var validationFields: List<String>? = null

    @Column
    var paymentActions: PaymentActionList? = null

    @Column
    var title: String? = null

    @Column
    var subtitle: String? = null

    @Column
    var sponsorLogo: ImageSet? = null

    @Column
    var updatedAt: String? = null

    @Column
    var balance: String? = null

    @Column
    var currency: String? = null

    @Column
    var childEdition: String? = null

    /**
     * Throws a NullPointerException while _id is unset; unlike Ticket, the key is not derived from
     * code.
     */
    override fun getId() = _id!!
}
