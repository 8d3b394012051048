// Stands in for play-services-tasks' CancellationTokenSource.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    /**
     * Token is never cancelled.
     */
    private final CancellationToken token = new CancellationToken();

    public CancellationToken getToken() {
        return token;
    }
}
