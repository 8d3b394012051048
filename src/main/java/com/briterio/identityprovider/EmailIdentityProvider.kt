// Stand-in for the e-mail sign-in, which is not rebuilt: a plain form whose OK signs the entered
// identity in locally, with no server.
package com.briterio.identityprovider

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.briterio.base.R

/** The e-mail provider, shown in settings and as the profile; its id is the e-mail. */
class EmailIdentityProvider(context: Context) :
    IdentityProvider(IDENTITY_PROVIDER_ID_EMAIL, context.getString(R.string.identity_provider_email_title)) {

    init {
        showInSettings = true
        showInSettingsAsProfile = true
        // The form opens through showForm.
        showForm = ::showSignInForm
    }

    private fun showSignInForm(activity: Activity) {
        val form = LayoutInflater.from(activity).inflate(R.layout.identity_provider_email_form, null)
        val fields = listOf(R.id.edit_email, R.id.edit_first_name, R.id.edit_last_name).map { form.findViewById<EditText>(it) }
        // The form is prefilled from the current identity. Null values leave a field empty.
        fields.zip(listOf(identity?.email, identity?.firstName, identity?.lastName)).forEach { (field, value) -> field.setText(value) }
        val manager = IdentityProviderManager.getInstance()
        // OK runs before dismiss, so a sign-in made by OK is already set when the dismiss listener
        // checks it.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(form)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val (email, firstName, lastName) = fields.map { it.text.toString().trim().ifEmpty { null } }
                // Without an e-mail nobody is signed in. The e-mail is both the identity's id and
                // its e-mail.
                if (email != null) manager.setIdentity(activity, this, Identity(email, email = email, firstName = firstName, lastName = lastName))
            }
            .setNegativeButton(android.R.string.cancel, null)
            // A toggle switched on for a form that signed nobody in goes back off.
            .setOnDismissListener { if (identity == null) manager.setIdentity(activity, this, null) }
            .show()
    }
}
