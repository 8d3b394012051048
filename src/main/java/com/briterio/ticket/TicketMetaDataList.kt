package com.briterio.ticket

/** One line of a ticket's custom data, as the server sends it. */
class TicketMetaData(val title: String?, val value: String?)

/**
 * A null items gives an empty list; the given elements are copied in.
 */
class TicketMetaDataList(items: List<TicketMetaData>? = null) : ArrayList<TicketMetaData>() {
    init {
        items?.let { addAll(it) }
    }
}
