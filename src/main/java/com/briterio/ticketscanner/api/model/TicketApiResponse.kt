package com.briterio.ticketscanner.api.model

import com.briterio.ticket.TicketMetaData

/** Server shape of a ticket. */
class TicketApiResponse(
    val id: String?,
    val code: String?,
    val code_type: String?,
    val ticket_type_identifier: String?,
    val email: String?,
    val hide_code: Boolean,
    val show_custom_description: Boolean,
    val should_refresh: Boolean,
    val meta_list: List<TicketMetaData>?,
    val meta_detail: List<TicketMetaData>?,
    val validation_fields: List<String>?
)
