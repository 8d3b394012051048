/*
 * Starts activities from any context, and adds a shared-element scene transition when called from
 * an activity with views to animate.
 */
package com.briterio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

public final class ActivityUtil {
    private ActivityUtil() {
    }

    /** Starts the activity with a shared-element transition of the given views, when there are any. */
    @SuppressWarnings("unchecked")
    public static void startActivity(Context context, Intent intent, View... views) {
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task to start into, so a new task is
            // requested and no transition is made.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        if (views == null || views.length == 0) {
            context.startActivity(intent);
            return;
        }
        Pair<View, String>[] pairs = new Pair[views.length];
        // Each view is paired with its own transition name, which the started activity must match
        // for that element to animate.
        for (int i = 0; i < views.length; i++) pairs[i] = Pair.create(views[i], views[i].getTransitionName());
        context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pairs).toBundle());
    }
}
