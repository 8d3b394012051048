package net.pelvevik.android.core;

import android.content.Context;

/**
 * Gives the identity this device is known by on the server
 */
public interface IdentityProvider {

    /**
     * The context comes with each call, so an implementation need not keep one.
     */
    String getIdentity(Context context);
}
