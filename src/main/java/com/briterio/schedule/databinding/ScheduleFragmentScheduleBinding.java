/*
 * Gives typed access to the schedule screen's views: the day selector, empty state, stage list,
 * overlay, toolbar and title, tutorial view, and the nested schedule layout. bind looks up each
 * required child by id in a fixed order and fails fast on the first one missing. The included
 * schedule layout gets its own nested binding, so its inner ScheduleView is reached through
 * scheduleLayout. There is no inflate method, so callers must already hold the inflated root, and
 * that root must be a FrameLayout.
 */
package com.briterio.schedule.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.novemberfive.android.ui.widget.NoveTextView;

import com.briterio.base.view.DaySelectorView;
import com.briterio.schedule.R;
import com.briterio.schedule.reordering.StagesListView;
import com.briterio.tutorial.view.TutorialView;

/**
 * Binds schedule_fragment_schedule; scheduleLayout is the included schedule_view_schedulelayout.
 */
public final class ScheduleFragmentScheduleBinding implements ViewBinding {
  /**
   * The same view that bind received, typed as the layout's FrameLayout root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DaySelectorView dayselector;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final StagesListView listStages;

  @NonNull
  public final FrameLayout overlay;

  /**
   * A nested binding, not a view; scheduleLayout.getRoot() gives the ScheduleLayout itself.
   */
  @NonNull
  public final ScheduleViewSchedulelayoutBinding scheduleLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TutorialView tutorialView;

  @NonNull
  public final NoveTextView txtToolbarTitle;

  private ScheduleFragmentScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull DaySelectorView dayselector, @NonNull LinearLayout emptyContainer,
      @NonNull StagesListView listStages, @NonNull FrameLayout overlay,
      @NonNull ScheduleViewSchedulelayoutBinding scheduleLayout, @NonNull Toolbar toolbar,
      @NonNull TutorialView tutorialView, @NonNull NoveTextView txtToolbarTitle) {
    this.rootView = rootView;
    this.dayselector = dayselector;
    this.emptyContainer = emptyContainer;
    this.listStages = listStages;
    this.overlay = overlay;
    this.scheduleLayout = scheduleLayout;
    this.toolbar = toolbar;
    this.tutorialView = tutorialView;
    this.txtToolbarTitle = txtToolbarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleFragmentScheduleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each successful lookup falls through to the next one. Only a complete set reaches the
    // constructor, so a returned binding never holds a null view.
    missingId: {
      id = R.id.dayselector;
      DaySelectorView dayselector = ViewBindings.findChildViewById(rootView, id);
      if (dayselector == null) {
        break missingId;
      }

      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.list_stages;
      StagesListView listStages = ViewBindings.findChildViewById(rootView, id);
      if (listStages == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.scheduleLayout;
      // Looked up first as a plain View, so a missing include is reported under this id rather
      // than failing inside the nested bind.
      View scheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLayout == null) {
        break missingId;
      }
      // The nested bind throws its own missing-id exception if the included layout lacks its
      // schedule view. That exception propagates before the toolbar and later lookups run.
      ScheduleViewSchedulelayoutBinding binding_scheduleLayout = ScheduleViewSchedulelayoutBinding.bind(scheduleLayout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tutorialView;
      TutorialView tutorialView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialView == null) {
        break missingId;
      }

      id = R.id.txt_toolbar_title;
      NoveTextView txtToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      // The cast happens only after all lookups succeed, so a root that is not a FrameLayout fails
      // here with ClassCastException.
      return new ScheduleFragmentScheduleBinding((FrameLayout) rootView, dayselector, emptyContainer,
          listStages, overlay, binding_scheduleLayout, toolbar, tutorialView, txtToolbarTitle);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, a
    // missing toolbar reports the toolbar's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
