package com.briterio.ticketscanner.api.model

/** Server shape of an error; "validation_required" lists the inputs the code needs. */
class TicketApiErrorResponse(val error_type: String?, val error_message: String?, val input: List<ValidationInput>)

/** One input the server asks for, labelled by its text. */
class ValidationInput(val text: String?)
