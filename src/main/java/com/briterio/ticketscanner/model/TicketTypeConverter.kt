package com.briterio.ticketscanner.model

import com.briterio.ticket.TicketType

/** The API names a ticket type by its lowercase name ("qr", "code128"). */
fun TicketType.asApiType(): String = name.lowercase()

object TicketTypeConverter {
    // Null or unknown input gives null. Matching is exact, so "qr" gives QR while "QR" gives null.
    fun fromApiType(apiType: String?): TicketType? = TicketType.values().firstOrNull { it.asApiType() == apiType }
}
