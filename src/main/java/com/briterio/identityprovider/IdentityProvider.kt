package com.briterio.identityprovider

import android.app.Activity

/** The signed-in user as a provider knows them; null fields are unknown. */
data class Identity(
    val id: String? = null,
    val idToken: String? = null,
    val accessToken: String? = null,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null
)

/**
 * A way to sign in (e-mail form, social account). The sign-in itself is not part of this app: a
 * provider holds the identity it was given through IdentityProviderManager.setIdentity.
 */
open class IdentityProvider(val id: String, val title: String) {
    companion object {
        /**
         * The id that getIdentityProvider looks up.
         */
        const val IDENTITY_PROVIDER_ID_EMAIL = "email"
    }

    var showInSettingsAsProfile: Boolean = false
    var showInSettings: Boolean = false
    /**
     * Null means signed out. Set it through IdentityProviderManager.setIdentity so the change is
     * broadcast.
     */
    var identity: Identity? = null
    /**
     * Null means this provider has no form.
     */
    var showForm: ((Activity) -> Unit)? = null
}
