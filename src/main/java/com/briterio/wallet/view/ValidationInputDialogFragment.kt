/*
 * Collects the extra inputs the server asks for when connecting a wallet code. It shows one text
 * box per field, hinted with the field's text, and on confirm passes the typed values to
 * CashlessDataProvider.addPaymentWallet in field order.
 */
package com.briterio.wallet.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import com.briterio.base.model.provider.DataProviders
import com.briterio.wallet.R
import com.briterio.wallet.api.model.WalletValidationInput
import com.briterio.wallet.repository.CashlessDataProvider

/** Asks for the inputs the server wants for a wallet code, then connects the wallet again with them. */
class ValidationInputDialogFragment : DialogFragment() {
    var errorMessage: String? = null
    var validationFields: ArrayList<WalletValidationInput>? = null
    var cashlessCode: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inputs = LinearLayout(requireContext())
        inputs.orientation = LinearLayout.VERTICAL
        // With no fields, the dialog shows only the message and the buttons.
        validationFields?.forEach { field -> inputs.addView(EditText(requireContext()).also { it.hint = field.text }) }
        return AlertDialog.Builder(requireContext())
            .setMessage(errorMessage)
            .setView(inputs)
            .setPositiveButton(R.string.validation_input_confirm) { _, _ ->
                val values = inputs.children.map { (it as EditText).text.toString() }.toList()
                // cashlessCode is forced non-null here, so confirming without it set throws; the
                // two trailing arguments are passed as null.
                DataProviders.from(requireContext()).get(CashlessDataProvider::class.java)
                    .addPaymentWallet(requireActivity(), cashlessCode!!, values, null, null)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
