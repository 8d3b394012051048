// Stands in for the maker's mobile services library (co.novemberfive.android.mobileservices), which is not served.
package co.novemberfive.android.mobileservices.core.enums;

/** The mobile services the map runs on. */
public enum MSHostMode {
    GOOGLE_SERVICES,
    NONE
}
