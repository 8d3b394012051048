/*
 * Builds an alert dialog with one text box per requested input. On confirm it hands the typed
 * values to TicketDataProvider.addTicket. The properties are read in onCreateDialog and on
 * confirm, so they must be set before the dialog is shown.
 */
package com.briterio.ticketscanner.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import com.briterio.base.model.provider.DataProviders
import com.briterio.ticket.TicketType
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.api.model.ValidationInput
import com.briterio.ticketscanner.repository.TicketDataProvider

/** Asks for the inputs the server wants for a ticket code, then adds the ticket again with them. */
class ValidationInputDialogFragment : DialogFragment() {
    var errorMessage: String? = null
    var validationFields: ArrayList<ValidationInput>? = null
    var ticketCode: String? = null
    var ticketTypeValue: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inputs = LinearLayout(requireContext())
        inputs.orientation = LinearLayout.VERTICAL
        // Boxes are added in field order and read back in child order, so the first value answers
        // the first input; with no fields, the dialog shows only the message.
        validationFields?.forEach { field -> inputs.addView(EditText(requireContext()).also { it.hint = field.text }) }
        return AlertDialog.Builder(requireContext())
            .setMessage(errorMessage)
            .setView(inputs)
            .setPositiveButton(R.string.validation_input_confirm) { _, _ ->
                val values = inputs.children.map { (it as EditText).text.toString() }.toList()
                // ticketTypeValue goes through TicketType.valueOf, so it must be an enum name such
                // as "QR", not the lowercase API name. A null type passes null, and a null
                // ticketCode throws.
                DataProviders.from(requireContext()).get(TicketDataProvider::class.java)
                    .addTicket(requireActivity(), ticketTypeValue?.let(TicketType::valueOf), ticketCode!!, values, callback = null)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
