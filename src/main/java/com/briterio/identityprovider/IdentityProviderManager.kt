// Stand-in for sign-in, which is not rebuilt: the app registers the e-mail provider, whose form signs
// in locally; nobody is signed in at start.
package com.briterio.identityprovider

import android.content.Context
import android.content.Intent

/** The identity providers the app registers, and their sign-in state. */
class IdentityProviderManager private constructor() {
    companion object {
        const val ACTION_STATUS_CHANGE = "IdentityProvider.Status.Change"

        /**
         * One manager, and one provider list, for the whole process.
         */
        private val instance = IdentityProviderManager()

        @JvmStatic
        fun getInstance() = instance
    }

    val identityProviders: MutableList<IdentityProvider> = ArrayList()

    /** Registers the app's providers anew, signed out (CoreApp at start): the e-mail one. */
    fun register(context: Context) {
        // Cleared first, so a second call does not add duplicates. The new providers start signed
        // out.
        identityProviders.clear()
        identityProviders.add(EmailIdentityProvider(context))
    }

    /** The identity of the first signed-in provider. */
    val currentIdentity: Identity?
        get() = identityProviders.firstOrNull { it.identity != null }?.identity

    /**
     * The first provider with that id, or null.
     */
    fun getIdentityProvider(id: String): IdentityProvider? = identityProviders.firstOrNull { it.id == id }

    /** Signs the provider in (an identity) or out (null), told by a global broadcast. */
    fun setIdentity(context: Context, provider: IdentityProvider, identity: Identity?) {
        provider.identity = identity
        // A global broadcast, sent on every call, even when signing out or when nothing changed.
        context.sendBroadcast(Intent(ACTION_STATUS_CHANGE))
    }
}
