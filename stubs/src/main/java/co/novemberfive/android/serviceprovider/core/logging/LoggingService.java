// Stands in for the maker's service provider library (co.novemberfive.android.serviceprovider), which is not served.
package co.novemberfive.android.serviceprovider.core.logging;

import android.util.Log;

/** Writes to logcat and never throws. */
public class LoggingService {

    public void log(String tag, String message) {
        Log.d(tag == null ? "LoggingService" : tag, String.valueOf(message));
    }

    public void log(Object source, Throwable error) {
        Log.w(source == null ? "LoggingService" : source.getClass().getSimpleName(), error);
    }
}
