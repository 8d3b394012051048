package com.briterio.base.util

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Job

/** Runs the block on the main thread once the job has finished. */
fun Job.invokeOnMainAfterCompletion(block: () -> Unit) {
    // Runs on cancellation and failure too, from whichever thread completes the job.
    invokeOnCompletion { Handler(Looper.getMainLooper()).post(block) }
}
