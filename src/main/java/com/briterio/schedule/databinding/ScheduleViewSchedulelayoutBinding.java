/*
 * Wraps the included schedule layout. bind finds the single required ScheduleView child by id and
 * pairs it with the root cast to ScheduleLayout. It throws with the child's resource name if the
 * child is absent.
 */
package com.briterio.schedule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.schedule.R;
import com.briterio.schedule.view.ScheduleLayout;
import com.briterio.schedule.view.ScheduleView;

/**
 * Binds schedule_view_schedulelayout, where the root itself is a ScheduleLayout.
 */
public final class ScheduleViewSchedulelayoutBinding implements ViewBinding {
  @NonNull
  private final ScheduleLayout rootView;

  @NonNull
  public final ScheduleView schedule;

  private ScheduleViewSchedulelayoutBinding(@NonNull ScheduleLayout rootView,
      @NonNull ScheduleView schedule) {
    this.rootView = rootView;
    this.schedule = schedule;
  }

  @Override
  @NonNull
  public ScheduleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleViewSchedulelayoutBinding bind(@NonNull View rootView) {
    // With only one required view, a plain if replaces the labeled break used by bindings with
    // several views.
    int id = R.id.schedule;
    ScheduleView schedule = ViewBindings.findChildViewById(rootView, id);
    if (schedule == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root passed in must be a ScheduleLayout; any other type makes this cast throw
    // ClassCastException.
    return new ScheduleViewSchedulelayoutBinding((ScheduleLayout) rootView, schedule);
  }
}
