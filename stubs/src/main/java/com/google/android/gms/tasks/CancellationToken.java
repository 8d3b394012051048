// Stands in for play-services-tasks' CancellationToken.
package com.google.android.gms.tasks;

public class CancellationToken {
}
