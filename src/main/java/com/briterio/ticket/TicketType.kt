package com.briterio.ticket

/** The barcode symbology a ticket's code is shown in. */
enum class TicketType {
    /**
     * Renaming a constant changes the lowercase name sent to the API.
     */
    QR,
    AZTEC,
    PDF417,
    CODE128
}
