// Stands in for the maker's mobile services library: the in-memory map of this folder plays Google's part.
package co.novemberfive.android.mobileservices.core;

import co.novemberfive.android.mobileservices.core.enums.MSHostMode;

public final class MSCore {
    private MSCore() {
    }

    /** The map stand-in offers the Google services members (tile overlays, marker drag), so it reports them. */
    public static MSHostMode getServicesHostMode() {
        return MSHostMode.GOOGLE_SERVICES;
    }
}
