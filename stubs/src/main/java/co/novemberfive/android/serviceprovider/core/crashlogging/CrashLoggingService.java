// Stands in for the maker's service provider library (co.novemberfive.android.serviceprovider), which is not served.
package co.novemberfive.android.serviceprovider.core.crashlogging;

import android.util.Log;

/** Writes handled exceptions to logcat instead of a crash reporting service; never throws. */
public class CrashLoggingService {

    public void logException(Throwable error) {
        Log.e("CrashLoggingService", "Handled exception", error);
    }
}
