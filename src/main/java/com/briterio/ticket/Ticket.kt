/*
 * Holds one ticket row, with barcode display flags and the server's custom metadata lists.
 */
package com.briterio.ticket

import co.novemberfive.android.orm.annotation.Column
import co.novemberfive.android.orm.annotation.Entity
import co.novemberfive.android.orm.annotation.PrimaryKey
import co.novemberfive.android.orm.base.BaseEntity

/** A scanned or account-linked ticket, kept in the "global" database; its code is its key. */
@Entity(repositoryClass = TicketRepository::class)
class Ticket : BaseEntity {
    /**
     * _id has no public setter; the code setter writes it, so assigning code "ABC" also sets the
     * key to "ABC".
     */
    @PrimaryKey
    @Column
    private var _id: String? = null

    @Column
    var code: String? = null
        set(value) {
            field = value
            _id = value
        }

    @Column
    var type: TicketType? = null

    @Column
    var identifier: String? = null

    @Column
    var orderNumber: String? = null

    @Column
    var email: String? = null

    @Column
    var hideBarcode: Boolean = false

    @Column
    var showCustomDescription: Boolean = false

    @Column
    var shouldRefresh: Boolean = false

    @Column
    var customDataList: TicketMetaDataList? = null

    @Column
    var customDataDetail: TicketMetaDataList? = null

    @Column
    var validationFields: List<String>? = null

    /**
     * Reads code rather than _id and throws a NullPointerException while code is null.
     */
    override fun getId() = code!!
}
