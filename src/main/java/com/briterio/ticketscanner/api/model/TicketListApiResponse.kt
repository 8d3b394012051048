/*
 * Wraps the list of API tickets that fetchUserTickets stores one by one.
 */
package com.briterio.ticketscanner.api.model

class TicketListApiResponse(
        val tickets: List<TicketApiResponse>
)
