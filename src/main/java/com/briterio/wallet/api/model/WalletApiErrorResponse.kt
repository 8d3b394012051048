package com.briterio.wallet.api.model

/** Server shape of an error; "validation_required" lists the inputs the code needs. */
class WalletApiErrorResponse(val error_type: String?, val error_message: String?, val input: List<WalletValidationInput>?)

/** One input the server asks for, labelled by its text. */
class WalletValidationInput(val text: String?)
