// Stands in for play-services-tasks' Task: an already finished result, handed to listeners at once.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Calls back at once on this thread, unlike Play Services.
        listener.onSuccess(result);
        return this;
    }
}
