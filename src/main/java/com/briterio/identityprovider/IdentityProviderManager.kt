package com.briterio.identityprovider

import android.content.Context
import android.content.Intent

/** The identity providers the app registers (none by default), and their sign-in state. */
class IdentityProviderManager private constructor() {
    companion object {
        const val ACTION_STATUS_CHANGE = "IdentityProvider.Status.Change"

        private val instance = IdentityProviderManager()

        @JvmStatic
        fun getInstance() = instance
    }

    val identityProviders: MutableList<IdentityProvider> = ArrayList()

    /** The identity of the first signed-in provider. */
    val currentIdentity: Identity?
        get() = identityProviders.firstOrNull { it.identity != null }?.identity

    fun getIdentityProvider(id: String): IdentityProvider? = identityProviders.firstOrNull { it.id == id }

    /** Signs the provider in (an identity) or out (null), told by a global broadcast. */
    fun setIdentity(context: Context, provider: IdentityProvider, identity: Identity?) {
        provider.identity = identity
        context.sendBroadcast(Intent(ACTION_STATUS_CHANGE))
    }
}
